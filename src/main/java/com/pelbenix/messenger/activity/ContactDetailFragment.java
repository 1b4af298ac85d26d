/*
 * Shows one contact's profile: a collapsing header with avatar, name and status, a list of detail
 * rows, and floating buttons for chat or an SMS invite, the profile gallery, and voice and video
 * calls. onCreateView finds the contact from either a device raw-contact id or a user identifier
 * in the arguments. It then decides which buttons and rows apply, builds the adapter and places
 * the buttons with computed margins. While the view exists, the fragment is subscribed to the bus
 * returned by SmsApp.getImageLoader(), and contact events refresh the headers, avatar or adapter
 * rows. App-bar scrolling swaps the floating header for the toolbar header, and the report menu
 * and link-resolution events drive network requests behind a progress dialog.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.Fragment.PrivacyFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.RVContactsDetailsAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.HeaderView;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppSettings;
import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CallRequest;
import unnamed.ChatOpenRequest;
import unnamed.ChatType;
import unnamed.ChatroomManager;
import unnamed.ComposeHostFragment;
import unnamed.ContactAvatarEvent;
import unnamed.ContactController;
import unnamed.ContactInfoListener;
import unnamed.ContactMembersEvent;
import unnamed.ContactNameEvent;
import unnamed.ContactRepositoryCallback;
import unnamed.ContactStatusEvent;
import unnamed.ContactUpdateEvent2;
import unnamed.AvatarChangeEvent;
import unnamed.ChatSendEvent;
import unnamed.HierarchyBuilder;
import unnamed.HttpClient;
import unnamed.ImageLoadListener;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.KeyboardListener;
import unnamed.LinkResolver;
import unnamed.ShareEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;
import unnamed.TopicSubscriber;
import unnamed.UserProfile;

/**
 * Listens to its own app bar's scroll offset to switch headers and buttons, and receives
 * link-detection results through onDetectionResult from the LinkResolver instances it creates.
 */
public class ContactDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, KeyboardListener {

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_header_view)
    HeaderView toolbarHeaderView;
    @BindView(R.id.float_header_view)
    HeaderView floatHeaderView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.fab_btn_gallery)
    FloatingActionButton fab_btn_gallery;
    @BindView(R.id.fab_btn_video_call)
    FloatingActionButton fab_btn_video_call;
    @BindView(R.id.fab_btn_voice_call)
    FloatingActionButton fab_btn_voice_call;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_reveal_avatar)
    SimpleDraweeView iv_reveal_avatar;
    @BindView(R.id.parent_layout)
    CoordinatorLayout parent_layout;
    RVContactsDetailsAdapter adapter;
    /**
     * Row-type codes handed to the adapter; filled once in onCreateView and passed again with
     * description updates.
     */
    private List<Integer> itemTypes;
    /**
     * Set in onCreateView and read in onOffsetChanged, which only re-shows the gallery and call
     * buttons when hasChat is true and hideCalls is false, and each call button only when its own
     * flag is true.
     */
    private boolean hasVideoCall = false, hasVoiceCall = false, hasChat = false, hideCalls = false;
    /**
     * Resolved in onCreateView; for a device-only contact, role holds the raw contact id, not a
     * role value.
     */
    UserProfile contact;
    String subtitle;
    private int identifier;
    /**
     * Group id of this contact's chat; matched against AvatarChangeEvent.groupId and passed to the
     * adapter. Stays 0 when no contact was found.
     */
    long chatId;
    private MaterialDialog progressDialog;
    /**
     * Factory that only attaches the bundle; the caller handles the fragment transaction.
     */
    public static ContactDetailFragment newInstance(Bundle bundle) {
        ContactDetailFragment contactDetailFragment = new ContactDetailFragment();
        contactDetailFragment.setArguments(bundle);
        return contactDetailFragment;
    }

    /**
     * Replaces whatever is in composeFrame and adds the change to the back stack under the same
     * tag, so back() on the activity's manager pops it. commitAllowingStateLoss lets this run
     * after the activity has saved its state, at the cost of the transaction being dropped if that
     * state is restored.
     */
    public static void show2(MainActivity activity, Bundle bundle) {
        ContactDetailFragment contactDetailFragment = new ContactDetailFragment();
        contactDetailFragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.composeFrame, contactDetailFragment, "CONTACT_DETAIL_TAG")
                .addToBackStack("CONTACT_DETAIL_TAG").commitAllowingStateLoss();
    }

    /** ComposeHostFragment's name for show2. */
    public static void open(MainActivity activity, Bundle bundle) {
        show2(activity, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated and bound before any @BindView field is touched below.
        final View v = inflater.inflate(R.layout.contacts_detail_fragment, container, false);
        ButterKnife.bind(this, v);
        parent_layout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        collapsingToolbar.setContentScrimColor(ThemeManager.getColor("primaryColor"));

        fab_btn_gallery.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getColor("primaryColor")));
        fab_btn_gallery.setRippleColor(ThemeManager.getColor("primaryDarkColor"));
        fab_btn_voice_call.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getColor("primaryColor")));
        fab_btn_voice_call.setRippleColor(ThemeManager.getColor("primaryDarkColor"));
        fab_btn_video_call.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getColor("primaryColor")));
        fab_btn_video_call.setRippleColor(ThemeManager.getColor("primaryDarkColor"));

        // Consuming every touch on the root keeps touches on empty areas from reaching views
        // underneath this fragment.
        v.setOnTouchListener((view, event) -> true);


        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        // A single space rather than an empty title, which is what CollapsingToolbarLayout would
        // draw; the names are shown by the two HeaderViews instead.
        collapsingToolbar.setTitle(" ");
        appBarLayout.setId(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(this);


        // Main button: for an app user it opens the chat, or, when this screen sits over that
        // user's open conversation inside ComposeFragment, just closes back to it. For a
        // device-only contact (userId not above 0) it launches an SMS app with an invite text made
        // of two string resources around a download link chosen by build flavor.
        fab.setOnClickListener(view -> {
            if (contact.userId > 0) {
                if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment && ChatroomManager.getCurrentUserId() == contact.userId) {
                    back();
                } else {
                    ((MainActivity) getActivity()).openComposeDelayed(new ChatOpenRequest(0, contact.userId, false, 0));
                }
            } else {
                try {
                    Uri uri = Uri.fromParts("sms", contact.mobile, null);
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
                    String description = getString(R.string.invite_msg, getString(R.string.theApp), getString(R.string.theApp));
                    String linkToDownload = getString(R.string.invite_msg2, getString(R.string.theApp));
                    smsIntent.putExtra("sms_body", description + ("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor) ? "https://cafebazaar.ir/app/YOUR_APP_ID/?l=fa" : ApiConfig.downloadUrl) + linkToDownload);
                    startActivity(smsIntent);
                } catch (Exception ex) {
                    // Any failure, such as no activity handling the sms: URI, is only logged.
                    AppUtils.logError(ContactDetailFragment.class, "fabClick");
                }
            }
        });
        fab_btn_gallery.setOnClickListener(view -> {

            if (contact != null && contact.userId > 0) {
                if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).openGalleryProfile(String.valueOf(contact.userId));
                } else {
                    ((MainActivity) getActivity()).openAuiIfValid(String.valueOf(contact.userId));
                }
            }
        });

        // Both call buttons need the contact to be in ContactController's cache and the own
        // profile to have a nonzero userId; otherwise the tap does nothing. The cached record's
        // mobile is used, not the one on the local contact, and the final flag is false here and
        // true for video.
        fab_btn_voice_call.setOnClickListener(view -> {
            if (ContactController.getInstance().contactsById.get(contact.userId) != null && ContactController.getInstance().getMyContact().userId != 0)
                ((MainActivity) getActivity()).startCall(new CallRequest(ContactController.getInstance().contactsById.get(contact.userId).mobile, ContactController.getInstance().getMyContact().mobile, contact.userId, false));
        });
        fab_btn_video_call.setOnClickListener(v1 -> {
            if (ContactController.getInstance().contactsById.get(contact.userId) != null && ContactController.getInstance().getMyContact().userId != 0)
                ((MainActivity) getActivity()).startCall(new CallRequest(ContactController.getInstance().contactsById.get(contact.userId).mobile, ContactController.getInstance().getMyContact().mobile, contact.userId, true));
        });

        // The tag is set only when the avatar finished loading from its URL (see loadAvatar), so
        // the gallery opens only for an avatar that actually loaded.
        iv_reveal_avatar.setOnClickListener(view -> {
            if (contact != null && contact.userId > 0 && iv_reveal_avatar.getTag() != null) {
                if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).openGalleryProfile(String.valueOf(contact.userId));
                } else {
                    ((MainActivity) getActivity()).openAuiIfValid(String.valueOf(contact.userId));
                }
            }
        });

        // Two ways in: a nonzero raw_contact_id means an address-book entry; otherwise the int
        // argument identifier names an app user.
        long raw = getArguments().getLong("raw_contact_id", 0);

        if (raw != 0) {
            // Each phone number of the raw contact is looked up in SmsApp.fileTypeIds, and the
            // first hit decides the user; which hit is first depends on the set's iteration order.
            Set<String> phones = AppUtils.getPhoneNumbers(raw);
            for (String number : phones) {
                if (SmsApp.fileTypeIds.containsKey(number)) {
                    int userId = SmsApp.fileTypeIds.get(number);
                    contact = ContactController.getInstance().contactsById.get(userId);
                    chatId = ChatroomManager.getGroupByServiceId(userId).groupId;
                    break;
                }
            }

            // No registered user matched, or the cache had no entry: build a local profile with
            // userId left at its default, named from the address book and using the first phone
            // number if there is one.
            if (contact == null) {
                contact = new UserProfile();
                // The long raw id is narrowed to int, which keeps only its low 32 bits.
                contact.role = (int) raw;
                contact.contactNickname = ContactController.getInstance().getContactName(raw);
                if (!phones.isEmpty())
                    contact.mobile = phones.iterator().next();
            } else {
                contact.role = (int) raw;
            }
        } else {
            identifier = getArguments().getInt("identifier");
            if (identifier != 0) {
                // The in-memory cache is tried first, then the stored copy from
                // SmsApp.dataManager.
                contact = ContactController.getInstance().contactsById.get(identifier);
                if (contact == null) {
                    contact = SmsApp.dataManager.loadContact(identifier);
                }
                chatId = ChatroomManager.getGroupByServiceId(identifier).groupId;
            }
        }

        // With no contact the screen closes at once; the button layout code after this block still
        // runs, and its contact checks are null-guarded.
        if (contact == null) {
            AppUtils.showToast(getString(R.string.toast_invalid_info));
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(layoutManager);
            itemTypes = new ArrayList<>();

            // An app user gets chat, and possibly gallery and call buttons. Any other contact gets
            // only the SMS invite button in green and a single row.
            if (contact.userId > 0) {
                hasChat = true;
                // The video button stays only when offlineMode is set and the device is not
                // low-end; otherwise it is removed and the main button is anchored to the app bar.
                if (AppSettings.getInstance().offlineMode && !SmsApp.isLowEndDevice) {
                    hasVideoCall = true;
                } else {
                    if (fab != null && fab_btn_video_call != null) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                        layoutParams.setAnchorId(appBarLayout.getId());
                        fab.setLayoutParams(layoutParams);
                        fab_btn_video_call.setVisibility(View.GONE);
                    }
                    hasVideoCall = false;
                }

                // The voice button is kept only in a debugBuild; otherwise it is removed and the
                // main button is anchored to the header.
                if (AppSettings.getInstance().debugBuild) {
                    hasVoiceCall = true;
                } else {
                    if (fab != null && fab_btn_voice_call != null) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                        layoutParams.setAnchorId(R.id.app_bar_header);
                        layoutParams.anchorGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM | Gravity.LEFT | Gravity.START;
                        fab.setLayoutParams(layoutParams);
                        fab_btn_voice_call.setVisibility(View.GONE);
                    }
                    hasVoiceCall = false;
                }

                fab.setImageResource(R.drawable.ic_chat_now);
                fab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getColor("primaryColor")));
                fab.setRippleColor(ThemeManager.getColor("primaryDarkColor"));
                // Row types of RVContactsDetailsAdapter
                if (contact.role > 0 || !TextUtils.isEmpty(contact.mobile)) {
                    itemTypes.add(-3);
                    if (!"pas".equalsIgnoreCase(AppSettings.getInstance().flavor)) {
                        itemTypes.add(3);
                    }
                    if (!TextUtils.isEmpty(contact.description))
                        itemTypes.add(-2);
                    itemTypes.add(2);
                } else {
                    itemTypes.add(-3);
                    if (!TextUtils.isEmpty(contact.description))
                        itemTypes.add(-2);
                    itemTypes.add(2);
                }

            } else {
                hasChat = false;
                itemTypes.add(3);
                AppUtils.setIcon(fab, R.drawable.ic_sms);
                fab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getColor(R.color.green_500)));
                fab.setRippleColor(AppUtils.getColor(R.color.green_600));

                fab_btn_voice_call.setVisibility(View.GONE);
                fab_btn_video_call.setVisibility(View.GONE);
                fab_btn_gallery.setVisibility(View.GONE);

                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                layoutParams.setAnchorId(R.id.app_bar_header);
                layoutParams.anchorGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM | Gravity.LEFT | Gravity.START;
                fab.setLayoutParams(layoutParams);
            }

            // Inside ComposeFragment the adapter gets the parent fragment as its host, otherwise
            // this fragment.
            if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
                adapter = new RVContactsDetailsAdapter(getActivity(), getParentFragment(), itemTypes, contact.role, chatId, contact.userId, contact.username, contact.description, contact.nickname);
            } else {
                adapter = new RVContactsDetailsAdapter(getActivity(), this, itemTypes, contact.role, chatId, contact.userId, contact.username, contact.description, contact.nickname);
            }

            mRecyclerView.setAdapter(adapter);
            // Consumes toolbar touches so they are not passed to views behind it.
            toolbar.setOnTouchListener((v12, event) -> true);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            // The menu is built later by onCreateOptionsMenu, whose conditions depend on the
            // contact resolved above.
            setHasOptionsMenu(true);
            updateSubtitle();

            loadAvatar();

            // Guarded so a second onCreateView on the same instance does not register twice;
            // onDestroyView undoes it.
            if (!SmsApp.getImageLoader().isRegistered(this))
                SmsApp.getImageLoader().register(this);

            if (contact.userId > 0 && AppUtils.isOnline()) {
                // Subscribes to every topic under this user's prefix, then 2000 ms later re-reads
                // the contact from the cache, which by then may hold fresh data. If the cache has
                // no entry, the screen closes just as it does when no contact is found. The check
                // is skipped when the fragment is no longer visible.
                TopicSubscriber.getInstance().subscribe("p/" + contact.userId + "/#");
                SmsApp.mainHandler.postDelayed(() -> {
                    if (isVisible()) {
                        contact = ContactController.getInstance().contactsById.get(contact.userId);
                        if (contact == null) {
                            AppUtils.showToast(getString(R.string.toast_invalid_info));
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            updateSubtitle();
                        }
                    }
                }, 2000);
            }
        }
        // Users with id up to 10, including device-only contacts at 0, lose the gallery and both
        // call buttons. Seeing your own profile also removes the call buttons.
        if (contact != null && contact.userId <= 10) {
            hideCalls = true;
            fab_btn_gallery.setVisibility(View.GONE);
            updateFabAnchors();
        }
        if (contact != null && contact.userId == ContactController.getInstance().getMyContact().userId) {
            hideCalls = true;
            updateFabAnchors();
        }

        // Start margins of the floating buttons, depending on which of them are shown
        int fabRight = 0, fabMiddle = 0, fabLeft = 0, fabMiddleWithGap = 0;
        // Margins step by 64 dp from a 16 dp edge. With all four visible: video 16, voice 80, main
        // 144, gallery 208 dp. With only voice or only video: that button 16, main 80, gallery
        // 144. With only gallery: main 16, gallery 80. Otherwise main 16. The values go by the
        // visibilities at this moment, before any scroll callback.
        if (fab.getVisibility() == View.VISIBLE && fab_btn_gallery.getVisibility() == View.VISIBLE && fab_btn_voice_call.getVisibility() == View.VISIBLE && fab_btn_video_call.getVisibility() == View.VISIBLE) {
            fabRight = AppUtils.dp(16 + 128);
            fabMiddle = AppUtils.dp(16 + 192);
            fabMiddleWithGap = AppUtils.dp(16 + 64);
            fabLeft = AppUtils.dp(16);
        } else if (fab_btn_gallery.getVisibility() == View.VISIBLE || fab_btn_voice_call.getVisibility() == View.VISIBLE || fab_btn_video_call.getVisibility() == View.VISIBLE) {
            if (fab_btn_voice_call.getVisibility() == View.VISIBLE || fab_btn_video_call.getVisibility() == View.VISIBLE) {
                if (fab_btn_video_call.getVisibility() != View.VISIBLE) {
                    fabRight = AppUtils.dp(16 + 64);
                    fabMiddle = AppUtils.dp(16 + 128);
                    fabMiddleWithGap = AppUtils.dp(16);
                } else if (fab_btn_voice_call.getVisibility() != View.VISIBLE) {
                    fabRight = AppUtils.dp(16 + 64);
                    fabMiddle = AppUtils.dp(16 + 128);
                    fabLeft = AppUtils.dp(16);
                }
            } else {
                fabRight = AppUtils.dp(16);
                fabMiddle = AppUtils.dp(16 + 64);
            }
        } else {
            fabRight = AppUtils.dp(16);
        }

        // These fresh LayoutParams replace the anchors set earlier, so all four buttons end up
        // anchored to the bottom of the app bar. When SmsApp.isPersianLanguage is set, the margin
        // moves to the right side and gravity mirrors to RIGHT.
        CoordinatorLayout.LayoutParams fab_params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        fab_params.setMargins(SmsApp.isPersianLanguage ? 0 : fabRight, 0, SmsApp.isPersianLanguage ? fabRight : 0, 0);
        fab_params.setAnchorId(appBarLayout.getId());
        fab_params.anchorGravity = Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        fab.setLayoutParams(fab_params);

        fab_params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        fab_params.setMargins(SmsApp.isPersianLanguage ? 0 : fabMiddle, 0, SmsApp.isPersianLanguage ? fabMiddle : 0, 0);
        fab_params.setAnchorId(appBarLayout.getId());
        fab_params.anchorGravity = Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        fab_btn_gallery.setLayoutParams(fab_params);

        fab_params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        fab_params.setMargins(SmsApp.isPersianLanguage ? 0 : fabMiddleWithGap, 0, SmsApp.isPersianLanguage ? fabMiddleWithGap : 0, 0);
        fab_params.setAnchorId(appBarLayout.getId());
        fab_params.anchorGravity = Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        fab_btn_voice_call.setLayoutParams(fab_params);

        fab_params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        fab_params.setMargins(SmsApp.isPersianLanguage ? 0 : fabLeft, 0, SmsApp.isPersianLanguage ? fabLeft : 0, 0);
        fab_params.setAnchorId(appBarLayout.getId());
        fab_params.anchorGravity = Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        fab_btn_video_call.setLayoutParams(fab_params);

        return v;
    }

    /**
     * Removes both call buttons and anchors the main button centered at the bottom of the header;
     * the null checks cover a view that was never bound.
     */
    private void updateFabAnchors() {
        if (fab != null && fab_btn_voice_call != null && fab_btn_video_call != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            layoutParams.setAnchorId(R.id.app_bar_header);
            layoutParams.anchorGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM | Gravity.LEFT | Gravity.START;
            fab.setLayoutParams(layoutParams);
            fab_btn_voice_call.setVisibility(View.GONE);
            fab_btn_video_call.setVisibility(View.GONE);
        }
    }

    /**
     * Subtitle rules: userId 0 gets none. Your own profile copies nickname into contactNickname
     * and shows online while the network is up. Ids 1 and 3 also show online while the network is
     * up. Everyone else shows online only when status equals "now", otherwise expireTime formatted
     * by AppUtils.formatTime. The headers are redrawn every time.
     */
    final void updateSubtitle() {
        if (contact.userId == 0) {
            subtitle = "";
        } else if (ContactController.getInstance().getMyContact().userId == contact.userId) {
            contact.contactNickname = contact.nickname;
            subtitle = AppUtils.isOnline() ? getString(R.string.online) : "";
        } else {
            if (1 == contact.userId || 3 == contact.userId) {
                subtitle = AppUtils.isOnline() ? getString(R.string.online) : "";
            } else {
                if ("now".equals(contact.status)) {
                    subtitle = getString(R.string.online);
                } else {
                    subtitle = AppUtils.formatTime(contact.expireTime);
                }
            }
        }
        updateHeaders();
    }

    /**
     * Both headers get the same name and subtitle, then again in a posted runnable. That runnable
     * runs on a later turn of the UI thread, after pending layout, so the values are reapplied
     * once the views have been measured.
     */
    private void updateHeaders() {
        toolbarHeaderView.setData(contact.getDisplayName(), subtitle);
        floatHeaderView.setData(contact.getDisplayName(), subtitle);
        toolbarHeaderView.post(() -> {
            toolbarHeaderView.setData(contact.getDisplayName(), subtitle);
            floatHeaderView.setData(contact.getDisplayName(), subtitle);
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Report is offered only for another app user with a mobile number who is not yet muted.
        // reportContact sets muted, so invalidating the menu afterwards hides it.
        if (contact != null && contact.userId > 0 && !TextUtils.isEmpty(contact.mobile) && !contact.muted && contact.userId != ContactController.getInstance().getMyContact().userId) {
            inflater.inflate(R.menu.menu_details, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_report) {
            // Reporting first asks for confirmation; only the positive button calls reportContact.
            AppUtils.createDialogBuilder(getContext())
                    .content(R.string.dlg_report_user_content)
                    .positiveText(R.string.dlg_yes)
                    .negativeText(R.string.dlg_no)
                    .onPositive(this::reportContact)
                    .show();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar's up button, shown as a close icon, uses the same exit path as back().
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs the network; offline it only shows a toast. userId is copied before the request so the
     * callback can ignore a result that arrives after the contact changed. It also ignores one
     * that arrives after the fragment stopped being visible.
     */
    private void reportContact(MaterialDialog dialog, DialogAction which) {
        if (AppUtils.isOnline()) {
            int userId = contact.userId;
            ContactController controller = ContactController.getInstance();
            ContactInfoListener listener = new ContactInfoListener() {
                @Override
                public void onContactLoaded(UserProfile user) {
                    // On success the contact is marked muted and shown by its own nickname. The
                    // adapter and the options menu are refreshed, and a ContactUpdateEvent2 for
                    // this chat is posted so other screens can refresh.
                    if (isVisible() && userId == contact.userId) {
                        contact.contactNickname = contact.nickname;
                        contact.muted = true;
                        updateSubtitle();
                        if (adapter != null) {
                            adapter.defaultName = contact.nickname;
                            adapter.notifyDataSetChanged();
                        }
                        if (getActivity() != null) {
                            getActivity().invalidateOptionsMenu();
                            SmsApp.getImageLoader().post(new ContactUpdateEvent2(chatId));
                        }
                    }
                }
            };
            // Fetches the contact's JSON from the API base URL; the result reaches the listener
            // above through ContactRepositoryCallback.
            HttpClient.getInstance().request(ApiConfig.baseUrl + "/contact/" + userId + ".json", 3, new ContactRepositoryCallback(controller, userId, listener));
        } else {
            AppUtils.showToast(SmsApp.appContext.getString(R.string.offline_error_message));
        }
    }

    /**
     * Loads the avatar URL first; the avatar path is passed as caller context and is reused as the
     * fallback source.
     */
    private void loadAvatar() {
        if (contact != null) {

            ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                    .setUri(contact.getAvatarUrl())
                    .setCallerContext(contact.getAvatarPath());
            HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
            hierarchyBuilder.setBackground(AppUtils.getDrawable(R.color.ripple_light));
            requestBuilder.setHierarchy(hierarchyBuilder.setAllImages(ImageScale.AVATAR_SCALE))
                    .setControllerListener(new ImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            // The load may finish after the view is destroyed, so both callbacks
                            // return early without a view.
                            if (getView() == null || iv_reveal_avatar == null)
                                return;
                            // A non-null tag is what enables opening the gallery from the avatar.
                            iv_reveal_avatar.setTag(contact.getAvatarPath());
                        }

                        @Override
                        public void onFailure() {
                            if (getView() == null || iv_reveal_avatar == null)
                                return;
                            // Clearing the tag keeps avatar taps disabled while the path is loaded
                            // as a plain image instead.
                            iv_reveal_avatar.setTag(null);
                            new ImageRequestBuilder()
                                    .setUri(contact.getAvatarPath())
                                    .into(iv_reveal_avatar);
                        }
                    }).into(iv_reveal_avatar);
        }
    }

    /**
     * Pops from the back stack that holds this fragment: a parent fragment's child manager when
     * nested in one of the three known parents, else the activity's manager. In ComposeFragment
     * the conversation is resumed before popping. Any exception is printed, not rethrown.
     */
    public void back() {
        try {
            if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
                ((ComposeFragment) getParentFragment()).resumeConversation();
                getParentFragment().getChildFragmentManager().popBackStack();
            } else if (getParentFragment() != null && getParentFragment() instanceof ComposeHostFragment) {
                getParentFragment().getChildFragmentManager().popBackStack();
            } else if (getParentFragment() != null && getParentFragment() instanceof PrivacyFragment) {
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Collapsed once the offset is within one toolbar height of the full scroll range.
        // Example: range 600, toolbar 56, offset -550 gives 550 ≥ 544, so the toolbar header shows
        // and the buttons hide.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - toolbar.getHeight()) {
            toolbarHeaderView.setVisibility(View.VISIBLE);

            if (hasChat && !hideCalls) {
                // INVISIBLE rather than GONE keeps the buttons' layout space; buttons removed
                // earlier with GONE are left alone by the flag checks.
                if (hasVideoCall) fab_btn_video_call.setVisibility(View.INVISIBLE);
                if (hasVoiceCall) fab_btn_voice_call.setVisibility(View.INVISIBLE);
                fab_btn_gallery.setVisibility(View.INVISIBLE);
            }
            fab.setVisibility(View.INVISIBLE);

        } else {
            toolbarHeaderView.setVisibility(View.GONE);

            if (hasChat && !hideCalls) {
                if (hasVideoCall) fab_btn_video_call.setVisibility(View.VISIBLE);
                if (hasVoiceCall) fab_btn_voice_call.setVisibility(View.VISIBLE);
                fab_btn_gallery.setVisibility(View.VISIBLE);
            }
            fab.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The dialog is created once and reused on later calls; onDetectionResult dismisses it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(getContext(), R.string.processing).show();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Text from a sent message is lowercased before resolving, unlike ShareEvent text, which is
     * resolved as given. Either way the answer comes back through onDetectionResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatSendEvent event) {
        showProgress();
        String text = event.content;
        LinkResolver resolver = new LinkResolver(text.toLowerCase(), this);
        try {
            resolver.resolve();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        showProgress();
        String text = event.content;
        LinkResolver resolver = new LinkResolver(text, this);
        try {
            resolver.resolve();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is dismissed for every result. The result is then handled only when the contact
     * has a username that differs from url, ignoring case, so a link back to this same profile
     * does nothing. Any failure is logged.
     */
    @Override
    public final void onDetectionResult(Object result, String url, int active, String extra, long time) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (contact.username != null && !contact.username.equalsIgnoreCase(url)) {
                AppUtils.handleDetectionResponse(getActivity(), this, result, url, time, active, extra);
            }
        } catch (Exception ex) {
            AppUtils.logError(ContactDetailFragment.class, "GetDetectionResponse");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent event) {
        // Matched by chat group id, not user id.
        if (event.groupId == chatId) {
            loadAvatar();
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactNameEvent event) {
        // The headers are redrawn only when the contact has no fallbackName; the adapter's default
        // name follows the event either way.
        if (event.userId == contact.userId) {
            if (TextUtils.isEmpty(contact.fallbackName))
                updateHeaders();
            adapter.defaultName = event.name;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactStatusEvent event) {
        if (event.userId == contact.userId)
            updateSubtitle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactMembersEvent event) {
        if (event.userId == contact.userId) {
            // The adapter gets the current row types along with the new description.
            adapter.updateDescription(event.description, itemTypes);
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactAvatarEvent event) {
        if (event.userId == contact.userId) {
            adapter.username = event.username;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so no events reach a destroyed view.
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
    }
}
