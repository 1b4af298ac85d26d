/*
 * Callbacks the suggestion list uses to report picks, long presses and showing or hiding.
 */
package unnamed;

public interface SuggestionListener {
    void onSuggestionLongClick(int position, String text);

    void onSuggestionSelected(int start, int end, String text);

    void onVisibilityChanged(boolean visible);
}
