/*
 * Waits for a contact profile to load and passes it to MessageParser.postUpdate; when that reports
 * back, it opens the contact detail for the stored position, but only while the adapter's fragment
 * is still visible.
 */
package unnamed;

public final class MediaResultCallback implements ContactInfoListener {
    final ChatAdapter adapter;
    final int position;

    public MediaResultCallback(ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onContactLoaded(UserProfile profile) {
        MessageParser.postUpdate(profile, new ContactInfoListener() {
            @Override
            public void onContactLoaded(UserProfile profile) {
                if (adapter.fragment != null && adapter.fragment.isVisible()) {
                    adapter.fragment.openContactDetail(0L, position);
                }
            }
        });
    }
}
