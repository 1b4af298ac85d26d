/*
 * Holds the views of a contact-card message row in the service conversation list. The constructor
 * binds the fields through ButterKnife, applies fonts and theme colors, and routes touches on the
 * row through a GestureDetector. The click handlers and setters update the like, seen and date
 * views and hand like toggling and seen display to static MsgServiceAdapter helpers. The
 * add-contact click opens AddContactFragment prefilled with the row's shown name and phone.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbenix.messenger.activity.AddContactFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import unnamed.AppUtils;
import unnamed.CellIcons;
import unnamed.ChatroomManager;
import unnamed.ThemeManager;

class MsgServiceAdapter$conversation_row_contact_left extends RecyclerView.ViewHolder {
    @Nullable
    @BindView(2131296565)
    CardView cardview;
    @BindView(2131296555)
    EmojiTextView caption;
    @BindView(2131296622)
    EmojiTextView contactName;
    @BindView(2131296623)
    EmojiTextViewUnparsed contactPhone;
    @Nullable
    @BindView(2131297795)
    TextView dateDivider;
    @BindView(2131297043)
    ImageView iv_heart_anim;
    @Nullable
    @BindView(2131297048)
    ImageView iv_liked;
    @Nullable
    @BindView(2131297187)
    ImageView line;
    @BindView(2131297214)
    LinearLayout lnBody;
    @BindView(2131297224)
    RelativeLayout lnRoot;
    @BindView(2131296404)
    EmojiTextViewUnparsed mAddContact;
    @Nullable
    @BindView(2131296661)
    EmojiTextViewUnparsed mDate;
    @Nullable
    @BindView(2131297501)
    ImageView replyImage;
    @Nullable
    @BindView(2131297506)
    TextView replyName;
    @Nullable
    @BindView(2131297500)
    EmojiTextViewUnparsed replyText;
    @Nullable
    @BindView(2131297498)
    LinearLayout replyView;
    @Nullable
    @BindView(2131297499)
    View replyViewStub;
    @BindView(2131297005)
    ImageView rivContact;
    @Nullable
    @BindView(2131297904)
    TextView tv_liked;
    @BindView(2131297942)
    TextView tv_seen;
    final MsgServiceAdapter adapter;

    public MsgServiceAdapter$conversation_row_contact_left(MsgServiceAdapter msgServiceAdapter, View view) {
        super(view);
        this.adapter = msgServiceAdapter;
        // Binding must come first, because every styling line below reads a bound field.
        ButterKnife.bind(this, view);
        this.dateDivider.setTypeface(SmsApp.digitRegularFont);
        this.tv_liked.setTypeface(SmsApp.digitRegularFont);
        this.tv_seen.setTypeface(SmsApp.digitRegularFont);
        this.mDate.setTypeface(SmsApp.digitRegularFont);
        this.caption.setTextSize(1, SmsApp.messageTextSize);
        this.cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        this.mDate.setTextColor(ThemeManager.getColor("baseBalloonText"));
        this.tv_seen.setTextColor(ThemeManager.getColor("baseBalloonText"));
        this.tv_liked.setTextColor(ThemeManager.getColor("baseBalloonText"));
        this.caption.setTextColor(ThemeManager.getColor("leftBalloonText"));
        this.line.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));
        // Touches on the whole row go to the touch listener, which is given this detector. The
        // gesture listener gets the holder, the adapter and the row view.
        final GestureDetector gestureDetector = new GestureDetector(this.adapter.context, new ServiceContactRowGestureListener(this, msgServiceAdapter, view));
        view.setOnTouchListener(new ServiceContactRowTouchListener(this, msgServiceAdapter, gestureDetector));
    }

    public void clearAnimation() {
        // Stops any animation running on the whole row view, not only on the like icon.
        this.itemView.clearAnimation();
    }

    @OnClick
    public void lik_OnClick(View view) {
        // The animation starts before the toggle, and the position is read at click time.
        // RecyclerView gives -1 (NO_POSITION) while the row is pending removal, and that value is
        // passed on unchanged.
        this.iv_liked.startAnimation(this.adapter.getLikeAnimation());
        MsgServiceAdapter.toggleLike(this.adapter, getAdapterPosition(), this.iv_liked);
    }

    @OnClick
    public void addContact_onClick(View view) {
        ComposeServiceFragment fragment = this.adapter.fragment;
        // Name and phone are taken from the displayed text views at click time.
        String name = this.contactName.getText().toString();
        String phone = this.contactPhone.getText().toString();
        // In selection mode the click does nothing. Otherwise panels and keyboard are hidden and
        // ChatroomManager is disabled before AddContactFragment replaces the child container.
        // Adding it to the back stack under its TAG lets back navigation pop it.
        if (!fragment.selectionMode) {
            fragment.hidePanels();
            AppUtils.hideKeyboard(fragment.getActivity());
            ChatroomManager.setEnabled(false);
            fragment.getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008)
                    .replace(2131297668, AddContactFragment.newInstance(name, phone), AddContactFragment.TAG)
                    .addToBackStack(AddContactFragment.TAG).commit();
        }
    }

    /**
     * seenCount is the seen count and is passed on unchanged. likeCount is the like count: -1
     * keeps the current text, 0 or any other negative clears it, and 3 shows the formatted "3".
     */
    public void setViewLikeCount(int seenCount, int likeCount) {
        MsgServiceAdapter.setSeenCount(this.adapter, this.tv_seen, seenCount);
        if (likeCount != -1) {
            if (likeCount > 0) {
                this.tv_liked.setText(AppUtils.formatNumber(likeCount));
            } else {
                this.tv_liked.setText("");
            }
        }
    }

    public void setIsLiked(boolean liked) {
        if (liked) {
            // Both icons are shared drawables from CellIcons, so the row swaps references rather
            // than building new drawables.
            this.iv_liked.setImageDrawable(CellIcons.likedIcon);
        } else {
            this.iv_liked.setImageDrawable(CellIcons.likeIcon);
        }
    }

    public void SetSeenDelivery2(int status) {
        // Seen and delivery display is delegated to the adapter helper with this row's seen view
        // and the raw status.
        MsgServiceAdapter.setSeenDelivery(this.adapter, this.tv_seen, status);
    }

    public void setServerDeliveryDate(String date) {
        // The date string is shown as given, with no formatting here.
        this.mDate.setText(date);
    }
}
