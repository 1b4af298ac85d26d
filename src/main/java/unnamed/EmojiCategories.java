/*
 * A static table that the emoji keyboard reads by category index, then by position within the
 * category. The first category holds 24 entries and each of the others holds 16. Each entry is a
 * String because most of them take a surrogate pair of two chars, while a few take a single char.
 */
package unnamed;

/**
 * The emoji of the keyboard's pages, one array a category: smileys, people, nature, food,
 * activities and travel, objects and symbols.
 */
public final class EmojiCategories {
    /**
     * Six rows, one for each category. The rows differ in length, so a loop must use each row's
     * own length and not the first row's.
     */
    public static final String[][] emojis = {
            {"\uD83D\uDE00", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE01", "\uD83D\uDE06", "\uD83D\uDE05", "\uD83D\uDE02", "\uD83D\uDE42",
                    "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE07", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0B", "\uD83D\uDE1B", "\uD83D\uDE0E",
                    "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34"},
            {"\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4C", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDC4B", "\u270C", "\uD83D\uDCAA",
                    "\uD83D\uDC66", "\uD83D\uDC67", "\uD83D\uDC68", "\uD83D\uDC69", "\uD83D\uDC74", "\uD83D\uDC75", "\uD83D\uDC76", "\uD83D\uDC6A"},
            {"\uD83D\uDC36", "\uD83D\uDC31", "\uD83D\uDC2D", "\uD83D\uDC30", "\uD83D\uDC3B", "\uD83D\uDC3C", "\uD83D\uDC28", "\uD83D\uDC2F",
                    "\uD83C\uDF38", "\uD83C\uDF39", "\uD83C\uDF3B", "\uD83C\uDF32", "\uD83C\uDF35", "\uD83C\uDF40", "\uD83C\uDF19", "\u2600"},
            {"\uD83C\uDF4E", "\uD83C\uDF4A", "\uD83C\uDF4C", "\uD83C\uDF49", "\uD83C\uDF47", "\uD83C\uDF53", "\uD83C\uDF52", "\uD83C\uDF51",
                    "\uD83C\uDF54", "\uD83C\uDF55", "\uD83C\uDF5F", "\uD83C\uDF70", "\uD83C\uDF6B", "\u2615", "\uD83C\uDF75", "\uD83C\uDF7A"},
            {"\u26BD", "\uD83C\uDFC0", "\uD83C\uDFC8", "\u26BE", "\uD83C\uDFBE", "\uD83C\uDFB1", "\uD83C\uDFC6", "\uD83C\uDFB5",
                    "\uD83D\uDE97", "\uD83D\uDE95", "\uD83D\uDE8C", "\u2708", "\uD83D\uDE80", "\uD83D\uDEB2", "\uD83C\uDFE0", "\uD83C\uDFEB"},
            {"\u2764", "\uD83D\uDC94", "\u2728", "\uD83D\uDD25", "\uD83C\uDF89", "\uD83C\uDF81", "\uD83D\uDCF1", "\uD83D\uDCBB",
                    "\u260E", "\uD83D\uDCF7", "\uD83D\uDD11", "\uD83D\uDCA1", "\u2705", "\u274C", "\u2753", "\u2757"}
    };

    /**
     * No instances; the class only holds the table.
     */
    private EmojiCategories() {
    }
}
