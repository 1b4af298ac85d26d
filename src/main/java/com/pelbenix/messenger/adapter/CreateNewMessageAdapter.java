/*
 * Drives the new-message contact list. Row 0 is a header with create-group and create-channel
 * actions, and each later row shows filteredContacts at its position minus one. filterContacts
 * passes the query to a ContactFilter built over allContacts and this adapter, and
 * getFilteredContacts exposes the list being shown. Tapping a contact hides the keyboard, asks
 * MainActivity to open a compose screen for that user, and removes the host fragment 100 ms later.
 * Contact holders are registered with SmsApp's image loader from attach until detach.
 */
package com.pelbenix.messenger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BaseActivity;
import com.pelbenix.messenger.activity.ContactPickerFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import unnamed.AppUtils;
import unnamed.AvatarDrawable;
import unnamed.BaseViewHolder;
import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.ContactFilter;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ContactSelectListener;
import unnamed.UserProfile;

public final class CreateNewMessageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Only position 0 gets this type, as getItemViewType shows.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    public Activity activity;
    public Fragment fragment;
    /**
     * The full list given at construction, from which ContactFilter works.
     */
    private List<UserProfile> allContacts;
    /**
     * Starts as the same list object as allContacts, with no copy, so both fields show every
     * contact until a filter runs.
     */
    private List<UserProfile> filteredContacts;
    private ContactFilter contactFilter;
    private ContactSelectListener selectionListener;

    public CreateNewMessageAdapter(final Fragment fragment, final List<UserProfile> contacts) {
        this.allContacts = contacts;
        this.filteredContacts = contacts;
        // Read once here, so the fragment must already have an activity. Later casts to
        // MainActivity and BaseActivity assume it is one.
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.contactFilter = new ContactFilter(allContacts, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Both row types get this adapter as their click listener. A view type other than the two
        // constants returns null.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_contact, parent, false);
            view.setOnClickListener(this);
            return new CreateNewMessageAdapter$ContactsViewHolder(this, view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_header, parent, false);
            view.setOnClickListener(this);
            return new CreateNewMessageAdapter$HeaderViewHolder(this, view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast assumes every holder extends BaseViewHolder, which both holders created above
        // do.
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        try {
            if (baseHolder instanceof CreateNewMessageAdapter$ContactsViewHolder) {
                CreateNewMessageAdapter$ContactsViewHolder contactsHolder = (CreateNewMessageAdapter$ContactsViewHolder) baseHolder;
                // position 0 is the header row
                final UserProfile contact = filteredContacts.get(position - 1);

                contactsHolder.contact = contact;

                // These visibilities are reset on every bind because holders are recycled. The gap
                // icon and invite label are always hidden here.
                contactsHolder.tv_last_seen.setVisibility(View.VISIBLE);
                contactsHolder.ivIsGap.setVisibility(View.GONE);
                contactsHolder.tvInvite.setVisibility(View.GONE);
                // Putting the literal first means a null status falls through to the last-seen
                // text instead of throwing.
                if ("now".equals(contact.status)) {
                    contactsHolder.tv_last_seen.setText(SmsApp.appContext.getString(R.string.online));
                } else {
                    contactsHolder.tv_last_seen.setText(AppUtils.getLastSeenStatus(contact.expireTime));
                }
                // Positive user ids get a per-user color string from AppUtils.getAvatarColor,
                // parsed by Color.parseColor. Ids of zero or below use the activity's first theme
                // color.
                if (contact.userId > 0) {
                    contactsHolder.thumbnailController = AvatarDrawable.builder().build(AppUtils.getInitials(contact.getDisplayName()), Color.parseColor(AppUtils.getAvatarColor(contact.userId)));
                } else {
                    contactsHolder.thumbnailController = AvatarDrawable.builder().build(AppUtils.getInitials(contact.getDisplayName()), AppUtils.getThemeColors(activity)[0]);
                }
                // Loads the profile's avatar path into a circular view, with the initials drawable
                // just built as its background.
                ImageRequestBuilder request = new ImageRequestBuilder().setUri(contact.getAvatarPath());
                HierarchyBuilder hierarchy = new HierarchyBuilder();
                hierarchy.setBackground(contactsHolder.thumbnailController);
                request.setHierarchy(hierarchy.setCircular()).into(contactsHolder.thumbnail);

                //name
                contactsHolder.name.setText(contact.getDisplayName());


                // The listener is set again on each bind so that it captures this contact, not one
                // from an earlier use of the recycled holder.
                contactsHolder.rl_contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Hides the keyboard through the fragment's view before opening compose.
                        // The fragment is removed only after a 100 ms delay on the UI thread, not
                        // at once.
                        AppUtils.hideKeyboard(fragment.getView());
                        ((MainActivity) activity).openComposeDelayed(new ChatOpenRequest(0, contact.userId, false, 0));
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) activity).removeFragment(fragment);
                            }
                        }, 100);
                    }
                });
            } else if (baseHolder instanceof CreateNewMessageAdapter$HeaderViewHolder) {
                CreateNewMessageAdapter$HeaderViewHolder contactsHolder = (CreateNewMessageAdapter$HeaderViewHolder) baseHolder;
                contactsHolder.tv_contact_label.setText(activity.getString(R.string.contacts));
                contactsHolder.tvCreateGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables ChatroomManager, then replaces composeFrame with a
                        // ContactPickerFragment. Its arguments are type 0, multi-select on, no
                        // event posting and zero channel and chat room ids, and it is tagged with
                        // its simple class name.
                        MainActivity mainActivity = (MainActivity) activity;
                        ChatroomManager.setEnabled(false);
                        ContactPickerFragment fragment = new ContactPickerFragment();
                        Bundle args = new Bundle();
                        args.putInt("type", 0);
                        args.putBoolean("needToPostEvent", false);
                        args.putBoolean("isMultiSelect", true);
                        args.putLong("channelId", 0);
                        args.putLong("chatRoomId", 0);
                        fragment.setArguments(args);
                        mainActivity.replaceFragment(R.id.composeFrame, fragment, ContactPickerFragment.class.getSimpleName());
                    }
                });
                // Both actions are made visible on every bind, so a recycled header always shows
                // them.
                contactsHolder.tvCreateGroup.setVisibility(View.VISIBLE);
                contactsHolder.tvCreateChannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) activity).openCreateChannel();
                    }
                });
                contactsHolder.tvCreateChannel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception while binding is logged and the row is left partly bound. An example
            // is an index past the end of filteredContacts after the list shrinks.
            AppUtils.logException(e);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        super.onViewAttachedToWindow(baseHolder);
        // Checking isRegistered first keeps a holder from being registered twice when it is
        // attached again.
        if (baseHolder instanceof CreateNewMessageAdapter$ContactsViewHolder && !SmsApp.getImageLoader().isRegistered(baseHolder)) {
            SmsApp.getImageLoader().register(baseHolder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        super.onViewDetachedFromWindow(baseHolder);
        // Unregisters only a holder that is still registered, which pairs with the check on
        // attach.
        if (baseHolder instanceof CreateNewMessageAdapter$ContactsViewHolder && SmsApp.getImageLoader().isRegistered(baseHolder)) {
            SmsApp.getImageLoader().unregister(baseHolder);
        }
    }

    /** The rows shown, which ContactFilter replaces. */
    public static List<UserProfile> getFilteredContacts(CreateNewMessageAdapter adapter) {
        return adapter.filteredContacts;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty filtered list still yields 1 and the header
        // always shows.
        return filteredContacts.size() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        boolean isPositionHeader = position == 0;
        return isPositionHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onClick(final View v) {
        if (selectionListener != null) {
            final RecyclerView recyclerView = (RecyclerView) v.getParent();
            final int position = recyclerView.getChildLayoutPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                filteredContacts.get(position);
            }
        }
    }

    public final void filterContacts(final String query) {
        // Delegates to the ContactFilter built in the constructor over allContacts and this
        // adapter.
        contactFilter.filter(query);
    }
}
