package unnamed;

/**
 * Text checks for message bodies.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when the text holds anything but white space.
     */
    public static boolean hasText(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text is made of emoji only (pictographs, symbols, their joiners and variation selectors), which
     * the chat shows large.
     */
    public static boolean isOnlyEmoji(String text) {
        if (!hasText(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            int type = Character.getType(cp);
            boolean emoji = type == Character.OTHER_SYMBOL || type == Character.SURROGATE || cp == 0x200D
                    || (cp >= 0xFE00 && cp <= 0xFE0F) || (cp >= 0x1F3FB && cp <= 0x1F3FF) || Character.isWhitespace(cp);
            if (!emoji) {
                return false;
            }
        }
        return true;
    }
}
