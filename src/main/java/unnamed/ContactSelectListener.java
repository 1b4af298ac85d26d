package unnamed;

/**
 * Told which row of a contact list was tapped.
 */
public interface ContactSelectListener {
    void onContactSelected(int position);
}
