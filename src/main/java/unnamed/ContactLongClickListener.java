/*
 * Passes the long-pressed contact at the holder's current position to the adapter's long-click
 * callback and returns true, so the press counts as handled.
 */
package unnamed;

import android.view.View;

final class ContactLongClickListener implements View.OnLongClickListener {
    final ContactViewHolder holder;

    @Override
    public final boolean onLongClick(View it) {
        ContactsAdapter.getContactLongClickCallback(this.holder.adapter).invoke(ContactsAdapter.getContacts(this.holder.adapter).get(this.holder.getAdapterPosition()));
        return true;
    }

    ContactLongClickListener(ContactViewHolder holder) {
        this.holder = holder;
    }
}
