/*
 * On success, resets the cached and stored name of contactId through
 * ContactController.resetContactName and then calls the listener with null; a failure is only
 * logged and the listener is not called.
 */
package unnamed;

public final class ContactRepositoryCallback implements HttpCallback {
    final ContactController owner;
    final int contactId;
    final ContactInfoListener callback;

    public ContactRepositoryCallback(final ContactController owner, final int contactId, final ContactInfoListener callback) {
        this.owner = owner;
        this.contactId = contactId;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(final HttpResponse response) {
        owner.resetContactName(this.contactId);
        if (callback != null) {
            callback.onContactLoaded(null);
        }
    }

    @Override
    public final void onFailure(final HttpResponse httpJsonRequest) {
        AppUtils.logError();
    }
}
