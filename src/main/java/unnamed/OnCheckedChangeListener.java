package unnamed;

/**
 * Told when a round check box (AnimCheckBox) changes its state.
 */
public interface OnCheckedChangeListener {
    void onCheckedChanged(boolean isChecked);
}
