package unnamed;

/**
 * Callback whose success and failure both do nothing; only the request it is passed to matters.
 */
final class AppUtils$10$2
implements GroupListener {


    AppUtils$10$2(AppUtils$10 appUtils$10) {
    }

    @Override
    public final void onGroupLoaded(GroupInfo2 groupInfo2) {
    }

    @Override
    public final void onError(HttpResponse httpResponse) {
    }
}
