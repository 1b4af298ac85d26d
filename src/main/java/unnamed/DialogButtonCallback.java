package unnamed;

/**
 * Handles MarketListFragment action bar clicks: only id -1 calls goBack, and other ids are
 * ignored.
 */
final class DialogButtonCallback extends ActionBarMenuListener {

    final MarketListFragment fragment;

    DialogButtonCallback(MarketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDialogButton(int which) {
        if (which == -1) {
            fragment.goBack();
        }
    }
}
