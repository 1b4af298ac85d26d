package unnamed;

/**
 * Asks open dialogs to close.
 */
public class DismissDialogEvent {
}
