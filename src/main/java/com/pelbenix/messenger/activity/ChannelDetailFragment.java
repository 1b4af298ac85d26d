/*
 * Shows one channel's detail screen: a collapsing header with the avatar, title and member count,
 * a member list, and a floating button whose action depends on the user's role. onCreateView
 * resolves the channel from a serialized "chatModel" argument or from ChatroomManager by
 * "groupId", and derives the role from chat.optionalValue. From these it picks the adapter's
 * action ids and registers the fragment and adapter with SmsApp.getImageLoader(). Menu and avatar
 * choices start GroupApi or GroupController requests whose outcomes come back as events to the
 * @Subscribe handlers on the main thread. selfId keeps the id of the latest request so those
 * events can be matched to it, and onDestroyView undoes the registrations.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.RVChannelDetailsAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.HeaderView;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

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
import unnamed.EventLogger;
import unnamed.GroupActionEvent;
import unnamed.GroupApi;
import unnamed.GroupController;
import unnamed.GroupCountEvent;
import unnamed.GroupInfo2;
import unnamed.RequestResult;
import unnamed.GroupUsersLoader;
import unnamed.HierarchyBuilder;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.ImageLoadListener;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.PhotoPickerFragment;
import unnamed.RequestCallback;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;
import unnamed.UserProfile;

public class ChannelDetailFragment extends BaseFragment
		implements AppBarLayout.OnOffsetChangedListener {

	@BindView(R.id.appBarLayout)
	AppBarLayout appBarLayout;
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.fab)
	FloatingActionButton fab;
	@BindView(R.id.toolbarHeaderView)
	HeaderView toolbarHeaderView;
	@BindView(R.id.floatHeaderView)
	HeaderView floatHeaderView;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.collapsingToolbar)
	CollapsingToolbarLayout collapsingToolbar;
	@BindView(R.id.avatar_progress)
	ProgressBar avatarProgress;
	@BindView(R.id.fl_parent)
	FrameLayout fl_parent;
	@BindView(R.id.avatar_background)
	RelativeLayout avatar_background;


	/**
	 * Request id returned by the latest GroupApi call, "-1" until one is sent; ChannelErrorEvent
	 * and GroupActionEvent compare their ids against it, so only replies to this screen's own
	 * requests produce toasts.
	 */
	String selfId = "-1";
	MainActivity activity;
	GroupInfo2 chat;

	private RVChannelDetailsAdapter adapter;
	/**
	 * Static list shared with other code; it is replaced by an empty list in onCreateView and
	 * cleared in the GroupCountEvent handler before the members are reloaded.
	 */
	static public List<UserProfile> channelMembers;
	@BindView(R.id.ivAvatar)
	SimpleDraweeView ivAvatar;
	/**
	 * Role taken from chat.optionalValue: 1 and 2 get their own menus and action sets, any other
	 * value takes the member branches, and the floating button opens the avatar dialog only when
	 * role > 0.
	 */
	int role = 0;
	/**
	 * Action ids handed to RVChannelDetailsAdapter, chosen in onCreateView by role and by whether
	 * avatarPath is non-empty.
	 */
	private int[] actions;
	/**
	 * Path returned by AppUtils.capturePhoto; it must survive until onActivityResult reads it for
	 * requestFile.
	 */
	String pendingFilePath;
	/**
	 * Request codes that onActivityResult switches on.
	 */
	private final int requestMedia = 101;
	private final int requestFile = 102;
	public final int requestIdentifier = 110;
	/**
	 * True when the channel came from the "chatModel" argument; the adapter then gets role -1 and
	 * the member menu shows with its first item disabled.
	 */
	private boolean fromChatModel = false;

	/**
	 * The arguments need "groupId" greater than zero and either "chatModel" or a group
	 * ChatroomManager knows, or onCreateView toasts and backs out.
	 */
	public static ChannelDetailFragment newInstance(Bundle args) {
		ChannelDetailFragment fragment = new ChannelDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any Activity host is cast to MainActivity, so a different activity class throws
		// ClassCastException here.
		if (context instanceof Activity) {
			activity = (MainActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Needed for onCreateOptionsMenu to be called at all.
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.fragment_channel_details, container, false);
		ButterKnife.bind(this, v);

		fl_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
		collapsingToolbar.setContentScrimColor(ThemeManager.getColor("primaryColor"));
		fab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getColor("primaryColor")));
		fab.setRippleColor(ThemeManager.getColor("primaryDarkColor"));

		// A missing "groupId" reads as 0, which fails the check below even when "chatModel" is
		// supplied.
		long channelId = getArguments().getLong("groupId", 0);
		if (getArguments().containsKey("chatModel")) {
			chat = (GroupInfo2) getArguments().getSerializable("chatModel");
			fromChatModel = true;
		} else {
			chat = ChatroomManager.getGroup(channelId);
		}


		// Returns before any listener, adapter or registration is set up.
		if (channelId <= 0 || chat == null || chat.groupId == 0) {
			AppUtils.showToast(getString(R.string.statusOfset));
			back();
			return v;
		}
		((RelativeLayout) v.findViewById(R.id.avatar_background)).setBackgroundColor(Color.parseColor(AppUtils.getColorHex(chat.groupId)));
		channelMembers = new ArrayList<>();

		// A null optionalValue gives role 0, the member branch.
		role = chat.optionalValue != null ? chat.optionalValue : 0;

		ivAvatar = (SimpleDraweeView) v.findViewById(R.id.ivAvatar);
		ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is set only when loadAvatar's first load succeeds, so a placeholder or
				// fallback image never opens fullscreen; the parent must be a ComposeFragment.
				if (!TextUtils.isEmpty(chat.getUri()) && ivAvatar.getTag() != null) {
					((ComposeFragment) getParentFragment()).openFullscreenImage(chat.getUri());
				}
			}
		});

		((BaseActivity) getActivity()).setSupportActionBar(toolbar);
		((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((BaseActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		collapsingToolbar.setCollapsedTitleTypeface(SmsApp.lightFont);
		collapsingToolbar.setExpandedTitleTypeface(SmsApp.lightFont);
		collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
		collapsingToolbar.setExpandedTitleColor(Color.WHITE);
		// The two HeaderViews show the title instead of the collapsing toolbar.
		collapsingToolbar.setTitle("");
		// The member count shown is chat.memberCount. For example, 1 selects the singular plural
		// form.
		toolbarHeaderView.setData(chat.title, String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
		floatHeaderView.setData(chat.title, String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
		toolbarHeaderView.setIsOffical(chat.archived);
		floatHeaderView.setIsOffical(chat.archived);
		// The app bar needs an id so the floating button's layout params can anchor to it below.
		appBarLayout.setId(R.id.app_bar_id);
		// Scroll offsets go to onOffsetChanged, which toggles the toolbar header.
		appBarLayout.addOnOffsetChangedListener(this);

		RecyclerView.LayoutManager layoutManager = new WrapLinearLayoutManager(activity);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		CoordinatorLayout.LayoutParams
				lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(AppUtils.dp(16), 0, AppUtils.dp(16), 0);
		lp.setAnchorId(appBarLayout.getId());
		// The button sits at the bottom of the app bar, on the right for Persian and on the left
		// otherwise.
		lp.anchorGravity = (Gravity.BOTTOM | (SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT));
		fab.setLayoutParams(lp);

		// initialize actions
		if (role == 2) {
			// Role 2 always gets the same four ids; for the other roles id 9 is added only when
			// avatarPath is non-null and non-empty, so role 1 with "a.jpg" gets {9, 5, 7} and with
			// null or "" gets {5, 7}.
			actions = new int[]{9, 11, 8, 7};
			fab.setImageResource(R.drawable.ic_more_white_28dp);
		} else if (role == 1) {
			if (chat.avatarPath != null) {
				if (chat.avatarPath.length() == 0) {
					actions = new int[]{5, 7};
				} else {
					actions = new int[]{9, 5, 7};
				}
			} else {
				actions = new int[]{5, 7};
			}
			fab.setImageResource(R.drawable.ic_more_white_28dp);
		} else {
			if (chat.avatarPath != null) {
				if (chat.avatarPath.length() == 0) {
					actions = new int[]{4};
				} else {
					actions = new int[]{9, 4};
				}
			} else {
				actions = new int[]{4};
			}
			// Members get a close icon because for role <= 0 the button just calls back().
			fab.setImageResource(R.drawable.ic_close_white_36dp);
		}

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (role > 0) {
					List<String> items = new ArrayList<>();
					items.add(getString(R.string.choose_image));
					items.add(getString(R.string.take_photo));
					// The delete entry is added only when an avatar is shown, so when present it
					// is always index 2, matching case 2 in ChannelPictureListener.
					if (ivAvatar.getTag() != null)
						items.add(getString(R.string.menu_delete));
					AppUtils.createDialogBuilder(activity)
							.items(items)
							.itemsCallback(new ChannelPictureListener())
							.show();
				} else {
					back();
				}
			}
		});

		RVChannelDetailsAdapter adapter =
				new RVChannelDetailsAdapter(activity, this, actions, channelId, fromChatModel ? -1 : role, chat);
		// Kept in the field so rebuildAdapter and onDestroyView can unregister it.
		this.adapter = adapter;
		recyclerView.setAdapter(this.adapter);
		loadAvatar();
		// Checking isRegistered first means a second registration of the same object is never
		// attempted.
		if (!SmsApp.getImageLoader().isRegistered(this)) {
			SmsApp.getImageLoader().register(this);
		}
		// Unregistering and then registering leaves the adapter registered exactly once.
		if (adapter != null && SmsApp.getImageLoader().isRegistered(adapter)) {
			SmsApp.getImageLoader().unregister(adapter);
		}

		if (adapter != null && !SmsApp.getImageLoader().isRegistered(adapter)) {
			SmsApp.getImageLoader().register(adapter);
		}

		if (role > 0) {
			// The member list is loaded only for roles above 0; the loader is created for its side
			// effects and not kept.
			new GroupUsersLoader(chat.groupId);
		}
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// For this one user id no menu is inflated at all.
		if (ChatroomManager.getCurrentUserId() == 17801936) {
			return;
		}
		// A channel passed as "chatModel" gets the member menu whatever its role.
		if (fromChatModel) {
			inflater.inflate(R.menu.menu_channel_member, menu);
			menu.getItem(0).setEnabled(false);
		} else if (role == 2) {
			inflater.inflate(R.menu.menu_channel_leave, menu);
		} else if (role == 1) {
			inflater.inflate(R.menu.menu_channel_admin, menu);
		} else {
			inflater.inflate(R.menu.menu_channel_member, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.action_leave) {
			// Role 2 gets a delete-channel confirmation; every other role gets the leave
			// confirmation below.
			if (role == 2) {
				AppUtils.createDialogBuilder(getActivity())
						.title(R.string.deleteChannelTitle)
						.content(R.string.deleteChannelDec)
						.positiveText(R.string.ok)
						.negativeText(R.string.cancel)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								GroupApi groupApi = new GroupApi();
								try {
									// selfId takes the new request id so a ChannelErrorEvent for
									// this request matches; on success the activity's back stack
									// is popped up to and including its first entry.
									selfId = groupApi.requestWhenConnected(new RequestCallback() {
										@Override
										public void onSuccess(RequestResult request) {
											if (getActivity() != null)
												getActivity().getSupportFragmentManager()
														.popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
										}

										@Override
										public void onFailure(RequestResult request, Throwable throwable) {
											AppUtils.showToast(SmsApp.appContext.getString(R.string.serverProblem));

										}
									}, chat.groupId);


									// A follow-up fetch whose 403 error also closes the screens;
									// its success callback does nothing.
									groupApi.fetchGroupDelayed(chat.groupId, new HttpCallback() {
										@Override
										public void onSuccess(HttpResponse response) {
										}

										@Override
										public void onError(HttpResponse response) {
											if (response.code == 403) {
												if (getActivity() != null) {
													getActivity().getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
												}
											}

										}
									});
								} catch (Exception e) {
									// An exception from either call is logged and shown as a
									// connection problem.
									e.printStackTrace();
									EventLogger.logEvent("gap1", "error : " + e.toString());
									AppUtils.showToast(SmsApp.appContext.getString(R.string.noConnection));
								}
							}
						})
						.show();
			} else {
				AppUtils.createDialogBuilder(activity)
						.title(R.string.deleteChannel)
						.content(R.string.sure_to_leave)
						.positiveText(R.string.ok)
						.negativeText(R.string.cancel)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								GroupApi groupApi = new GroupApi();
								try {
									// As above, selfId is updated for error matching; success
									// needs no handling here, since membership changes arrive as
									// GroupActionEvents.
									selfId = groupApi.sendWhenConnected(new RequestCallback() {
										@Override
										public void onSuccess(RequestResult request) {
										}

										@Override
										public void onFailure(RequestResult request, Throwable throwable) {
											// isVisible() keeps getString from running on a
											// fragment that is no longer shown.
											if (isVisible()) {
												AppUtils.showToast(getString(R.string.leaveChannelError));
											}
										}
									}, chat.groupId);

									groupApi.fetchGroupDelayed(chat.groupId, new HttpCallback() {
										@Override
										public void onSuccess(HttpResponse response) {

										}

										@Override
										public void onError(HttpResponse response) {
											// The null check also guards the getString call in the
											// else branch; a 403 closes the screens and other
											// errors report no connection.
											if (getActivity() != null) {
												if (response.code == 403) {
													getActivity().getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
												} else {
													AppUtils.showToast(getString(R.string.noConnection));
												}
											}
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									EventLogger.logEvent("gap1", "error : " + e.toString());
									AppUtils.showToast(getString(R.string.noConnection));
								}
							}
						})
						.show();
			}
			return true;
		} else if (id == R.id.action_edit_channel) {
			// Rename dialog prefilled with the current title, 1 to 50 characters, empty input not
			// allowed.
			AppUtils.createDialogBuilder(activity)
					.title(R.string.sure_to_change_name)
					.content(R.string.enter_message_text)
					.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
					.positiveText(R.string.ok)
					.negativeText(R.string.cancel)
					.inputRange(1, 50)
					.input("", chat.title, false, new MaterialDialog.InputCallback() {
						@Override
						public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
							// Input is trimmed and an unchanged name is dropped: with title
							// "News", input "  News " sends nothing.
							if (!TextUtils.isEmpty(input.toString().trim())
									&& !chat.title.equals(input.toString().trim())) {
								// The request is made by the constructor; the new title is applied
								// when a "groupName" GroupActionEvent arrives.
								new GroupController(ChannelActionType.CHANGE_NAME,
										String.valueOf(chat.groupId), "", input.toString().trim());
							}
						}
					})
					.show();
			return true;
		} else if (id == android.R.id.home) {
			activity.onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Loads chat.getUri() over a channel placeholder; on success the tag holds chat.getPath(),
	 * which the avatar click and the button dialog treat as an avatar being shown. On failure the
	 * tag is cleared and chat.getPath() is loaded with no listener, so the tag stays null even if
	 * that fallback shows an image.
	 */
	private void loadAvatar() {
		ImageRequestBuilder request = new ImageRequestBuilder().setUri(chat.getUri()).setCallerContext(chat.getPath());
		HierarchyBuilder hierarchy = new HierarchyBuilder().setAllImages(ImageScale.AVATAR_SCALE);
		hierarchy.setPlaceholderImage(AppUtils.getDrawable(R.drawable.filad_ic_channel));
		hierarchy.setPlaceholderImageScaleType(ImageScale.PLACEHOLDER_SCALE);
		request.setHierarchy(hierarchy)
				.setControllerListener(new ImageLoadListener() {
					@Override
					public void onSuccess() {
						ivAvatar.setTag(chat.getPath());
					}

					@Override
					public void onFailure() {
						ivAvatar.setTag(null);
						new ImageRequestBuilder().setUri(chat.getPath()).into(ivAvatar);
					}
				}).into(ivAvatar);
	}

	/**
	 * Indices follow the list built in the button's click handler: 0 gallery, 1 camera, 2 delete.
	 */
	private class ChannelPictureListener implements MaterialDialog.ListCallback {

		@Override
		public void onSelection(MaterialDialog materialDialog, View view, final int i, CharSequence charSequence) {

			switch (i) {
				case 0:
					try {
						PhotoPickerFragment.openPicker(ChannelDetailFragment.this, requestMedia);
					} catch (Exception e) {
						AppUtils.showToast(getString(R.string.cannotOpenGallery));
					}
					break;
				case 1:
					// The returned path is kept for onActivityResult, which the camera result
					// reaches with requestFile.
					pendingFilePath = AppUtils.capturePhoto(ChannelDetailFragment.this, requestFile);
					break;
				case 2:
					if (ivAvatar.getTag() != null) {
						// The spinner stays until a GroupActionEvent arrives, whose handler hides
						// it first thing.
						avatarProgress.setVisibility(View.VISIBLE);
						new GroupController(ChannelActionType.REMOVE_AVATAR, String.valueOf(chat.groupId), null, null);
					}

					break;
			}
		}
	}

	/**
	 * Swaps in a fresh adapter built from the current chat, actions and role, unregistering the
	 * old one first so only the live adapter is registered.
	 */
	private void rebuildAdapter() {
		if (adapter != null && SmsApp.getImageLoader().isRegistered(adapter)) {
			SmsApp.getImageLoader().unregister(adapter);
		}
		adapter = new RVChannelDetailsAdapter(activity, this, actions, chat.groupId, fromChatModel ? -1 : role, chat);
		recyclerView.setAdapter(adapter);
		if (!SmsApp.getImageLoader().isRegistered(adapter)) {
			SmsApp.getImageLoader().register(adapter);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GroupActionEvent event) {
		// Hidden for every action, including the avatar request started from
		// ChannelPictureListener.
		avatarProgress.setVisibility(View.GONE);
		switch (event.action) {
			case "groupLeave":
				// The subtitle uses chat.memberCount, which this handler does not change;
				// GroupCountEvent updates it.
				rebuildAdapter();
				toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
				floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
				// The toast shows only when the event's sender id matches this screen's latest
				// request id.
				if (event.senderId.equalsIgnoreCase(selfId)) {
					AppUtils.showToast(getString(R.string.group_left));
				}
				break;
			case "groupJoin":
				// Captured before rebuildAdapter so the toast below names the user from this
				// event.
				final int userId = event.userId;
				rebuildAdapter();
				toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
				floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
				if (event.senderId.equalsIgnoreCase(selfId)) {
					AppUtils.showToast("\u200f" + String.format(getString(R.string.contact_joined),
							ContactController.getInstance().getDisplayName(userId)));
				}
				break;
			case "groupKick":
				rebuildAdapter();
				toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
				floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
				if (event.senderId.equalsIgnoreCase(selfId)) {
					AppUtils.showToast("\u200f" + String.format(getString(R.string.contact_kicked),
							ContactController.getInstance().getDisplayName(event.userId)));
				}
				break;
			case "groupName":
				// Reloads the group to pick up its new title and keeps the old object if the
				// manager no longer has it.
				GroupInfo2 storedChat = ChatroomManager.getGroup(chat.groupId);
				if (storedChat != null) {
					chat = storedChat;
				}
				toolbarHeaderView.setTitle(chat.title);
				floatHeaderView.setTitle(chat.title);
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GroupCountEvent event) {
		// Events for other groups are ignored; the shared member list is cleared and reloaded
		// before the new count is shown.
		if (chat != null && chat.groupId == event.groupId) {
			channelMembers.clear();
			new GroupUsersLoader(chat.groupId);
			chat.memberCount = event.count;
			toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
			floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.members, chat.memberCount, chat.memberCount)));
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the registrations made in onCreateView; after the early return nothing was
		// registered, and the guards then skip both calls.
		if (SmsApp.getImageLoader().isRegistered(this)) {
			SmsApp.getImageLoader().unregister(this);
		}
		if (adapter != null && SmsApp.getImageLoader().isRegistered(adapter)) {
			SmsApp.getImageLoader().unregister(adapter);
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results, including a dismissed picker or camera, are ignored.
		if (resultCode != Activity.RESULT_OK)
			return;
		try {
			switch (requestCode) {
				case requestMedia: {
					// Only the first picked entry is used and its title serves as the file path;
					// an empty list throws and is caught below.
					List<BitmapEntry> bitmapEntryList = (List<BitmapEntry>) data.getSerializableExtra("MEDIA");
					avatarProgress.setVisibility(View.VISIBLE);
					String path = bitmapEntryList.get(0).title;
					new GroupController(ChannelActionType.UPLOAD_AVATAR, String.valueOf(chat.groupId), path);
				}
				break;
				case requestFile: {

					// The captured photo is wrapped as an attachment and shown in
					// PhotoPickerFragment with requestMedia as its request code;
					// commitAllowingStateLoss avoids the IllegalStateException a plain commit
					// throws after state was saved.
					AttachmentItem item = new AttachmentItem();
					item.path = pendingFilePath;
					item.file = AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(item.path)));
					List<AttachmentItem> attachmentList = new ArrayList<>();
					attachmentList.add(item);
					getChildFragmentManager().beginTransaction()
							.replace(R.id.fl_picker_parent, PhotoPickerFragment.newInstance(attachmentList, 0, true, false, requestMedia), PhotoPickerFragment.class.getSimpleName())
							.addToBackStack(PhotoPickerFragment.class.getSimpleName())
							.commitAllowingStateLoss();

				}
				break;
				// Sends the single returned identifier in a JSON array only when the network is
				// up, and keeps the request id for error matching.
				case requestIdentifier: {
					if (data != null && data.hasExtra("identifier")) {
						if (AppUtils.isNetworkAvailable()) {
							int imageId = data.getIntExtra("identifier", 0);
							JSONArray idArray = new JSONArray();
							idArray.put(imageId);
							GroupApi groupApi = new GroupApi();
							selfId = groupApi.sendWithArray(null, chat.groupId, idArray);
						} else {
							AppUtils.showToast(getString(R.string.no_access_to_network));
						}
					}
				}
				break;
				default:
					break;
			}
		} catch (Exception e) {
			// Any failure in the cases above is only logged, with no message to the user.
			AppUtils.logError();
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appbarlayout, int verticalOffset) {
		// The share of the total scroll range used: with range 300, offset -300 gives 1.0 and
		// shows the toolbar header, while -150 gives 0.5 and hides it. With range 0 the ratio is
		// NaN, both tests fail and visibility stays as it is.
		int maxScroll = appbarlayout.getTotalScrollRange();
		float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
		if (percentage == 1f) {
			toolbarHeaderView.setVisibility(View.VISIBLE);
		} else if (percentage < 1f) {
			toolbarHeaderView.setVisibility(View.INVISIBLE);
		}
	}

	public void back() {
		// With child entries present, back is forwarded to the picker only if it fills the picker
		// container, and nothing else happens otherwise; with none, the parent ComposeFragment
		// resumes its conversation and this screen is popped from its stack.
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			if (getChildFragmentManager().findFragmentById(R.id.fl_picker_parent) instanceof PhotoPickerFragment) {
				((PhotoPickerFragment) getChildFragmentManager().findFragmentById(R.id.fl_picker_parent)).actionBar.onBackPressed();
			}
		} else {
			((ComposeFragment) getParentFragment()).resumeConversation();
			getParentFragment().getChildFragmentManager().popBackStack();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChannelErrorEvent event) {
		// Acts only on "error" events whose request id matches selfId; unknown codes get the same
		// toast as "operation_failed".
		if (!TextUtils.isEmpty(event.requestId)
				&& event.requestId.equalsIgnoreCase(selfId)
				&& event.type.equalsIgnoreCase("error")) {
			switch (event.errorCode) {
				case "failed_due_to_kick":
					AppUtils.showToast(R.string.operationNotAllow);
					break;
				case "failed_due_to_leave":
					AppUtils.showToast(R.string.youDoNotBelongChannel);
					break;
				case "failed_due_to_policy":
					AppUtils.showToast(R.string.limitationChannelNeedServerAccess);
					break;
				case "operation_failed":
					AppUtils.showToast(R.string.operationFailed);
					break;
				default:
					AppUtils.showToast(R.string.operationFailed);
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AvatarChangeEvent event) {
		// The avatar is reloaded only when the event's user id is the current user's id.
		if (event.userId == ChatroomManager.getCurrentUserId()) {
			loadAvatar();
		}
	}
}
