/*
 * Backs a BaseAdapter list of contacts that can be searched by phone number, name or username, and
 * can show a checkbox on each row. filteredContacts is a snapshot of all contacts taken at
 * construction. filterContacts rebuilds the shown contacts list from that snapshot and redraws.
 * getView reuses rows through a ContactRowHolder tag and shows the name, status and avatar from
 * the ContactController entry for each row's userId. Taps and long presses on a row go to the
 * AdminActionListener with the contact and its position.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ContactSearchAdapter extends BaseAdapter {

	/**
	 * Snapshot of every contact given at construction; filterContacts always searches this list,
	 * never the shown one.
	 */
	private final ArrayList<UserProfile> filteredContacts;
	/**
	 * Held per instance. It is the
	 * caller's list, and filterContacts clears and refills it.
	 */
	private List<UserProfile> contacts;
	private final Context context;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater = null;
	private final boolean selectable;
	private AdminActionListener listener;


	public ContactSearchAdapter(Context context, List<UserProfile> contacts, boolean selectable,
			AdminActionListener listener){
		this.contacts = contacts;
		filteredContacts = new ArrayList<>();
		filteredContacts.addAll(contacts);
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectable = selectable;
		this.listener = listener;
	}

	@Override
	@SuppressLint("InflateParams")
	public final View getView(final int position, View convertView, ViewGroup parent){
		ContactRowHolder holder;
		View vi = convertView;
		AvatarDrawable drawable;
		// Views and fixed styling are set up only when a new row is inflated; recycled rows take
		// their holder from the tag.
		if (convertView == null){
			holder = new ContactRowHolder();
			vi = inflater.inflate(R.layout.people_item, null);
			holder.avatar = vi.findViewById(R.id.pi_iv);
			holder.nameView = vi.findViewById(R.id.pi_tv);
			holder.statusView = vi.findViewById(R.id.pi_sub_tv);
			holder.checkBox = vi.findViewById(2131296614);
			holder.card = vi.findViewById(R.id.pi_cardView);
			holder.container = vi.findViewById(R.id.container);
			if (selectable) holder.checkBox.setVisibility(View.VISIBLE);
			else holder.checkBox.setVisibility(View.GONE);
			holder.statusView.setTypeface(SmsApp.digitRegularFont);
			holder.nameView.setTypeface(SmsApp.regularFont);
			holder.card.setCardBackgroundColor(ThemeManager.getColor("windowBackground"));
			holder.nameView.setTextColor(ThemeManager.getColor("listTitle"));
			holder.statusView.setTextColor(ThemeManager.getColor("listSubTitle"));
			vi.setTag(holder);
		} else
			holder = (ContactRowHolder) vi.getTag();

		// Name, status and avatar come from the controller's profile for this userId, while the
		// checkbox state below comes from the entry's blocked flag in contacts.
		UserProfile member = ContactController.getInstance().contactsById.get(contacts.get(position).userId);
		holder.nameView.setText(member.getDisplayName());
		// Contacts with a negative userId get the SMS contact label instead of a last-seen time.
		if(member.userId < 0)
			holder.statusView.setText(context.getString(R.string.sms_contact));
		else if("now".equals(member.status))
			holder.statusView.setText(context.getString(R.string.mqtt_lastseen_now));
		else
			holder.statusView.setText(AppUtils.getLastSeenStatus(member.expireTime));
		if (selectable) holder.checkBox.setCheckedImmediately(contacts.get(position).blocked);
		drawable = AvatarDrawable.builder()
				.buildRound(AppUtils.getInitials(member.getDisplayName()),
						Color.parseColor(AppUtils.getColorHex(member.userId)));
		ImageRequestBuilder request = new ImageRequestBuilder()
				.setUri(member.getAvatarPath());
		HierarchyBuilder hierarchy = new HierarchyBuilder();
		hierarchy.setBackground(drawable);
		request.setHierarchy(hierarchy.setCircular())
				.into(holder.avatar);
		// The listeners capture this bind's position and are replaced each time the row is
		// rebound.
		holder.container.setOnClickListener(view -> onContactClick(position, view));
		holder.container.setOnLongClickListener(view -> onContactLongClick(position, view));
		return vi;
	}

	private void onContactClick(int position, View view) {
		listener.onItemClick(contacts.get(position), position);
	}

	private boolean onContactLongClick(int position, View view) {
		listener.onItemLongClick(contacts.get(position), position);
		return true;
	}

	@Override public final Object getItem(int position){
		return contacts.get(position);
	}

	/**
	 * The position doubles as the id, so ids change when filtering reorders the rows.
	 */
	@Override public final long getItemId(int position){
		return position;
	}

	@Override public final int getCount(){
		if(contacts != null)
			return contacts.size();
		return 0;
	}

	/**
	 * Example: "0912" is lowercased and its leading zeros are stripped to "912", which then
	 * matches any contact whose mobile contains "912". The lookahead keeps at least one digit, so
	 * "000" becomes "0".
	 */
	public final void filterContacts(String phoneNumber){
		contacts.clear();
		if(TextUtils.isEmpty(phoneNumber)) {
			// An empty query shows the whole snapshot again.
			contacts.addAll(filteredContacts);
		} else {
            phoneNumber = phoneNumber.toLowerCase(Locale.getDefault());
            phoneNumber = phoneNumber.replaceFirst("^0+(?!$)", "");
            for(UserProfile contact : filteredContacts) {
                try {
                    // The mobile number is compared as stored, while name and username are
                    // lowercased; a contact that throws during these checks is logged and skipped.
                    if ((!TextUtils.isEmpty(contact.mobile) && contact.mobile.contains(phoneNumber)) ||
                            contact.getDisplayName().toLowerCase().contains(phoneNumber) ||
                            (!TextUtils.isEmpty(contact.username) && contact.username.toLowerCase().contains(phoneNumber))) {
                        contacts.add(contact);
                    }
                } catch (Exception e) {
                    AppUtils.logError();
                }
            }
		}
		notifyDataSetChanged();
	}
}
