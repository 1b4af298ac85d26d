/*
 * PickerCallback that allows no selection: nothing is selectable or selected, the count and order
 * are zero, and notifications are ignored.
 */
package unnamed;

public class NoOpPickerCallback implements PickerCallback {
    @Override
    public boolean canSelect() {
        return false;
    }

    @Override
    public boolean isSelected(int context) {
        return false;
    }

    @Override
    public int getSelectedCount() {
        return 0;
    }

    @Override
    public int getSelectionOrder(int context) {
        return 0;
    }

    @Override
    public void onItemSelected(int context) {

    }

    @Override
    public void onItemDeselected(int context) {

    }
}
