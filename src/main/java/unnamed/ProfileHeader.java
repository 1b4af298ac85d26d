/*
 * Builds the drawer header for the user's own contact. The header holds a blurred background, an
 * avatar, the nickname shown twice, the username, and round action icons whose presence and
 * positions depend on app settings. All data comes from ContactController's own contact. The
 * header reloads its background, texts and avatar when it is created, each time its root is
 * reattached, and on avatar events for the own user id. While attached it is registered on the
 * event bus returned by SmsApp.getImageLoader(), and it unregisters on detach. Pin and
 * email-change events refresh only the texts.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.Fragment.ChangeUXFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.OwnQrCodeRunnable;
import com.pelbenix.messenger.activity.CreateUsernameCallback;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewFixed;
import com.pelbenix.messenger.view.RoundCornerImageView;

import org.greenrobot.eventbus.ThreadMode;

public final class ProfileHeader {
    /**
     * The host activity is used as the Context for every view and as the target of the click
     * handlers.
     */
    MainActivity activity;
    /**
     * These views stay null until createView runs, and each update method checks them before use.
     */
    private SimpleDraweeView backgroundImage;
    private SimpleDraweeView avatarImage;
    private EmojiTextViewFixed nameText;
    private TextView titleText;
    private TextView usernameText;

    public ProfileHeader(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Lays out children by z-order and gravity in a FrameLayout. Views added later draw above the
     * background. Each icon click is wired to an activity action or a bus event. The loads and the
     * bus registration run before the root is returned.
     */
    @SuppressLint("RtlHardcoded")
    public final FrameLayout createView() {
        FrameLayout rootLayout = new FrameLayout(activity);
        // -1 is MATCH_PARENT, so the header is full width and 218 dp tall, converted to pixels.
        // AbsListView.LayoutParams is the type a list view expects for its child rows.
        rootLayout.setLayoutParams(new AbsListView.LayoutParams(-1, AppUtils.dp(218f)));
        backgroundImage = new SimpleDraweeView(activity);
        FrameLayout.LayoutParams params = LayoutParamsFactory.create(-1, -1.0f);
        rootLayout.addView(backgroundImage, params);

        avatarImage = new SimpleDraweeView(activity);
        avatarImage.setFocusable(false);
        avatarImage.setFocusableInTouchMode(false);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.openPagerFragment();
            }
        });
        // Gravity 49 is TOP | CENTER_HORIZONTAL. The top offsets 25, 101, 129 and 150 used here
        // and below stack the 66-tall avatar (which ends at 91), the name, the title and the
        // username in one centred column.
        FrameLayout.LayoutParams params1 = LayoutParamsFactory.create(66, 66.0f, 49, 0.0f, 25.0f, 0.0f, 0.0f);
        rootLayout.addView(avatarImage, params1);

        nameText = new EmojiTextViewFixed(activity);
        nameText.setTypeface(SmsApp.boldFont);
        nameText.setFocusable(false);
        nameText.setIncludeFontPadding(false);
        // -1 is opaque white. The shadow keeps the white text readable over any background image.
        nameText.setTextColor(-1);
        nameText.setMaxLines(1);
        nameText.setSingleLine(true);
        // Unit 1 is dip, so the text size follows screen density rather than the user's font
        // scale.
        nameText.setTextSize(1, 16.0f);
        nameText.setShadowLayer(2.0f, 1.0f, 1.0f, AppUtils.getColor(R.color.pen_color6));
        FrameLayout.LayoutParams params2 = LayoutParamsFactory.create(-2, -2.0f, 49, 2.0f, 101.0f, 2.0f, 0.0f);
        rootLayout.addView(nameText, params2);

        titleText = new TextView(activity);
        titleText.setTypeface(SmsApp.digitBoldFont);
        titleText.setFocusable(false);
        titleText.setIncludeFontPadding(false);
        titleText.setTextColor(-1);
        titleText.setMaxLines(1);
        titleText.setTextSize(1, 14.0f);
        titleText.setShadowLayer(2.0f, 1.0f, 1.0f, AppUtils.getColor(R.color.pen_color6));
        FrameLayout.LayoutParams params3 = LayoutParamsFactory.create(-2, -2.0f, 49, 2.0f, 129.0f, 2.0f, 0.0f);
        rootLayout.addView(titleText, params3);

        usernameText = new TextView(activity);
        usernameText.setTypeface(SmsApp.boldFont);
        usernameText.setFocusable(false);
        usernameText.setMaxLines(1);
        usernameText.setIncludeFontPadding(false);
        usernameText.setTextColor(-1);
        usernameText.setTextSize(1, 14.0f);
        usernameText.setShadowLayer(2.0f, 1.0f, 1.0f, AppUtils.getColor(R.color.pen_color6));
        FrameLayout.LayoutParams params4 = LayoutParamsFactory.create(-2, -2.0f, 49, 2.0f, 150.0f, 2.0f, 0.0f);
        rootLayout.addView(usernameText, params4);

        RoundCornerImageView qrCodeIcon = new RoundCornerImageView(activity);
        // startMargin is the link icon's distance from the start edge. At 50 it clears the QR icon
        // (10 margin + 34 width = 44, plus a gap). When stickersEnabled is off, the QR icon is
        // GONE and the link icon moves into its slot at 10.
        int startMargin = 50;

        if (!AppSettings.getInstance().stickersEnabled) {
            qrCodeIcon.setVisibility(View.GONE);
            startMargin = 10;
        }
        qrCodeIcon.setCornerRadius(AppUtils.dp(17.0f));
        qrCodeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        qrCodeIcon.setBackgroundColor(AppUtils.getColor(R.color.drawer_header));
        qrCodeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_qrcode));
        // These icons sit on the bottom start side: the right edge for Persian, otherwise the
        // left. The margin goes on whichever edge the gravity uses.
        int gravity = Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        float leftMargin = SmsApp.isPersianLanguage ? 0.0f : 10.0f;
        float rightMargin = SmsApp.isPersianLanguage ? 10.0f : 0.0f;
        FrameLayout.LayoutParams params5 = LayoutParamsFactory.create(34, 34.0f, gravity, leftMargin, 0.0f, rightMargin, 10.0f);
        rootLayout.addView(qrCodeIcon, params5);
        qrCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity mainActivity = ProfileHeader.this.activity;
                // With a username set, the own QR code task runs on QrCodeGenerator.worker.
                // Without one, a dialog is shown whose positive button runs
                // CreateUsernameCallback.
                if (!TextUtils.isEmpty(ContactController.getInstance().getMyContact().username)) {
                    QrCodeGenerator.worker.postDelayed(new OwnQrCodeRunnable(mainActivity), 0L);
                    return;
                }
                AppUtils.createDialogBuilder((Context) mainActivity).title(R.string.CreateUsername).content(R.string.NeedUsernameToCopy).positiveText((int) R.string.Ok).onPositive(new CreateUsernameCallback(mainActivity)).show();
            }
        });
        RoundCornerImageView telegramLinkIcon = new RoundCornerImageView(activity);
        telegramLinkIcon.setCornerRadius(AppUtils.dp(17.0f));
        telegramLinkIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        telegramLinkIcon.setBackgroundColor(AppUtils.getColor(R.color.drawer_header));
        telegramLinkIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_link_white_24dp));
        gravity = Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        // Uses startMargin, so the link icon follows whether the QR icon is present.
        leftMargin = SmsApp.isPersianLanguage ? 0.0f : (float) startMargin;
        rightMargin = SmsApp.isPersianLanguage ? (float) startMargin : 0.0f;
        FrameLayout.LayoutParams params6 = LayoutParamsFactory.create(34, 34.0f, gravity, leftMargin, 0.0f, rightMargin, 10.0f);
        rootLayout.addView(telegramLinkIcon, params6);
        telegramLinkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((MainActivity) activity).openGalleryFragment(String.valueOf(ContactController.getInstance().getMyContact().userId));
            }
        });
        // offset is the end-side margin for the push icon. It stays 10 if no calls icon is added,
        // and becomes 50 once the calls icon takes the 10 slot.
        int offset = 10;
        RoundCornerImageView autoReplyIcon;
        // The calls-gated icon goes to the bottom end side, mirrored opposite the QR and link
        // icons.
        if (AppSettings.getInstance().callsEnabled) {
            autoReplyIcon = new RoundCornerImageView(activity);
            autoReplyIcon.setCornerRadius(AppUtils.dp(17.0f));
            autoReplyIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            autoReplyIcon.setBackgroundColor(AppUtils.getColor(R.color.drawer_header));
            autoReplyIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_change_ux));
            gravity = Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT);
            leftMargin = SmsApp.isPersianLanguage ? 10.0f : 0.0f;
            rightMargin = SmsApp.isPersianLanguage ? 0.0f : 10.0f;
            FrameLayout.LayoutParams params7 = LayoutParamsFactory.create(34, 34.0f, gravity, leftMargin, 0.0f, rightMargin, 10.0f);
            rootLayout.addView(autoReplyIcon, params7);
            autoReplyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MainActivity mainActivity = (MainActivity) activity;
                    // The fragment replaces composeFrame with slide animations and is added to the
                    // back stack. commitAllowingStateLoss lets the commit go through even after
                    // the activity has saved its state.
                    mainActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_from_end, R.anim.slide_from_start, R.anim.slide_to_start, R.anim.slide_to_end).replace(R.id.composeFrame, ChangeUXFragment.newInstance()).addToBackStack(ChangeUXFragment.TAG).commitAllowingStateLoss();
                }
            });
            offset = 50;
        }
        if (AppSettings.getInstance().pushNotifications) {
            // The variable is reused, but the earlier icon is already attached to rootLayout and
            // keeps its own listener.
            autoReplyIcon = new RoundCornerImageView(activity);
            autoReplyIcon.setCornerRadius(AppUtils.dp(17.0f));
            autoReplyIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            autoReplyIcon.setBackgroundColor(AppUtils.getColor(R.color.drawer_header));
            autoReplyIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_pushnotify));
            gravity = Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT);
            leftMargin = SmsApp.isPersianLanguage ? (float) offset : 0.0f;
            rightMargin = SmsApp.isPersianLanguage ? 0.0f : (float) offset;
            FrameLayout.LayoutParams params8 = LayoutParamsFactory.create(34, 34.0f, gravity, leftMargin, 0.0f, rightMargin, 10.0f);
            rootLayout.addView(autoReplyIcon, params8);
            autoReplyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Posts a ChatOpenRequest carrying the own user id onto the bus rather than
                    // calling the activity directly.
                    SmsApp.getImageLoader().post(new ChatOpenRequest(0L, ContactController.getInstance().getMyContact().userId, false, 0L));
                }
            });
        }
        // A userId of 0 leaves the title unset, matching the check in loadBackground.
        if (!(ContactController.getInstance().getMyContact().userId == 0)) {
            titleText.setText(ContactController.getInstance().getMyContact().nickname);
        }
        loadBackground();
        updateTexts();
        updateAvatar();
        // EventBus rejects registering a subscriber twice, so registration is checked first.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        // The header is unregistered while detached and misses events during that time. On
        // reattach it registers again and reloads everything, so it shows current data.
        rootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!SmsApp.getImageLoader().isRegistered(ProfileHeader.this)) {
                    SmsApp.getImageLoader().register(ProfileHeader.this);
                    loadBackground();
                    updateTexts();
                    updateAvatar();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (SmsApp.getImageLoader().isRegistered(ProfileHeader.this)) {
                    SmsApp.getImageLoader().unregister(ProfileHeader.this);
                }
            }
        });
        return rootLayout;
    }

    /**
     * An empty avatar URL becomes a null URI, so only the white circle placeholder shows, with a
     * 2-unit white border.
     */
    public final void updateAvatar() {
        if (this.avatarImage != null) {
            ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder();
            String avatarUrl = TextUtils.isEmpty(ContactController.getInstance().getMyContact().getAvatarUrl()) ? null : ContactController.getInstance().getMyContact().getAvatarUrl();
            ImageRequestBuilder request = imageRequestBuilder.setUri(avatarUrl);
            HierarchyBuilder imageOptions = new HierarchyBuilder();
            imageOptions.setPlaceholderImage((int) R.drawable.circle_background_white);
            request.setHierarchy(imageOptions.setBorder(AppUtils.getColor(R.color.white), 2.0f)).into(avatarImage);
        }
    }

    /**
     * Does nothing until the view exists and the own userId is non-zero. Without an avatar path
     * the bundled header drawable is used; otherwise the avatar path is loaded, with the avatar
     * URL as caller context. Either image is blurred by the same postprocessor over the header
     * placeholder.
     */
    private void loadBackground() {
        if (ContactController.getInstance().getMyContact().userId != 0 && this.backgroundImage != null) {
            if (TextUtils.isEmpty(ContactController.getInstance().getMyContact().getAvatarPath())) {
                ImageRequestBuilder uri = new ImageRequestBuilder().setResourceId(R.drawable.header);
                HierarchyBuilder imageOptions = new HierarchyBuilder().setAllImages(ImageScale.DEFAULT);
                imageOptions.setPlaceholderImage((int) R.drawable.header);
                ImageRequestBuilder request = uri.setHierarchy(imageOptions);
                request.postprocessor = new BlurPostprocessor(12, 3, 4);
                request.into(this.backgroundImage);
                return;
            }
            ImageRequestBuilder uri = new ImageRequestBuilder().setUri(ContactController.getInstance().getMyContact().getAvatarPath()).setCallerContext(ContactController.getInstance().getMyContact().getAvatarUrl());
            HierarchyBuilder imageOptions = new HierarchyBuilder().setAllImages(ImageScale.DEFAULT);
            imageOptions.setPlaceholderImage((int) R.drawable.header);
            ImageRequestBuilder request = uri.setHierarchy(imageOptions);
            request.postprocessor = new BlurPostprocessor(12, 3, 4);
            request.into(this.backgroundImage);
        }
    }

    public final void updateTexts() {
        if (!(this.nameText == null || TextUtils.isEmpty(ContactController.getInstance().getMyContact().nickname))) {
            this.nameText.setText(ContactController.getInstance().getMyContact().nickname);
        }
        if (!(this.titleText == null || TextUtils.isEmpty(ContactController.getInstance().getMyContact().nickname))) {
            this.titleText.setText(ContactController.getInstance().getMyContact().nickname);
        }
        if (this.usernameText != null) {
            if (!TextUtils.isEmpty(ContactController.getInstance().getMyContact().username)) {
                this.usernameText.setText("@".concat(ContactController.getInstance().getMyContact().username));
            } else {
                this.usernameText.setText("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ChatAvatarEvent chatAvatarEvent) {
        // Avatar events for other users are ignored. Only the own user id triggers a full reload.
        if (chatAvatarEvent.userId == ContactController.getInstance().getMyContact().userId) {
            loadBackground();
            updateTexts();
            updateAvatar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ChatPinEvent chatPinEvent) {
        updateTexts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ContactEmailChangedEvent contactEmailChangedEvent) {
        updateTexts();
    }

}
