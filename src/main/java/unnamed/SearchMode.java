package unnamed;

/** Which suggestion list HashtagAdapter shows: none, hashtags ('#') or members ('@'). */
public enum SearchMode {
    NONE, HASHTAG, MENTION
}
