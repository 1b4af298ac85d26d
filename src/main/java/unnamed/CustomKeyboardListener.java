/*
 * Callback through which the keyboard reports the tag of a tapped button.
 */
package unnamed;

public interface CustomKeyboardListener {
    void onKeyboardButtonClick(String text);
}
