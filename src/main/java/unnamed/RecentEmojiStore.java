package unnamed;

/** The recently used emoji (EmojiLoader.emojiList, newest first, at most 48), kept in Preferences. */
public final class RecentEmojiStore {
    private static final int LIMIT = 48;
    private static final String KEY = "RECENT_EMOJI";

    private RecentEmojiStore() {
    }

    /** Reads the stored list into EmojiLoader.emojiList. */
    public static void load() {
        EmojiLoader.emojiList.clear();
        String stored = Preferences.get(KEY, "");
        for (String code : stored.split(",")) {
            if (!code.isEmpty()) EmojiLoader.emojiList.add(code);
        }
    }

    /** Puts code first in the list. */
    public static void add(String code) {
        EmojiLoader.emojiList.remove(code);
        EmojiLoader.emojiList.add(0, code);
        while (EmojiLoader.emojiList.size() > LIMIT) EmojiLoader.emojiList.remove(LIMIT);
        save();
    }

    public static void clear() {
        EmojiLoader.emojiList.clear();
        save();
    }

    private static void save() {
        StringBuilder text = new StringBuilder();
        for (String code : EmojiLoader.emojiList) {
            if (text.length() > 0) text.append(',');
            text.append(code);
        }
        Preferences.put(KEY, text.toString());
    }
}
