package unnamed;

/**
 * Told which row of RVSearchAdapter was chosen when the search picks a chat to forward to.
 */
public interface ItemSelectionListener {
    default void onItemSelected(Object item) {
        onChatSelected(item);
    }

    default void onChatSelected(Object item) {
    }
}
