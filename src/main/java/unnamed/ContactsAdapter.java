/*
 * Shows a RecyclerView list of UserProfile contacts and forwards taps and long presses on a row to
 * two Kotlin callbacks given by the caller. The static getters expose the list and the callbacks
 * to ContactClickListener and ContactLongClickListener. Those listeners find the contact at the
 * holder's position when the user acts. onBindViewHolder draws a round initials avatar behind the
 * avatar image, sets the display name and shows either the now label or a last-seen time.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import com.pelbenix.messenger.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.DraweeView;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class ContactsAdapter extends RecyclerView.Adapter {
    private final Function1<UserProfile, Unit> contactLongClickCallback;
    private final Context context;
    private final List<UserProfile> contacts;
    private final Function1<UserProfile, Unit> contactClickCallback;

    public ContactsAdapter(Context context, List<? extends UserProfile> contacts,
            Function1<? super UserProfile, Unit> contactClickCallback,
            Function1<? super UserProfile, Unit> contactLongClickCallback) {
        this.context = context;
        // The caller's list is stored as is, so the adapter shows its current size and contents.
        this.contacts = (List<UserProfile>) contacts;
        this.contactClickCallback = (Function1<UserProfile, Unit>) contactClickCallback;
        this.contactLongClickCallback = (Function1<UserProfile, Unit>) contactLongClickCallback;
    }

    public static final Function1 getContactClickCallback(ContactsAdapter adapter) {
        return adapter.contactClickCallback;
    }

    public static final List getContacts(ContactsAdapter adapter) {
        return adapter.contacts;
    }

    public static final Function1 getContactLongClickCallback(ContactsAdapter adapter) {
        return adapter.contactLongClickCallback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder viewHolder = (ContactViewHolder)holder;
        UserProfile contact = (UserProfile)this.contacts.get(position);
        AvatarDrawable avatarDrawable;
        // Contacts with a positive id get a color derived from that id; zero or negative ids fall
        // back to the first theme color.
        if (contact.getUserId() > 0) {
            avatarDrawable = AvatarDrawable.builder().buildRound(AppUtils.getInitials(contact.getDisplayName()), Color.parseColor(AppUtils.getColorHex(contact.getUserId())));
        } else {
            avatarDrawable = AvatarDrawable.builder().buildRound(AppUtils.getInitials(contact.getDisplayName()), AppUtils.getThemeColors(SmsApp.appContext)[0]);
        }

        ImageRequestBuilder.newBuilder()
                .setUri(contact.getAvatarPath())
                .setHierarchy((new HierarchyBuilder()).setBackground((Drawable)avatarDrawable).setCircular())
                .into((DraweeView)viewHolder.avatar);
        viewHolder.nameView.setText(contact.getDisplayName());
        // The status is compared case-insensitively, so "now" and "NOW" both show the now label;
        // any other value shows the time derived from the expire time.
        if ("now".equalsIgnoreCase(contact.getStatus())) {
            viewHolder.lastSeenView.setText(SmsApp.appContext.getString(R.string.mqtt_lastseen_now));
        } else {
            viewHolder.lastSeenView.setText(AppUtils.getLastSeenStatus(contact.getExpireTime()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        View frameLayout = LayoutInflater.from(parent.getContext()).inflate(2131493183, parent, false);
        return (RecyclerView.ViewHolder)(new ContactViewHolder(this, frameLayout));
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }
}
