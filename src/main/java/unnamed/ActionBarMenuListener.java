package unnamed;

/**
 * Receives the clicks of an action bar's back button (id -1) and of its menu items and sub items.
 * The action bar calls onItemClick; each method hands the id on to the next, so a listener that
 * overrides any one of them receives every click.
 */
public abstract class ActionBarMenuListener {

    public void onItemClick(int id) {
        onMenuItemClick(id);
    }

    public void onMenuItemClick(int id) {
        onMenuItemSelected(id);
    }

    public void onMenuItemSelected(int id) {
        onButtonClick(id);
    }

    public void onButtonClick(int id) {
        onDialogButton(id);
    }

    public void onDialogButton(int id) {
        onActionSelected(id);
    }

    public void onActionSelected(int id) {
        onDialogResult(id);
    }

    public void onDialogResult(int id) {
    }
}
