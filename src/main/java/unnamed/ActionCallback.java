package unnamed;

/**
 * A CallbackListener whose completion is a removal: BlackListController.changeBlockStatus reports
 * the finished unblock through onDeleteSuccess.
 */
public interface ActionCallback extends CallbackListener {
    void onDeleteSuccess();

    @Override
    default void onDone() {
        onDeleteSuccess();
    }
}
