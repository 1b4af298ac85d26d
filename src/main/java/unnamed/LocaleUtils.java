package unnamed;

import java.util.Locale;

/**
 * The language a flavor starts in when it follows the device.
 */
final class LocaleUtils {
    private LocaleUtils() {
    }

    static String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
