package unnamed;

/**
 * Taps on the rows of ShowAdminAdapter (and of the search lists). A selected contact is confirmed through
 * showConfirmDialog, a managed one through showRemoveDialog; a screen overrides the names it uses.
 */
public interface AdminActionListener {
    default void onContactSelected(UserProfile contact, int position) {
        if (contact == null) {
            onItemClick(null, position);
        } else {
            showConfirmDialog(contact, position);
        }
    }

    default void onManageSelected(UserProfile contact, int position) {
        showRemoveDialog(contact, position);
    }

    default void onItemClick(Object item, int position) {
        onItemAction(item, position);
    }

    default void onItemAction(Object item, int position) {
    }

    default void onItemLongClick(Object item, int position) {
    }

    default void showConfirmDialog(Object item, int position) {
    }

    default void showRemoveDialog(Object item, int position) {
    }

    default void refreshAdmins(String target) {
    }

    default void onListEmpty() {
    }
}
