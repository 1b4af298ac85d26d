/*
 * Holds the views of one contact row and keeps that row up to date after it is bound. The
 * adapter's bind step sets contact and thumbnailController first. After that, the two main-thread
 * handlers compare each event's user id with contact.userId before they touch any view. An
 * avatar-change event reloads the thumbnail as a circle over the stored initials drawable. A
 * status event switches the last-seen text between the online string and a last-seen status built
 * from the profile's expireTime.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AvatarChangeEvent;
import unnamed.AvatarDrawable;
import unnamed.BaseViewHolder;
import unnamed.ContactController;
import unnamed.ContactStatusEvent;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ThemeManager;
import unnamed.UserProfile;
import org.greenrobot.eventbus.Subscribe;

public class CreateNewMessageAdapter$ContactsViewHolder extends BaseViewHolder {
    /**
     * Stays null until onBindViewHolder assigns a profile, and both handlers ignore events while
     * it is null. Rebinding a recycled holder changes which user's events this row reacts to.
     */
    public UserProfile contact = null;
    /**
     * Initials drawable built in onBindViewHolder. It is used as the thumbnail background in both
     * the bind path and the avatar-change path.
     */
    public AvatarDrawable thumbnailController = null;
    @BindView(2131297047)
    ImageView ivIsGap;
    @BindView(2131297475)
    TextView name;
    @BindView(2131297903)
    TextView tv_last_seen;
    @BindView(2131297901)
    TextView tvInvite;
    @BindView(2131297474)
    RelativeLayout rl_contact;
    @BindView(2131297471)
    SimpleDraweeView thumbnail;
    private final CreateNewMessageAdapter owner;

    /**
     * ButterKnife.bind must run before the styling lines, because the annotated view fields are
     * null until it fills them.
     */
    public CreateNewMessageAdapter$ContactsViewHolder(CreateNewMessageAdapter owner, View view) {
        super(view);
        this.owner = owner;
        ButterKnife.bind(this, view);
        tv_last_seen.setTypeface(SmsApp.digitRegularFont);
        name.setTypeface(SmsApp.lightFont);
        tvInvite.setTypeface(SmsApp.boldFont);
        name.setTextColor(ThemeManager.getColor("listTitle"));
        tv_last_seen.setTextColor(ThemeManager.getColor("listTitle"));
        tvInvite.setTextColor(ThemeManager.getColor("listTitle"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent event) {
        if (contact != null && event.userId == contact.userId) {
            // The avatar URI comes from ContactController for the event's user id, not from the
            // profile's stored avatar path used at bind time.
            ImageRequestBuilder request = new ImageRequestBuilder()
                    .setUri(ContactController.getInstance().getAvatarUri(event.userId));
            HierarchyBuilder hierarchy;
            // When no initials drawable exists, a null hierarchy is passed; the bind path always
            // builds one.
            if (thumbnailController != null) {
                HierarchyBuilder builder = new HierarchyBuilder();
                builder.setBackground(thumbnailController);
                hierarchy = builder.setCircular();
            } else {
                hierarchy = null;
            }
            request.setHierarchy(hierarchy).into(thumbnail);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactStatusEvent contactStatusEvent) {
        if (contact != null && contactStatusEvent.userId == contact.userId) {
            // The online flag carried by the event decides the text. Otherwise it falls back to
            // contact.expireTime, the value held in the bound profile rather than one sent with
            // the event.
            if (contactStatusEvent.online) {
                tv_last_seen.setText(SmsApp.appContext.getString(R.string.online));
            } else {
                tv_last_seen.setText(AppUtils.getLastSeenStatus(contact.expireTime));
            }
        }
    }
}
