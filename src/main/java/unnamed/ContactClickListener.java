/*
 * Passes the tapped contact, found by the holder's current position, to the adapter's click
 * callback.
 */
package unnamed;

import android.view.View;

final class ContactClickListener implements View.OnClickListener {
    final ContactViewHolder holder;

    @Override
    public final void onClick(View it) {
        int position = this.holder.getAdapterPosition();
        // A negative position means the holder is not bound to a row, so nothing is reported.
        if (position < 0) {
            return;
        }
        ContactsAdapter.getContactClickCallback(this.holder.adapter).invoke(ContactsAdapter.getContacts(this.holder.adapter).get(position));
    }

    ContactClickListener(ContactViewHolder holder) {
        this.holder = holder;
    }
}
