/*
 * Shows one group's details screen: a collapsing header with the group avatar, title and member
 * count, a settings list from RVGroupDetailsAdapter, and a first page of members from
 * RVMembersCardAdapter. onViewCreated reads the group from ChatroomManager and uses the current
 * role to choose the list rows, the floating button's action and the options menu. It then loads
 * members on a background thread and subscribes to one topic per member. Avatar, rename, leave,
 * kick and add-member actions go out through GroupController or GroupApi, and the request id is
 * kept in pendingRequestId. Results come back as EventBus events handled on the main thread, which
 * update the lists, headers and toasts; onDestroyView cancels the pending refresh and drops the
 * image-loader registrations and topic subscriptions.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.RVGroupDetailsAdapter;
import com.pelbenix.messenger.adapter.RVMembersCardAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.HeaderView;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import unnamed.AppUtils;
import unnamed.AttachmentItem;
import unnamed.AvatarChangeEvent;
import unnamed.BaseFragment;
import unnamed.BitmapEntry;
import unnamed.ChannelActionType;
import unnamed.ChannelErrorEvent;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.ContactNameEvent;
import unnamed.ContactStatusEvent;
import unnamed.EventLogger;
import unnamed.GroupActionEvent;
import unnamed.GroupApi;
import unnamed.GroupController;
import unnamed.GroupInfo2;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.HierarchyBuilder;
import unnamed.ImageLoadListener;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.MessageDatabase;
import unnamed.PhotoPickerFragment;
import unnamed.TopicSubscriber;
import unnamed.RequestCallback;
import unnamed.RequestResult;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TaskThreads;
import unnamed.ThemeManager;
import unnamed.UserProfile;

/**
 * Registers itself with the AppBarLayout in onViewCreated, so onOffsetChanged can show the toolbar
 * header only when the bar is fully collapsed.
 */
public class GroupDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.floatHeaderView)
    HeaderView floatHeaderView;
    @BindView(R.id.toolbarHeaderView)
    HeaderView toolbarHeaderView;
    @BindView(R.id.ivAvatar)
    SimpleDraweeView ivAvatar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ln_header)
    LinearLayout ln_header;
    @BindView(R.id.avatarProgress)
    ProgressView avatarProgress;
    @BindView(R.id.avatar_background)
    RelativeLayout avatar_background;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.recyclerViewMember)
    RecyclerView recyclerViewMember;
    @BindView(R.id.cardview_settings)
    CardView cardview_settings;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_more)
    Button btn_more;
    @BindView(R.id.progressBarMember)
    ProgressView progressBarMember;
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;
    /**
     * Overwritten in onViewCreated by a color derived from groupId. Whatever it holds must be a
     * string Color.parseColor accepts.
     */
    String headerColor = "#dddddd";
    /**
     * Static, like groupRole and the two adapters, so these values are shared by every instance of
     * this fragment. Each onViewCreated overwrites them, and the click listeners and menu read
     * whatever value is current when they run.
     */
    static long groupId;
    static int groupRole;
    GroupInfo2 group;
    File avatarFile = null;
    /**
     * Row types handed to RVGroupDetailsAdapter, chosen from groupRole and the avatar path in
     * onViewCreated.
     */
    int[] itemTypes;
    /**
     * The current member page. Every refreshTask run replaces it, and groupLeave and groupKick
     * events remove entries from it in place.
     */
    List<UserProfile> members;
    private static RVGroupDetailsAdapter detailsAdapter;
    static RVMembersCardAdapter membersAdapter;
    /**
     * Request codes that route results in onActivityResult. pickAvatarRequestCode is also passed
     * to PhotoPickerFragment, so both the gallery path and the camera path end in the avatar
     * upload branch.
     */
    private final int pickAvatarRequestCode = 101;
    private final int pickMediaRequestCode = 102;
    private final int identifierRequestCode = 110;
    /**
     * Maximum number of members read per database load. It is also the member count above which
     * btn_more is offered.
     */
    private final int pageSize = 50;


    MaterialDialog progressDialog;
    /**
     * pendingRequestId holds the id of the last request this fragment sent; an event whose
     * requestId equals it, ignoring case, is treated as this fragment's own and gets a toast. It
     * starts as "-1". selectedPath holds the camera output path from AppUtils.capturePhoto, which
     * is read back when the pickMediaRequestCode result arrives.
     */
    String pendingRequestId = "-1", selectedPath;
    /**
     * User ids subscribed by the initial load in onViewCreated, kept so onDestroyView can
     * unsubscribe the same topics. refreshTask neither subscribes nor changes this list.
     */
    List<Integer> cachedMemberIds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_details, container, false);
        // Fills every @BindView field from rootView. Until this runs, all view fields are null.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // A missing argument reads as 0, which the next check rejects.
        groupId = getArguments().getLong("groupId", 0);
        group = ChatroomManager.getGroup(groupId);

        // Leaves before any view setup, listener, adapter or thread is created. With a
        // non-positive id, no cached group, or a group whose id is 0, there is nothing to show.
        if (groupId <= 0 || group == null || group.groupId == 0) {
            back();
            return;
        }
        // The header background comes from the group id, not from the theme; the theme colors
        // below cover the other surfaces.
        headerColor = AppUtils.getColorHex(groupId);
        avatar_background.setBackgroundColor(Color.parseColor(headerColor));


        fl_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        tv_title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        ln_header.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        btn_more.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        btn_more.setTextColor(ThemeManager.getColor("cardviewHeaderText"));

        recyclerViewMember.setBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        cardview_settings.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));

        // Each list gets its own WrapLinearLayoutManager, because a layout manager instance cannot
        // serve two RecyclerViews.
        WrapLinearLayoutManager lm = new WrapLinearLayoutManager(getActivity());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.setNestedScrollingEnabled(false);

        WrapLinearLayoutManager lmMember = new WrapLinearLayoutManager(getActivity());

        recyclerViewMember.setHasFixedSize(true);
        recyclerViewMember.setLayoutManager(lmMember);
        recyclerViewMember.setNestedScrollingEnabled(false);
        // With no item animator, the notifyItemChanged and notifyDataSetChanged calls from the
        // event handlers redraw rows without change animations.
        recyclerViewMember.setItemAnimator(null);

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is non-null only after loadAvatar's success callback. Fullscreen
                // therefore opens only for an avatar that actually loaded, never for the
                // placeholder.
                if (!TextUtils.isEmpty(group.getUri()) && ivAvatar.getTag() != null) {
                    ((ComposeFragment) getParentFragment()).openFullscreenImage(group.getUri());
                }
            }
        });

        // loadAvatar sets or clears the avatar tag, which both the click above and the floating
        // button's delete option depend on.
        loadAvatar();
        collapsingToolbar.setCollapsedTitleTypeface(SmsApp.lightFont);
        collapsingToolbar.setExpandedTitleTypeface(SmsApp.lightFont);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setContentScrimColor(ThemeManager.getColor("primaryColor"));
        collapsingToolbar.setTitle("");

        // The app bar gets a fixed id here because setAnchorId below needs a view id to anchor the
        // floating button to.
        appBarLayout.setId(R.id.app_layout);
        appBarLayout.addOnOffsetChangedListener(this);

        CoordinatorLayout.LayoutParams fabParam = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fabParam.setMargins(AppUtils.dp(16),0,AppUtils.dp(16),0);
        fabParam.setAnchorId(appBarLayout.getId());
        // Anchors the button to the bottom edge of the app bar: on the right when
        // SmsApp.isPersianLanguage is set, on the left otherwise.
        fabParam.anchorGravity = Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT);
        fab.setLayoutParams(fabParam);
        fab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getColor("primaryColor")));
        fab.setRippleColor(ThemeManager.getColor("primaryDarkColor"));


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // groupRole is read at click time, after onViewCreated has assigned it. Any role
                // above zero gets the avatar menu; for other roles the button acts as back, which
                // matches the navigation_back icon set below.
                if (groupRole > 0) {
                    List<CharSequence> order = new ArrayList<>();
                    order.add(getString(R.string.pick_from_gallery));
                    order.add(getString(R.string.pick_from_storage));
                    // The delete item is added only when an avatar has loaded, so index 2 in the
                    // callback can only be chosen when it exists.
                    if (ivAvatar.getTag() != null) {
                        order.add(getString(R.string.delete_avatar));
                    }
                    MaterialDialog.ListCallback callback = new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            switch (which) {
                                case 0:
                                    // The gallery result returns to onActivityResult under
                                    // pickAvatarRequestCode, which starts the upload.
                                    PhotoPickerFragment.openPicker(GroupDetailFragment.this, pickAvatarRequestCode);
                                    break;
                                case 1:
                                    // The returned path is kept in selectedPath because the camera
                                    // result under pickMediaRequestCode must open that same file
                                    // in PhotoPickerFragment.
                                    selectedPath = AppUtils.capturePhoto(GroupDetailFragment.this, pickMediaRequestCode);
                                    break;
                                case 2:
                                    // Constructing the controller with DELETE is the only step
                                    // taken here, and the object is not kept. Any reply arrives
                                    // through the groupAvatar event.
                                    new GroupController(ChannelActionType.DELETE, String.valueOf(group.groupId), null, null);
                                    break;
                            }
                        }
                    };
                    AppUtils.createDialogBuilder(getActivity())
                            .items(order)
                            .itemsCallback(callback)
                            .show();

                } else
                    back();
            }
        });

        // The member-count plural is filled from the chat's memberCount, both as the quantity and
        // as the formatted number.
        toolbarHeaderView.setData(group.title, String.valueOf(getResources().getQuantityString(R.plurals.GroupMembers, ChatroomManager.getGroup(groupId).memberCount, ChatroomManager.getGroup(groupId).memberCount)));
        floatHeaderView.setData(group.title, String.valueOf(getResources().getQuantityString(R.plurals.GroupMembers, ChatroomManager.getGroup(groupId).memberCount, ChatroomManager.getGroup(groupId).memberCount)));
        // The role is fetched after the click listeners are attached. That order is harmless,
        // because the listeners read groupRole only when they fire.
        groupRole = ChatroomManager.getGroupRole(new long[]{groupId}).intValue();

        // Role 2 always gets {9, 11, 8}. Other roles get 9 in front only when avatarPath is
        // non-null and non-empty. For example, role 1 with avatarPath "a.jpg" gives {9, 5}, while
        // role 1 with "" or null gives {5}.
        if (groupRole == 2) {
            itemTypes = new int[]{9, 11, 8};
            fab.setImageResource(R.drawable.pencil);
        } else if (groupRole == 1) {
            if (group.avatarPath != null) {
                if (group.avatarPath.length() == 0)
                    itemTypes = new int[]{5};
                else itemTypes = new int[]{9, 5};
            } else {
                itemTypes = new int[]{5};
            }
            fab.setImageResource(R.drawable.pencil);

        } else {
            if (group.avatarPath != null) {
                if (group.avatarPath.length() == 0)
                    itemTypes = new int[]{4};
                else itemTypes = new int[]{9, 4};
            } else {
                itemTypes = new int[]{4};
            }
            fab.setImageResource(R.drawable.navigation_back);
        }

        // Replaces the static adapter, so the image-loader checks below act on this new instance.
        detailsAdapter = new RVGroupDetailsAdapter(GroupDetailFragment.this, itemTypes, groupId, groupRole, group);
        recyclerView.setAdapter(detailsAdapter);

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ComposeFragment) getParentFragment()).openSearchMember(groupId);
            }
        });


        // The fragment registers itself with the image loader only once, even if the view is
        // recreated. onDestroyView removes this registration.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);

        // These two checks leave detailsAdapter registered, after first removing any registration
        // it already had.
        if (detailsAdapter != null && SmsApp.getImageLoader().isRegistered(detailsAdapter))
            SmsApp.getImageLoader().unregister(detailsAdapter);

        if (detailsAdapter != null && !SmsApp.getImageLoader().isRegistered(detailsAdapter)) {
            SmsApp.getImageLoader().register(detailsAdapter);
        }

        // The database read runs off the main thread, and only adapter creation and visibility
        // changes are posted back to the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing is loaded, subscribed or scheduled unless the fragment still has its view
                // when this thread runs.
                if (getView() != null) {
                    // Reads at most pageSize (50) members of this group from the local database.
                    members = MessageDatabase.loadMembers(groupId, false, pageSize);
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The members adapter is created only after the first load, so the
                            // event handlers that test membersAdapter for null skip their work
                            // until then.
                            membersAdapter = new RVMembersCardAdapter(GroupDetailFragment.this, members, groupRole, groupId);
                            recyclerViewMember.setAdapter(membersAdapter);
                            if (AppUtils.isNetworkAvailable()) {
                                // The spinner shows only while the device is online and no members
                                // are stored yet. When offline it keeps the visibility from the
                                // layout.
                                progressBarMember.setVisibility((members.size() == 0) ? View.VISIBLE : View.GONE);
                            }
                            // btn_more appears only when the group reports more members than one
                            // page holds and at least one was loaded. For example, memberCount 120
                            // with 50 loaded shows it, while memberCount 40 hides it.
                            btn_more.setVisibility((ChatroomManager.getGroup(groupId).memberCount > pageSize && members.size() > 0) ? View.VISIBLE : View.GONE);
                        }
                    });

                    List<Integer> subscribedIds = new ArrayList<>();
                    for (UserProfile member : members) {
                        // Only positive ids are subscribed. Members with negated ids, such as
                        // those the "deleted" event writes, are skipped.
                        if (member.userId > 0) {
                            TopicSubscriber.getInstance().subscribe("p/" + member.userId + "/#");
                            subscribedIds.add(member.userId);
                        }
                    }
                    cachedMemberIds = subscribedIds;

                    // A second load after 4000 ms picks up members stored in the database after
                    // this first read, for example when a server fetch completes.
                    scheduleMemberRefresh(4000);
                }
            }
        }).start();


    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar is installed as the action bar on every resume, with the up arrow enabled. A
        // tap on it arrives in onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource depends on groupRole. Role 2 gets the owner menu, role 1 the admin
        // menu, and any other value the member menu.
        if (groupRole == 2)
            inflater.inflate(R.menu.menu_group_details_owner, menu);
        else if (groupRole == 1)
            inflater.inflate(R.menu.menu_group_details_admin, menu);
        else
            inflater.inflate(R.menu.menu_group_details_member, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The same menu item deletes the group for role 2 and leaves it for every other role. Both
        // paths ask for confirmation first.
        if (id == R.id.leaveGroup) {
            if (groupRole == 2) {
                AppUtils.createDialogBuilder(getActivity())
                        .title(R.string.delete_group)
                        .content(R.string.delete_group_permission)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                GroupApi api = new GroupApi();
                                try {
                                    // The returned id is stored so that a ChannelErrorEvent for
                                    // this request can be matched and shown as a toast.
                                    pendingRequestId = GroupApi.requestWhenConnected(new RequestCallback() {
                                        @Override
                                        public void onSuccess(RequestResult result) {
                                            // The callback can run after the fragment is detached,
                                            // so it pops the back stack only when an activity is
                                            // still attached. popBackStack(0,
                                            // POP_BACK_STACK_INCLUSIVE) removes the entry with id
                                            // 0 and every entry above it.
                                            if (getActivity() != null)
                                                getActivity()
                                                        .getSupportFragmentManager()
                                                        .popBackStack(0,
                                                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }

                                        @Override
                                        public void onError(RequestResult result, Throwable error) {
                                            AppUtils.showToast(R.string.unknownError);
                                        }
                                    }, group.groupId);
                                    // A 403 response from this follow-up fetch closes the screen
                                    // the same way a success does; any other error is ignored on
                                    // this path.
                                    GroupApi.fetchGroupDelayed(group.groupId, new HttpCallback() {
                                        @Override
                                        public void onSuccess(HttpResponse response) {  }

                                        @Override
                                        public void onError(HttpResponse response) {
                                            if (response.code == 403) {
                                                if (getActivity() != null)
                                                    getActivity()
                                                            .getSupportFragmentManager()
                                                            .popBackStack(0,
                                                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    // The error is logged under the "gap1" event name and the user
                                    // sees a generic failure toast.
                                    e.printStackTrace();
                                    EventLogger.logEvent("gap1", "error : " + e.toString());
                                    AppUtils.showToast(R.string.operation_failed);
                                }

                            }
                        }).show();
            } else {
                AppUtils.createDialogBuilder(getActivity())
                        .title(R.string.leaveGroup)
                        .content(R.string.leaveGroupPermission)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                GroupApi api = new GroupApi();
                                try {
                                    // Leaving uses sendWhenConnected, whereas the owner's delete
                                    // uses requestWhenConnected. The returned id is also matched
                                    // by the groupLeave event to show the "left group" toast.
                                    pendingRequestId = GroupApi.sendWhenConnected(new RequestCallback() {
                                        @Override
                                        public void onSuccess(RequestResult result) {
                                            if (getActivity() != null)
                                                getActivity()
                                                        .getSupportFragmentManager()
                                                        .popBackStack(0,
                                                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }

                                        @Override
                                        public void onError(RequestResult result, Throwable error) {
                                            AppUtils.showToast(R.string.unknownError);
                                        }
                                    }, group.groupId);

                                    // Unlike the delete path, any error other than 403 here shows
                                    // leaved_group_failed, but only while an activity is still
                                    // attached.
                                    GroupApi.fetchGroupDelayed(group.groupId, new HttpCallback() {
                                        @Override
                                        public void onSuccess(HttpResponse response) {}
                                        @Override
                                        public void onError(HttpResponse response) {
                                            if (getActivity() != null) {
                                                if (response.code == 403) {
                                                    getActivity()
                                                            .getSupportFragmentManager()
                                                            .popBackStack(0,
                                                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                } else
                                                    AppUtils.showToast(getString(R.string.leaved_group_failed));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    EventLogger.logEvent("gap1", "error : " + e.toString());
                                    AppUtils.showToast(R.string.operation_failed);
                                }
                            }
                        })
                        .show();
            }

            return true;
        } else if (id == R.id.show_admin) {
            ((ComposeFragment) getParentFragment()).openShowAdmin(null, 1, group.groupId);
            return true;
        } else if (id == R.id.rename_group) {
            AppUtils.createDialogBuilder(getActivity())
                    .title(R.string.changeGroupName)
                    .content(R.string.setNewName)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .inputRange(1, 50)
                    .input("", group.title, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            // The trimmed name is sent with an empty third argument. The new title
                            // is shown later, when the groupName event reloads the group.
                            String name = input.toString().trim();
                            new GroupController(ChannelActionType.RENAME, String.valueOf(group.groupId), "", name);
                        }
                    })
                    .show();

            return true;
        }
        else if (id == R.id.add_member) {
            ((ComposeFragment) getParentFragment()).openSearchMember(groupId);
        }else if (id == android.R.id.home) {
            // The action-bar up arrow follows the same path as the floating button for members,
            // through back().
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // A kick or add-member progress dialog is dismissed on pause. The handlers that dismiss it
        // later check for null but still work on a dialog that is no longer showing.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onPause();
    }

    /**
     * Loads the group avatar from group.getUri(), with the group path as caller context. Loaded
     * images are center-cropped, and the placeholder is fit-centered.
     */
    private void loadAvatar() {
        ImageRequestBuilder builder = new ImageRequestBuilder()
                .setUri(group.getUri())
                .setCallerContext(group.getPath());
        HierarchyBuilder hierarchy = new HierarchyBuilder()
                .setAllImages(ImageScale.CENTER_CROP);
        hierarchy.setPlaceholderImage(AppUtils.getDrawable(R.drawable.default_group_avatar));
        hierarchy.setPlaceholderImageScaleType(ImageScale.FIT_CENTER);
        builder.setHierarchy(hierarchy)
                .setControllerListener(new ImageLoadListener() {
                    @Override
                    public void onSuccess() {
                        // A path in the tag marks the avatar as loaded. The fullscreen click and
                        // the delete item both test for it.
                        ivAvatar.setTag(group.getPath());
                    }

                    @Override
                    public void onFailure() {
                        // Clears the marker, then loads group.getPath() with a fresh request. That
                        // request sets no listener, so the tag stays null whatever it shows.
                        ivAvatar.setTag(null);
                        new ImageRequestBuilder().setUri(group.getPath()).into(ivAvatar);
                    }
                }).into(ivAvatar);
    }

    /**
     * Called for a groupJoin event. role carries evt.userId and is used only to look up the
     * display name for the toast.
     */
    private void refreshAfterJoin(GroupActionEvent evt, int role) {
        if (getView() != null) {

            // The subtitle is rebuilt from ChatroomManager's current memberCount. The event itself
            // carries no count.
            toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.GroupMembers, ChatroomManager.getGroup(groupId).memberCount, ChatroomManager.getGroup(groupId).memberCount)));
            floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.GroupMembers, ChatroomManager.getGroup(groupId).memberCount, ChatroomManager.getGroup(groupId).memberCount)));

            // Only a join caused by this fragment's own add request gets the toast. The U+200F
            // right-to-left mark in front sets the text direction.
            if (evt.requestId.equalsIgnoreCase(pendingRequestId))
                AppUtils.showToast("\u200f" + String.format(getString(R.string.addedPersonToGroupFormat), ContactController.getInstance().getDisplayName(role)));
            // This is where the add-member progress dialog from onActivityResult is dismissed
            // after success.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }


    /**
     * Internet is checked when the user confirms, not when the dialog opens. The progress dialog
     * shown here is dismissed by the groupKick event or when the request fails.
     */
    public final void confirmKickMember(final UserProfile member) {
        try {
            AppUtils.createDialogBuilder(getActivity())
                    .title(R.string.kick_confirmation)
                    .content(String.format(SmsApp.appContext.getString(R.string.kick), member.getDisplayName()))
                    .contentGravity(SmsApp.supportsRtl ? GravityEnum.START : GravityEnum.END)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Connectivity is checked with isOnline here, whereas the add-member
                            // path uses isNetworkAvailable.
                            if (AppUtils.isOnline()) {
                                progressDialog = AppUtils.createProgressDialog(getActivity(), R.string.please_wait).show();
                                GroupApi api = new GroupApi();
                                try {
                                    // Math.abs is applied because a member replaced by the
                                    // "deleted" event has a negated userId, and the server needs
                                    // the positive id.
                                    pendingRequestId = GroupApi.sendWithIntParam(new RequestCallback() {
                                        @Override
                                        public void onSuccess(RequestResult result) {
                                        }

                                        @Override
                                        public void onError(RequestResult result, Throwable error) {
                                            // The callback thread isn't guaranteed to be the main
                                            // one, so the dismissal is posted to the UI thread.
                                            AppUtils.runOnUiThread(() -> {
                                                if (progressDialog != null)
                                                    progressDialog.dismiss();
                                            });
                                            AppUtils.showToast(R.string.kick_failed);
                                        }
                                    }, String.valueOf(group.groupId), Math.abs(member.userId));
                                } catch (Exception e) {
                                    // If sending throws, the dialog opened just above is closed
                                    // and a separate kick_error toast is shown.
                                    AppUtils.logError(GroupDetailFragment.class, "kickMember");
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                    AppUtils.showToast(R.string.kick_error);
                                }
                            } else {
                                AppUtils.showToast(R.string.nointernetconnection);
                            }
                        }
                    }).show();

        } catch (Exception e) {
            // Failures while building or showing the confirmation dialog are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Handles all group changes delivered on the main thread and dispatches on evt.type. Most
     * cases act only while the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupActionEvent evt) {
        // Any group event hides the avatar spinner, which onActivityResult shows when an avatar
        // upload starts.
        avatarProgress.setVisibility(View.GONE);
        switch (evt.type) {
            case "groupJoin":
                if (getView() != null) {
                    // For groupJoin, evt.userId is the user who joined and is passed on as role.
                    final int role = evt.userId;
                    // A refresh with no delay reloads the member page from the database so the new
                    // member appears.
                    scheduleMemberRefresh(0);
                    AppUtils.runOnUiThread(() -> refreshAfterJoin(evt, role));
                    break;
                }
                break;
            case "groupLeave":
                if (getView() != null) {
                    // Removes only the first member with a matching id, then refreshes the whole
                    // list.
                    for (int i = 0; i < members.size(); i++) {
                        if (members.get(i).userId == evt.userId) {
                            members.remove(i);
                            membersAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.GroupMembers, ChatroomManager.getGroup(groupId).memberCount, ChatroomManager.getGroup(groupId).memberCount)));
                    floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.GroupMembers, ChatroomManager.getGroup(groupId).memberCount, ChatroomManager.getGroup(groupId).memberCount)));
                    // The toast appears only when the leave was this fragment's own request.
                    if (evt.requestId.equalsIgnoreCase(pendingRequestId)) {
                        AppUtils.showToast(R.string.iLeavedGroup);
                    }

                }
                break;
            case "groupKick":
                if (getView() != null) {
                    for (int i = 0; i < members.size(); i++) {
                        // Matches the id or its negation, so members already rewritten by the
                        // "deleted" case are removed as well.
                        if (members.get(i).userId == evt.userId || members.get(i).userId == evt.userId * -1) {
                            members.remove(i);
                            membersAdapter.notifyDataSetChanged();

                            break;
                        }
                    }
                    // The list is reloaded too, as on a join: a reload that read the database before the
                    // kick was stored would otherwise bring the member back.
                    scheduleMemberRefresh(0);
                    toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.GroupMembers, ChatroomManager.getGroup(groupId).memberCount, ChatroomManager.getGroup(groupId).memberCount)));
                    floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.GroupMembers, ChatroomManager.getGroup(groupId).memberCount, ChatroomManager.getGroup(groupId).memberCount)));
                    // The kick progress dialog from confirmKickMember is closed whether or not
                    // this event is for our own request.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (evt.requestId.equalsIgnoreCase(pendingRequestId))
                        AppUtils.showToast("\u200f" + String.format(getString(R.string.kickedPersonFromGroupFormat), ContactController.getInstance().getDisplayName(evt.userId)));


                }
                break;

            case "groupName":
                if (getView() != null) {
                    // Reloads the group before reading group.title, because the cached object may
                    // hold the old name.
                    group = ChatroomManager.getGroup(group.groupId);
                    toolbarHeaderView.setTitle(group.title);
                    floatHeaderView.setTitle(group.title);
                }
                break;
            case "groupAvatar":
                if (getView() != null) {
                    // Reloads the group so loadAvatar uses the new URI and path.
                    group = ChatroomManager.getGroup(group.groupId);
                    loadAvatar();
                }
                break;
            case "deleted":
                // No view check is made here; the case does nothing until membersAdapter exists.
                if (membersAdapter == null)
                    break;
                for (int i = 0; i < membersAdapter.members.size(); i++)
                    if (membersAdapter.members.get(i).userId == evt.userId) {
                        UserProfile user = new UserProfile();
                        // Replaces the member with a blank profile under the negated id and clears
                        // avatar and status. The positive-id lookups in the other handlers will no
                        // longer match this row.
                        user.userId = -membersAdapter.members.get(i).userId;
                        user.nickname = SmsApp.appContext.getString(R.string.unknownUser);
                        user.contactNickname = SmsApp.appContext.getString(R.string.unknownUser);
                        user.setAvatarUrl(null);
                        user.setAvatarPath(null);
                        user.expireTime = 0;
                        user.status = null;
                        membersAdapter.members.set(i, user);
                        membersAdapter.notifyItemChanged(i);
                        return;
                    }
                break;
        }

    }

    /**
     * Copies the new avatar URL and path from ContactController.contactsById into the first
     * matching member row only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangeEvent evt) {
        if (membersAdapter == null)
            return;
        for (int i = 0; i < membersAdapter.members.size(); i++) {
            if (membersAdapter.members.get(i).userId == evt.userId) {
                // The lookup assumes contactsById already holds an entry for evt.userId.
                membersAdapter.members.get(i).setAvatarUrl(ContactController.getInstance().contactsById.get(evt.userId).getAvatarUrl());
                membersAdapter.members.get(i).setAvatarPath(ContactController.getInstance().contactsById.get(evt.userId).getAvatarPath());
                membersAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Updates the nickname of the first matching member from the event itself, without a
     * ContactController lookup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactNameEvent evt) {
        if (membersAdapter == null)
            return;
        for (int i = 0; i < membersAdapter.members.size(); i++) {
            if (membersAdapter.members.get(i).userId == evt.userId) {
                membersAdapter.members.get(i).nickname = evt.name;
                membersAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Copies status and expireTime from ContactController.contactsById for the first matching
     * member.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactStatusEvent evt) {
        if (membersAdapter == null)
            return;
        for (int i = 0; i < membersAdapter.members.size(); i++) {
            if (membersAdapter.members.get(i).userId == evt.userId) {
                membersAdapter.members.get(i).status = ContactController.getInstance().contactsById.get(evt.userId).status;
                membersAdapter.members.get(i).expireTime = ContactController.getInstance().contactsById.get(evt.userId).expireTime;
                membersAdapter.notifyItemChanged(i);

                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending refreshTask, so it cannot run against a view that no longer exists.
        TaskThreads.dbThread.removeCallbacks(refreshTask);
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        if (detailsAdapter != null) {
            if (SmsApp.getImageLoader().isRegistered(detailsAdapter))
                SmsApp.getImageLoader().unregister(detailsAdapter);

            // Unsubscribing runs on a new thread, off the main one. It sits inside the
            // detailsAdapter check, so it is skipped when no details adapter exists.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only the ids recorded by the initial load are unsubscribed, mirroring the
                    // positive-id filter used when they were subscribed.
                    if (cachedMemberIds != null && !cachedMemberIds.isEmpty()) {
                        for (Integer userId : cachedMemberIds) {
                            if (userId > 0) {
                                TopicSubscriber.getInstance().unsubscribe("p/" + userId + "/#");

                            }
                        }
                    }
                }
            }).start();
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == pickAvatarRequestCode) {
                    avatarProgress.setVisibility(View.VISIBLE);
                    // The spinner stays visible until the next GroupActionEvent hides it.
                    List<BitmapEntry> list = (List<BitmapEntry>) data.getSerializableExtra("MEDIA");
                    avatarProgress.setVisibility(View.VISIBLE);
                    // The first picked entry's title field is used as the local file path to
                    // upload.
                    String path = list.get(0).title;
                    GroupController controller = new GroupController(ChannelActionType.AVATAR, String.valueOf(group.groupId), path);

                } else if (requestCode == pickMediaRequestCode) {
                    // The camera result carries no data of its own, so the path saved in
                    // selectedPath is wrapped as a single attachment.
                    AttachmentItem item = new AttachmentItem();
                    item.uri = selectedPath;
                    // The stored URI is decoded, then resolved to a file path.
                    item.path = AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(item.uri)));
                    List<AttachmentItem> attachmentItems = new ArrayList<>();
                    attachmentItems.add(item);
                    // The picker opens with pickAvatarRequestCode, so its result re-enters this
                    // method in the avatar branch. commitAllowingStateLoss avoids the exception
                    // commit would throw if state was already saved.
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.child_container, PhotoPickerFragment.newInstance(attachmentItems, 0, true, false,pickAvatarRequestCode), PhotoPickerFragment.class.getSimpleName())
                            .addToBackStack(PhotoPickerFragment.class.getSimpleName())
                            .commitAllowingStateLoss();
                } else if (requestCode == identifierRequestCode) {
                    // An id of 0 or below, or no "identifier" extra, adds nobody.
                    if (data != null && data.hasExtra("identifier")) {
                        int userId = data.getIntExtra("identifier", 0);
                        if (userId > 0) {
                            if (AppUtils.isNetworkAvailable()) {
                                // This dialog is dismissed by refreshAfterJoin when the groupJoin
                                // event arrives.
                                progressDialog = AppUtils.createProgressDialog(getActivity(), R.string.add_persons).show();
                                // The API takes an array of ids; here it holds the single chosen
                                // user.
                                JSONArray array = new JSONArray();
                                array.put(userId);

                                GroupApi api = new GroupApi();
                                try {
                                    // Success is only logged, because the groupJoin event updates
                                    // the screen. An error is logged and shown as a toast.
                                    pendingRequestId = GroupApi.sendWithArray(new RequestCallback() {
                                        @Override
                                        public void onSuccess(RequestResult result) {
                                            EventLogger.logEvent("send", "done");
                                        }

                                        @Override
                                        public void onError(RequestResult result, Throwable error) {
                                            EventLogger.logEvent("send", "error");
                                            AppUtils.showToast(R.string.addPersonToGroupFailed);
                                        }
                                    }, group.groupId, array);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }


                            } else
                                AppUtils.showToast(R.string.nointernetconnection);

                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the branches above, such as a missing "MEDIA" list, is logged
                // here.
                AppUtils.logError();
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Fraction of the app bar's scroll range that is collapsed. For example, with a range of
        // 400, an offset of -400 gives 1 and shows the header, while -200 gives 0.5 and hides it.
        // With a range of 0 and an offset of 0 the result is NaN, neither branch runs, and
        // visibility is left as it was.
        float percentage = (float) Math.abs(i) / (float) (appBarLayout.getTotalScrollRange());
        if (percentage == 1f) {
            toolbarHeaderView.setVisibility(View.VISIBLE);
            return;
        }
        if (percentage < 1f) {
            toolbarHeaderView.setVisibility(View.INVISIBLE);
            return;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelErrorEvent evt) {
        // Only errors for this fragment's own pending request, with status "error", produce a
        // toast.
        if(!TextUtils.isEmpty(evt.requestId) && evt.requestId.equalsIgnoreCase(pendingRequestId)) {
            String err = evt.errorCode;
            if ("error".equalsIgnoreCase(evt.status)) {
                switch (err) {
                    case "failed_due_to_kick":
                        AppUtils.showToast(R.string.failedDueToKick);
                        break;
                    case "failed_due_to_leave":
                        AppUtils.showToast(R.string.failedDueToLeave);
                        break;
                    case "failed_due_to_policy":
                        AppUtils.showToast(R.string.failedDueToPolicy);
                        break;
                    case "operation_failed":
                        AppUtils.showToast(R.string.failedDueToOperation);
                        break;
                    // Unknown error codes get the same message as "operation_failed".
                    default:
                        AppUtils.showToast(R.string.failedDueToOperation);
                        break;
                }
            }
        }
    }

    /**
     * Posts refreshTask to the database thread after delayMs. Each call posts another run, and
     * onDestroyView removes every pending one.
     */
    public final void scheduleMemberRefresh(long delayMs) {
        TaskThreads.dbThread.postDelayed(refreshTask, delayMs);
    }

    /**
     * Reloads the member page on the database thread, then swaps the adapter's list on the UI
     * thread.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            members = MessageDatabase.loadMembers(groupId, false, pageSize);
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check skips the update once the view is gone, or before the first load
                    // has created the adapter.
                    if (getView() != null && membersAdapter != null) {
                        if (AppUtils.isNetworkAvailable()) {
                            progressBarMember.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                        // The adapter gets the freshly loaded list, which the groupLeave and
                        // groupKick cases then edit through the members field.
                        membersAdapter.members = members;
                        membersAdapter.notifyDataSetChanged();
                        // Applies the same btn_more rule as the initial load, against the current
                        // memberCount.
                        btn_more.setVisibility((ChatroomManager.getGroup(groupId).memberCount > pageSize && members.size() > 0) ? View.VISIBLE : View.GONE);
                    }
                }
            });

        }
    };

    /**
     * Handles back for both the floating button and the up arrow. While a child picker is open,
     * back goes to it; otherwise the parent closes this screen.
     */
    public void back() {
        try {

            // With child back-stack entries present but no PhotoPickerFragment in child_container,
            // nothing happens.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                if (getChildFragmentManager().findFragmentById(R.id.child_container) instanceof PhotoPickerFragment) {
                    ((PhotoPickerFragment) getChildFragmentManager().findFragmentById(R.id.child_container)).actionBar.onBackPressed();
                }
            } else {
                // Pops this screen from the parent's child back stack and asks ComposeFragment to
                // resume the conversation.
                getParentFragment().getChildFragmentManager().popBackStack();
                ((ComposeFragment) getParentFragment()).resumeConversation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
