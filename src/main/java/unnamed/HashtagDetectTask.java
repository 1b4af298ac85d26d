/*
 * Scans backward from a given index to the start of the current word. If that word begins with '#'
 * or '@', it records the word and its span on a HashtagAdapter, sets the matching search mode and
 * tells the listener to show suggestions. Any other first character hides them.
 */
package unnamed;

import android.text.TextUtils;

final class HashtagDetectTask implements Runnable {
    private String text;
    private int startIndex;
    private int endIndex;
    private HashtagAdapter target;

    public HashtagDetectTask(String text, int start, int count, HashtagAdapter object) {
        this.text = text;
        startIndex = start;
        // The last index examined; the query runs up to and including it.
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

            target.replaceStart = startIndex;
            // With endIndex at -1 the loop never runs and only replaceStart is set. An endIndex
            // past the text throws on charAt, and the exception is swallowed.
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
                // Character 10 is a newline, so words are split only by spaces and line breaks.
                // E.g. "hi #fo" with endIndex 5 steps back to index 3 and finds '#', setting
                // hashtagQuery "#fo", replaceStart 3 and replaceEnd 6.
                if (i != 0 && c != ' ' && c != 10) {
                    i--;

                    continue;
                }

                if (s == '#') {
                    target.searchMode = SearchMode.HASHTAG;
                    target.hashtagQuery = text.substring(i, endIndex + 1);
                    EventLogger.logEvent("HASHTAG", target.hashtagQuery);
                    target.replaceStart = i;
                    target.replaceEnd = endIndex + 1;
                    target.listener.onVisibilityChanged(true);
                    break;
                } else if (s == '@') {
                    target.mentionQuery = text.substring(i, endIndex + 1);
                    EventLogger.logEvent("HASHTAG", target.mentionQuery);
                    target.replaceStart = i;
                    target.replaceEnd = endIndex + 1;
                    target.searchMode = SearchMode.MENTION;
                    target.listener.onVisibilityChanged(true);
                    break;
                } else {
                    EventLogger.logEvent("HASHTAG", "Hidde");
                    target.listener.onVisibilityChanged(false);
                    break;
                }
            }
        } catch (Exception ignore) {
        }
    }
}
