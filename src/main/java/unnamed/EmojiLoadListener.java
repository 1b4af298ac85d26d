/*
 * Callback with no arguments, meant to signal that emoji loading has finished.
 */
package unnamed;

public interface EmojiLoadListener {

    void emojiLoaded();
}
