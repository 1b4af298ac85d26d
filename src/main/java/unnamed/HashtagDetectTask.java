package unnamed;

import android.text.TextUtils;

/**
 * Looks at the word that ends at endIndex. If the word starts with '#' or '@', it fills the
 * matching fields on target and shows its popup. Any other word hides the popup.
 */
final class HashtagDetectTask implements Runnable {
    private String text;
    private int startIndex;
    private int endIndex;
    private EmojiPopupHelper target;

    public HashtagDetectTask(String text, int start, int count, EmojiPopupHelper object) {
        this.text = text;
        startIndex = start;
        // count is treated as a position in text, not a length. For example, count 5 makes index 4
        // the last character of the word.
        endIndex = count - 1;
        target = object;
    }

    @Override
    public final void run() {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }

            char c;

            // If no word start is reached, this value stays.
            target.searchStart = startIndex;
            int i = endIndex;

            // Walk back to the start of the current word and check its first character
            while (i >= 0) {
                char s = text.charAt(i);

                if (i == 0) {
                    c = ' ';
                } else {
                    c = text.charAt(i - 1);
                }

                EventLogger.logEvent("HASHTAG", String.valueOf(c));
                // Only the start of text, a space or a newline (10) ends the backward walk.
                if (i != 0 && c != ' ' && c != 10) {
                    i--;

                    continue;
                }

                // The first character of the word decides. The word runs from i to endIndex
                // inclusive, hence endIndex + 1.
                if (s == '#') {
                    target.type = HashtagType.HASHTAG;
                    target.hashtag = text.substring(i, endIndex + 1);
                    EventLogger.logEvent("HASHTAG", target.hashtag);
                    target.searchStart = i;
                    target.searchEnd = endIndex + 1;
                    target.popup.setVisible(true);
                    break;
                } else if (s == '@') {
                    target.mention = text.substring(i, endIndex + 1);
                    EventLogger.logEvent("HASHTAG", target.mention);
                    target.searchStart = i;
                    target.searchEnd = endIndex + 1;
                    target.type = HashtagType.MENTION;
                    target.popup.setVisible(true);
                    break;
                } else {
                    EventLogger.logEvent("HASHTAG", "Hidde");
                    target.popup.setVisible(false);
                    break;
                }
            }
        } catch (Exception ignore) {
        }
    }
}
