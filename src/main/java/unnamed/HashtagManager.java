/*
 * Keeps in-memory copies of stored hashtags and of the members for ownerId, reloading both from
 * MessageDatabase on refresh. parseHashtags pulls '#' words out of text, stores them and reloads
 * the list; removeHashtag drops one from memory and storage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages hashtags and member lists
 */

public final class HashtagManager {
    public List<Hashtag> hashtags;
    public List<UserProfile> members;
    /**
     * Must be set before refresh, since refreshMembers loads members for this id.
     */
    public long             ownerId;
    private  static final HashtagManager instance = new HashtagManager();

    private HashtagManager(){
        hashtags = new ArrayList<>();
        members = new ArrayList<>();
    }

    public static HashtagManager getInstance(){
        return instance;
    }

    public final void refresh(){
        refreshHashtags();
        refreshMembers();
    }

    private void refreshHashtags(){
        hashtags.clear();
        hashtags.addAll(MessageDatabase.getHashtags());
    }

    private void refreshMembers(){
        members.clear();
        members.addAll(MessageDatabase.loadMembers(ownerId, false, 0));
    }

    public final void parseHashtags(String rawText) {
        final List<Hashtag> hashtags = new ArrayList<>();
        int right = rawText.length() - 1;
        char whitespace;

        // Scans right to left; right holds the last index of the current word, and a word starts
        // at index 0 or where the previous character is a space or newline. For "hi #ab" the start
        // at index 3 gives substring(3, 6) = "#ab". Tabs do not separate words, and tags are
        // collected in reverse text order.
        for (int left = rawText.length() - 1; left >= 0; --left) {
            char currentChar = rawText.charAt(left);
            whitespace = (left == 0) ? ' ' : rawText.charAt(left - 1);
            if (left == 0 || whitespace == ' ' || whitespace == '\n') {
                if (currentChar == '#') {
                    String selectedWord = rawText.substring(left, ++right);
                    selectedWord = selectedWord.replaceAll("\n", "");
                    hashtags.add(new Hashtag(selectedWord.trim()));
                }

                right = left - 1;
            }
        }

        // The local list shadows the field; only a non-empty result is saved, but the field is
        // reloaded from storage either way.
        if (hashtags.size() > 0) MessageDatabase.saveHashtags(hashtags);
        refreshHashtags();
    }

    public final void removeHashtag(int id){
        for(int i = 0; i<hashtags.size(); i++){
            if(hashtags.get(i).id == id) {
                hashtags.remove(i);
                MessageDatabase.deleteHashtag(id);
            }
        }
    }
}
