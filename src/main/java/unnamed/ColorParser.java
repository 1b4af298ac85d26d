package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a colour written in a theme file as a signed decimal int (such as -16777216).
 */
public final class ColorParser {

    private static final Pattern NUMBER = Pattern.compile("-?[0-9]+");

    private ColorParser() {
    }

    /** The first integer in value, or 0 when it holds none. */
    public static int parse(String value) {
        if (value == null) {
            return 0;
        }
        Matcher matcher = NUMBER.matcher(value);
        if (!matcher.find()) {
            return 0;
        }
        try {
            return (int) Long.parseLong(matcher.group());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
