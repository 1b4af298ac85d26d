/*
 * A group info listener that takes no action on either a loaded group or an error.
 */
package unnamed;

final class IgnoredGroupInfoListener
implements GroupListener {


    IgnoredGroupInfoListener(GroupActionMessageTask task) {
    }

    @Override
    public final void onGroupLoaded(GroupInfo2 groupInfo2) {
    }

    @Override
    public final void onError(HttpResponse httpResponse) {
    }
}
