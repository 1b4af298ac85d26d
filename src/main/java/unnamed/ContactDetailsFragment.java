/*
 * Shows the signed-in user's own contact profile, read from ContactController.getMyContact() on
 * each refresh, in a collapsing app bar with two header views, an avatar, two floating buttons and
 * a sectioned RecyclerView. onCreateView wires and themes the views, anchors both buttons to the
 * app bar and registers with SmsApp.getImageLoader() so the @Subscribe handlers get events;
 * onDestroy undoes that registration. Avatar, name, description and username events update the
 * header or adapter only when their userId matches the user's own. Chat-send and share events show
 * a progress dialog and pass their text to a LinkResolver; onDetectionResult dismisses that dialog
 * and hands the result on.
 */
package unnamed;

import com.pelbenix.messenger.R;

import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.BaseActivity;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.adapter.RVContactsDetailsAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.HeaderView;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives app bar scroll offsets through onOffsetChanged, which switches between the collapsed
 * header and the two buttons.
 */
public class ContactDetailsFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, KeyboardListener {
    public static final String TAG;
    private FloatingActionButton callFab, chatFab;
    private HeaderView secondaryHeader, primaryHeader;
    private CollapsingToolbarLayout collapsingToolbar;
    SimpleDraweeView avatarView;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private FrameLayout contentFrame;

    private RVContactsDetailsAdapter adapter;
    /**
     * Set in onAttach and used for the layout manager, the adapter and the chat-send progress
     * dialog, so it must be set before onCreateView.
     */
    private MainActivity activity;
    /**
     * The order of these codes is the order of the adapter's sections; the same list is passed
     * again to updateDescription.
     */
    private List<Integer> sectionTypes;
    /**
     * Holds the most recent dialog from a send or share event; a second event replaces the
     * reference before the first dialog is dismissed.
     */
    private MaterialDialog progressDialog;

    static {
        TAG = "ahi";
    }

    public static ContactDetailsFragment newInstance() {
        return new ContactDetailsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The field stays null when the context is not an Activity, and the cast requires the host
        // to be a MainActivity.
        if (context instanceof Activity)
            activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.details_layout_main, container, false);

        // Without this, home/up taps never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        AppBarLayout appBarLayout = view.findViewById(R.id.appbar_layout);
        contentFrame = view.findViewById(R.id.content_frame);
        progressBar = view.findViewById(R.id.progress_bar);
        RecyclerView rv = view.findViewById(R.id.details_list);
        toolbar = view.findViewById(R.id.toolbar);
        primaryHeader = view.findViewById(R.id.header_view_primary);
        secondaryHeader = view.findViewById(R.id.header_view_secondary);
        collapsingToolbar = view.findViewById(R.id.main_collapsing);
        chatFab = view.findViewById(R.id.chat_fab);
        callFab = view.findViewById(R.id.call_fab);
        avatarView = view.findViewById(R.id.avatar_view);

        contentFrame.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        collapsingToolbar.setContentScrimColor(ThemeManager.getColor("primaryColor"));
        chatFab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getColor("primaryColor")));
        chatFab.setRippleColor(ThemeManager.getColor("primaryDarkColor"));
        callFab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getColor("primaryColor")));
        callFab.setRippleColor(ThemeManager.getColor("primaryDarkColor"));

        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(activity);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);

        // With any flavor other than "pas" the list is [-3, 0, -2, -1]; with "pas" (any case) it
        // is [-3, -2, -1].
        sectionTypes = new ArrayList<>();
        sectionTypes.add(-3);
        if (!"pas".equalsIgnoreCase(AppSettings.getInstance().flavor))
            sectionTypes.add(0);
        sectionTypes.add(-2);
        sectionTypes.add(-1);

        adapter = new RVContactsDetailsAdapter(activity, sectionTypes, ContactController.getInstance().getMyContact().userId);
        rv.setAdapter(adapter);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24px);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTypeface(SmsApp.lightFont);
        collapsingToolbar.setExpandedTitleTypeface(SmsApp.lightFont);
        // A blank title keeps the collapsing layout's own title text empty, while the header views
        // show the nickname.
        collapsingToolbar.setTitle(" ");

        // The anchors set below read getId() after this call, so this reassignment must come
        // first.
        appBarLayout.setId(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);

        // Both buttons hang from the bottom of the app bar, on the right for Persian and on the
        // left otherwise. The call button's 80dp margin puts it 64dp further in than the chat
        // button's 16dp.
        CoordinatorLayout.LayoutParams fabParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        fabParams.setMargins(AppUtils.dp(16), 0, AppUtils.dp(16), 0);
        fabParams.setAnchorId(appBarLayout.getId());
        fabParams.anchorGravity = (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT) | Gravity.BOTTOM;
        chatFab.setLayoutParams(fabParams);

        CoordinatorLayout.LayoutParams callFabParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        callFabParams.setMargins(AppUtils.dp(80), 0, AppUtils.dp(80), 0);
        callFabParams.setAnchorId(appBarLayout.getId());
        callFabParams.anchorGravity = (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT) | Gravity.BOTTOM;
        callFab.setLayoutParams(callFabParams);

        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the user's own contact has a positive userId.
                if (ContactController.getInstance().getMyContact().userId > 0) {
                    // When this screen sits inside a ComposeFragment already showing this user's
                    // chat, it goes back to that chat. Otherwise MainActivity opens compose with a
                    // ChatOpenRequest for the user's own id.
                    if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment &&
                            ChatroomManager.getCurrentGroupId() == ContactController.getInstance().getMyContact().userId)
                        ContactDetailsFragment.this.back();
                    else
                        ((MainActivity) getActivity()).openComposeDelayed(new ChatOpenRequest(0L, ContactController.getInstance().getMyContact().userId, false, 0L));
                }
            }
        });

        // Same as tapping the avatar. A ComposeFragment parent opens the gallery itself. Otherwise,
        // the gallery replaces frame_content on the child back stack, which back() later
        // pops.
        callFab.setOnClickListener(v -> {
            if (getParentFragment() instanceof ComposeFragment) {
                ((ComposeFragment) getParentFragment()).openGalleryProfile(String.valueOf(ContactController.getInstance().getMyContact().userId));
            } else {
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_to_top, R.anim.slide_out_to_top, R.anim.slide_in_to_bottom, R.anim.slide_out_to_bottom)
                        .replace(R.id.frame_content, GalleryFragment.newInstance(String.valueOf(ContactController.getInstance().getMyContact().userId)))
                        .addToBackStack(GalleryFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        // The placeholder starts disabled, so taps do nothing until updateHeader's image load
        // succeeds and enables the view.
        avatarView.setImageResource(R.drawable.graphic);
        avatarView.setEnabled(false);

        updateHeader();
        // Setting a click listener does not enable the view, so this only fires after a successful
        // avatar load.
        avatarView.setOnClickListener(v -> {
            if (getParentFragment() instanceof ComposeFragment) {
                ((ComposeFragment) getParentFragment()).openGalleryProfile(String.valueOf(ContactController.getInstance().getMyContact().userId));
            } else {
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_to_top, R.anim.slide_out_to_top, R.anim.slide_in_to_bottom, R.anim.slide_out_to_bottom)
                        .replace(R.id.frame_content, GalleryFragment.newInstance(String.valueOf(ContactController.getInstance().getMyContact().userId)))
                        .addToBackStack(GalleryFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        // The isRegistered check stops a second registration when the view is created again, for
        // example on return from a back stack.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);

        return view;
    }

    @Override
    public void onDestroy() {
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns early while the own userId is 0, leaving the placeholder avatar and skipping the
     * adapter refresh.
     */
    private void updateHeader() {
        if (ContactController.getInstance().getMyContact().userId == 0) return;
        primaryHeader.setTitle(ContactController.getInstance().getMyContact().nickname);
        secondaryHeader.setTitle(ContactController.getInstance().getMyContact().nickname);
        primaryHeader.setSubtitle(null);
        secondaryHeader.setSubtitle(null);

        // An empty avatar path gives the placeholder on the primary color, kept disabled.
        // Otherwise the URL loads center-cropped over the placeholder drawable, with the path as
        // caller context, and only onSuccess enables taps.
        if (TextUtils.isEmpty(ContactController.getInstance().getMyContact().getAvatarPath())) {
            avatarView.setImageResource(R.drawable.graphic);
            avatarView.setBackgroundColor(SmsApp.getPrimaryColor());
            avatarView.setEnabled(false);
        } else {
            ImageRequestBuilder imageRequest = new ImageRequestBuilder()
                    .setUri(ContactController.getInstance().getMyContact().getAvatarUrl())
                    .setCallerContext(ContactController.getInstance().getMyContact().getAvatarPath());
            Drawable defaultDrawable = AppUtils.getDrawable(R.drawable.graphic);
            HierarchyBuilder hierarchy = new HierarchyBuilder();
            hierarchy.setBackground(defaultDrawable);
            imageRequest.setHierarchy(hierarchy.setAllImages(ImageScale.CENTER_CROP))
                    .setControllerListener(new ImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            avatarView.setEnabled(true);
                        }
                    })
                    .into(avatarView);
        }

        // Refreshes the section rows so they show the current contact data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home/up, goes back, and returning true marks the item as
        // handled.
        back();
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when fully expanded and grows more negative as the bar collapses.
        // For example, with a scroll range of 400 and a toolbar height of 56, once |offset|
        // reaches 344 the primary header shows and both buttons are hidden. INVISIBLE keeps their
        // anchored layout in place.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - toolbar.getHeight()) {
            primaryHeader.setVisibility(View.VISIBLE);
            chatFab.setVisibility(View.INVISIBLE);
            callFab.setVisibility(View.INVISIBLE);
        } else {
            primaryHeader.setVisibility(View.GONE);
            chatFab.setVisibility(View.VISIBLE);
            callFab.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatSendEvent event) {
        // Send text is lowercased before resolving, and the dialog uses the attached activity.
        progressDialog = AppUtils.createProgressDialog(activity, R.string.in_progress).show();
        String input = event.content.toLowerCase();
        LinkResolver resolver = new LinkResolver(input, this);
        try {
            resolver.resolve();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        // Unlike the send handler, shared text keeps its case and the dialog uses getContext().
        progressDialog = AppUtils.createProgressDialog(getContext(), R.string.in_progress).show();
        String input = event.content;
        LinkResolver resolver = new LinkResolver(input, this);
        try {
            resolver.resolve();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiErrorEvent event) {
        try {
            // For {"data":{"username":["x"]}} the toast is "x". When "data" is an object,
            // "message" is ignored, and no toast appears if "username" is absent. A non-JSON
            // response only prints the JSONException.
            JSONObject errorJson = new JSONObject(event.response);
            if (errorJson.has("data") && errorJson.get("data") instanceof JSONObject) {
                JSONObject dataJson = errorJson.getJSONObject("data");
                if (dataJson.has("username"))
                    AppUtils.showToast(dataJson.getJSONArray("username").getString(0));
            } else if (errorJson.has("message") && !TextUtils.isEmpty(errorJson.getString("message"))) {
                AppUtils.showToast(errorJson.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDetectionResult(Object caller, String type, int status, String value, long id) {
        try {
            // Dismisses only a dialog that is still showing, so a repeated result does no harm.
            // Any exception here or in the handler is logged and not rethrown.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            AppUtils.handleDetectionResponse(getActivity(), this, caller, type, id, status, value);
        } catch (Exception e) {
            AppUtils.logError(ContactDetailsFragment.class, "GetDetectionResponse");
        }
    }

    /**
     * An open gallery closes first. Only then is the screen itself removed, from whichever back
     * stack holds it.
     */
    public void back() {
        try {
            // Only a GalleryFragment or GalleryPagerFragment in frame_content is closed here, and
            // only while the child back stack has entries.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                if (getChildFragmentManager().findFragmentById(R.id.frame_content) instanceof GalleryFragment) {
                    ((GalleryFragment) getChildFragmentManager().findFragmentById(R.id.frame_content)).popFragment();
                    return;
                } else if (getChildFragmentManager().findFragmentById(R.id.frame_content) instanceof GalleryPagerFragment) {
                    ((GalleryPagerFragment) getChildFragmentManager().findFragmentById(R.id.frame_content)).closeFragment();
                    return;
                }
            }

            // A ComposeFragment parent resumes its conversation before its child stack is popped,
            // and a ComposeHostFragment parent is only popped. Any other case pops the activity's
            // stack. Exceptions, such as a detached fragment, are printed and swallowed.
            if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
                ((ComposeFragment) getParentFragment()).resumeConversation();
                getParentFragment().getChildFragmentManager().popBackStack();
            } else if (getParentFragment() != null && getParentFragment() instanceof ComposeHostFragment) {
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent event) {
        if (event.userId == ContactController.getInstance().getMyContact().userId) {
            updateHeader();
            // Hides the progress bar once the user's own avatar change arrives.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactNameEvent event) {
        if (event.userId == ContactController.getInstance().getMyContact().userId) {
            updateHeader();
            // updateHeader has already notified the adapter before defaultName changes, so this
            // second notify is what shows the new name.
            adapter.defaultName = event.name;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactMembersEvent event) {
        if (event.userId == ContactController.getInstance().getMyContact().userId) {
            adapter.updateDescription(event.description, sectionTypes);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactAvatarEvent event) {
        if (event.userId == ContactController.getInstance().getMyContact().userId) {
            // Changes only the adapter's username field; the header is not refreshed.
            adapter.username = event.username;
            adapter.notifyDataSetChanged();
        }
    }

}
