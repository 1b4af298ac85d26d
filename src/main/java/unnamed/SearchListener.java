package unnamed;

import android.widget.EditText;

/**
 * Receives the events of an action bar item's search field. Each group of methods hands on to the
 * next, so a listener that overrides any one name of a group is reached.
 */
public abstract class SearchListener {

    /** The search field was opened. */
    public void onSearchExpand() {
        onSearchExpanded();
    }

    public void onSearchExpanded() {
        onSearchStarted();
    }

    public void onSearchStarted() {
    }

    /** The search field was closed. */
    public void onSearchCollapse() {
        onSearchCollapsed();
    }

    public void onSearchCollapsed() {
        onSearchEnded();
    }

    public void onSearchEnded() {
        onSearchCancel();
    }

    public void onSearchCancel() {
        onSearchCleared();
    }

    public void onSearchCleared() {
    }

    /** The text of the field changed. */
    public void onTextChanged(EditText editText) {
        onSearchTextChanged(editText);
    }

    public void onSearchTextChanged(EditText editText) {
    }

    /** The keyboard's search action was pressed. */
    public void onSearchPressed(EditText editText) {
        onSearchSubmit(editText);
    }

    public void onSearchSubmit(EditText editText) {
        onSearchSubmitted(editText);
    }

    public void onSearchSubmitted(EditText editText) {
    }

    /** The field itself was tapped. */
    public void onFieldClick(EditText editText) {
    }

    /** The clear button was pressed, before the text is cleared. */
    public void onClearPressed() {
    }
}
