/*
 * Shows a searchable contact list that works in several modes chosen by the fragment arguments:
 * blacklisting a contact, viewing chatroom or channel members (type 1 or 2), picking several users
 * for a new or existing group, or picking one user to add or chat with. onCreateView reads the
 * arguments into fields, themes the views, loads the list and wires the search box and buttons.
 * List taps come back through onItemClick and onItemLongClick from the adapter. selectedIds
 * gathers multi-select picks for the Done button, and result carries the add-member request value
 * to the detail fragment that back() returns to.
 */
package com.pelbenix.messenger.activity;

import com.pelbenix.messenger.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.Fragment.PrivacyFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import unnamed.AdminActionListener;
import unnamed.RequestResult;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.BlackListController;
import unnamed.CallbackListener;
import unnamed.ChannelMembersEvent;
import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.ContactSearchAdapter;
import unnamed.EventLogger;
import unnamed.GroupApi;
import unnamed.RequestCallback;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;
import unnamed.UserProfile;

public class ContactPickerFragment
        extends BaseFragment
        implements AdminActionListener {
    /**
     * Rows shown by the adapter; onItemClick and onItemLongClick index into this same list by
     * position, so it must stay in step with the adapter.
     */
    List<UserProfile> contacts = new ArrayList<UserProfile>();
    ContactSearchAdapter adapter;
    /**
     * Zero unless passed in; a positive value switches single-pick to "add to this chatroom" and
     * excludes its current members from the list.
     */
    long chatRoomId;
    long channelId;
    boolean isAddMember;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.ln_search)
    LinearLayout ln_search;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rl_toolbar;
    @BindView(R.id.contact_List)
    ListView contact_List;
    @BindView(R.id.iv_remove)
    ImageView iv_remove;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.tv_done)
    TextView tv_done;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.tv_member)
    TextView tv_member;
    @BindView(R.id.edt_search)
    EditText edt_search;
    @BindView(R.id.divider)
    View divider;
    private Activity activity;
    private int type;
    private boolean isMultiSelect;
    private boolean needToPostEvent;
    private boolean isBlackList;
    private final int maxMembers = 5000;
    /**
     * User ids ticked in multi-select mode, in tap order; the Done button reads it and the member
     * counter shows its size.
     */
    ArrayList<Integer> selectedIds = new ArrayList<Integer>();

    /**
     * Stays "-1" unless an add-member request returns a value; back() copies it into the detail
     * fragment it returns to.
     */
    String result = "-1";

    /**
     * Only isBlackList is set, so type, channelId and chatRoomId stay 0 and taps go straight to
     * the blocking branch of onItemClick.
     */
    public static ContactPickerFragment newBlackListInstance() {
        Bundle args = new Bundle();
        args.putBoolean("isBlackList", true);
        ContactPickerFragment fragment = new ContactPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact_picker_fragment, container, false);
        ButterKnife.bind(this, v);
        // Guarded so that a second onCreateView on the same instance does not register twice;
        // onDestroy undoes it.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Each key is read only if present, so missing arguments leave the field defaults (0
            // or false).
            if (arguments.containsKey("type")) {
                type = arguments.getInt("type");
            }
            if (arguments.containsKey("channelId")) {
                channelId = arguments.getLong("channelId");
            }
            if (arguments.containsKey("isMultiSelect")) {
                isMultiSelect = arguments.getBoolean("isMultiSelect");
            }
            if (arguments.containsKey("chatRoomId")) {
                chatRoomId = arguments.getLong("chatRoomId", 0);
            }
            if (arguments.containsKey("isBlackList")) {
                isBlackList = arguments.getBoolean("isBlackList");
            }
            if (arguments.containsKey("needToPostEvent")) {
                needToPostEvent = arguments.getBoolean("needToPostEvent", false);
            }
            if (arguments.containsKey("isAddMember")) {
                isAddMember = arguments.getBoolean("isAddMember");
            }
        }
        tv_done.setTypeface(SmsApp.lightFont);
        tv_member.setTypeface(SmsApp.digitRegularFont);
        edt_search.setTypeface(SmsApp.regularFont);
        tv_toolbar_title.setTypeface(SmsApp.mediumFont);


        iv_remove.setColorFilter(ThemeManager.getColor("cardviewIcon"), PorterDuff.Mode.SRC_IN);
        iv_search.setColorFilter(ThemeManager.getColor("cardviewIcon"), PorterDuff.Mode.SRC_IN);
        ln_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
        tv_toolbar_title.setTextColor(ThemeManager.getColor("toolbarTitle"));

        contact_List.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        ln_search.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        edt_search.setTextColor(ThemeManager.getColor("cardviewText"));
        edt_search.setHintTextColor(ThemeManager.getColor("cardviewText"));
        divider.setBackgroundColor(ThemeManager.getColor("cardviewDivider"));

        if (isBlackList) {
            tv_toolbar_title.setText(getString(R.string.praticipant_blackList));
        }

        // A positive type means a read-only member list: Done is hidden and no contacts are loaded
        // for picking.
        if (type > 0) {
            tv_done.setVisibility(View.GONE);
            if (type == 1) {
                tv_toolbar_title.setText(getString(R.string.chat_action_media_name));
                // Type 1 loads the chatroom's members from local data.
                contacts = SmsApp.dataManager.loadMembers(chatRoomId, true, 0);
            } else if (type == 2) {
                tv_toolbar_title.setText(getString(R.string.channel_member_title));
                if (ChannelDetailFragment.channelMembers != null) {
                    // Type 2 copies the shared channel member list, so later changes to that list
                    // do not alter this adapter's rows until onEventMainThread rebuilds it.
                    contacts = new ArrayList<>(ChannelDetailFragment.channelMembers);
                }
            }
        } else {
            if (channelId > 0) {
                tv_done.setText(getString(R.string.close));
            }
            if (isMultiSelect) {
                tv_done.setVisibility(View.VISIBLE);
                // The "n / 5000" counter is only shown for a negative channelId; with channelId 0
                // it stays hidden even in multi-select.
                if (channelId < 0) {
                    tv_member.setVisibility(View.VISIBLE);
                    updateMemberCount();
                }
            } else if (chatRoomId > 0) {
                tv_toolbar_title.setText(getString(R.string.add_member_title));
            }
            // The list is only loaded when empty, so if the view is recreated on the same instance
            // the earlier rows, and their selection flags, are kept.
            if (AppUtils.sizeOf(contacts) == 0) {
                if (chatRoomId > 0) {
                    // Current chatroom members plus any shared channel members are collected so
                    // that getContactsExcept leaves them all out; the ids are appended to the list
                    // getMemberIds returned.
                    List<Integer> memberIds = SmsApp.dataManager.getMemberIds(chatRoomId);
                    if (ChannelDetailFragment.channelMembers != null) {
                        for (UserProfile user : ChannelDetailFragment.channelMembers) {
                            memberIds.add(user.userId);
                        }
                    }
                    contacts = SmsApp.dataManager.getContactsExcept(memberIds);
                } else {
                    contacts = SmsApp.dataManager.loadContacts();
                }
            }
        }
        adapter = new ContactSearchAdapter(getActivity(), contacts, isMultiSelect, this);
        contact_List.setAdapter(adapter);

        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_search.getText().clear();
                // Passing null clears the filter so the full list shows again.
                adapter.filterContacts(null);
            }
        });
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // The search icon and the clear icon swap places: clear is visible only while
                // there is text.
                if (cs.length() > 0) {
                    iv_search.setVisibility(View.GONE);
                    iv_remove.setVisibility(View.VISIBLE);
                } else {
                    iv_search.setVisibility(View.VISIBLE);
                    iv_remove.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Filters on every edit, including when the clear button empties the field.
                adapter.filterContacts(edt_search.getText().toString());
            }
        });

        v.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        v.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only picking flows (channelId zero or negative) act on Done; for a positive
                // channelId the tap does nothing here.
                if (channelId <= 0) {
                    if (selectedIds.isEmpty()) {
                        AppUtils.showToast(getString(R.string.no_member_selected));
                    } else {
                        // With the 5000 limit, picking 5001 users shows the limit toast and sends
                        // nothing.
                        if (selectedIds.size() > maxMembers) {
                            AppUtils.showToast(getString(R.string.max_member));
                        } else if (isAddMember) {
                            // Add-member path: the picked ids go to the server as a JSON array of
                            // numbers.
                            JSONArray array = new JSONArray();
                            for (Integer userId : selectedIds) {
                                array.put(userId);
                            }
                            RequestCallback callback = new RequestCallback() {

                                @Override
                                public void onSuccess(RequestResult call) {
                                    EventLogger.logEvent("send", "done");
                                }

                                @Override
                                public void onFailure(RequestResult call, Throwable t) {
                                    EventLogger.logEvent("send", "error");
                                }
                            };
                            GroupApi group = new GroupApi();
                            try {
                                // The returned value is kept in result before back() runs, which
                                // hands it to the group or channel detail screen; back() runs
                                // without waiting for the callback, and if sending throws result
                                // keeps its old value.
                                result = group.sendWithArray(callback, chatRoomId, array);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            back();
                        } else {
                            AppUtils.hideKeyboard(getView());
                            MainActivity mainActivity = (MainActivity) getActivity();
                            // tmp is the same list object as selectedIds, not a copy, so
                            // CreateGroupFragment receives the live selection.
                            ArrayList<Integer> tmp = selectedIds;
                            ChatroomManager.setEnabled(false);
                            mainActivity.replaceFragment(R.id.composeFrame,
                                    CreateGroupFragment.newInstance(tmp),
                                    CreateGroupFragment.class.getSimpleName());
                        }
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment leaves the foreground.
        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * With three users ticked this shows "3 / 5000".
     */
    private void updateMemberCount() {
        tv_member.setText(
                "" + selectedIds.size() +
                        " / " + maxMembers);
    }

    /**
     * Chooses how to leave by checking the container in order: a PrivacyFragment parent pops its
     * child stack; a ComposeFragment parent first passes result to a GroupDetailFragment or,
     * failing that, a ChannelDetailFragment found by tag, then pops its child stack; otherwise the
     * activity's back stack is popped.
     */
    public void back() {
        if (getParentFragment() != null && getParentFragment() instanceof PrivacyFragment) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
            if (getParentFragment().getChildFragmentManager().findFragmentByTag(GroupDetailFragment.class.getSimpleName())
                    instanceof GroupDetailFragment) {
                ((GroupDetailFragment) getParentFragment().getChildFragmentManager().findFragmentByTag(GroupDetailFragment.class.getSimpleName()))
                        .pendingRequestId = result;
                getParentFragment().getChildFragmentManager().popBackStack();
            } else if (getParentFragment().getChildFragmentManager().findFragmentByTag(ChannelDetailFragment.class.getSimpleName())
                    instanceof ChannelDetailFragment) {
                ((ChannelDetailFragment) getParentFragment().getChildFragmentManager().findFragmentByTag(ChannelDetailFragment.class.getSimpleName()))
                        .selfId = result;

                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                getParentFragment().getChildFragmentManager().popBackStack();
            }
        } else if (channelId > 0) {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so everything down to and
            // including back stack entry id 0 is removed.
            getActivity().getSupportFragmentManager().popBackStack(0, 1);
        } else {
            // Without a parent or channel, only the top entry is popped, and at once.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check chatroom result intent
        if (resultCode == Activity.RESULT_OK &&
                data != null &&
                data.hasExtra("chatRoomId") &&
                data.getLongExtra("chatRoomId", 0) > 0) {
            // Only a successful result with a positive chatRoomId opens that chat; any other
            // result is ignored.
            AppUtils.hideKeyboard(getView());
            ((MainActivity) getActivity()).openComposeDelayed(
                    new ChatOpenRequest(data.getLongExtra("chatRoomId", 0), 0, false, 0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView.
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
    }

    /**
     * Rebuilds the type 2 member list from the shared channel members when an event for this
     * fragment's channel arrives while it is visible; other channels, hidden fragments and other
     * modes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelMembersEvent event) {
        if (isVisible()) {
            long eventChannelId = event.channelId;
            if (eventChannelId == channelId) {
                if (adapter != null && type > 0 && type == 2) {
                    contacts = new ArrayList<>(ChannelDetailFragment.channelMembers);
                    // A new adapter is built instead of updating the old one, so any search filter
                    // text is not reapplied to it.
                    adapter = new ContactSearchAdapter(getActivity(), contacts, isMultiSelect, this);
                    contact_List.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public final void onItemClick(Object item, int position) {
        // Blacklist mode: the tapped contact is blocked and nothing else in this method runs.
        if (isBlackList) {
            BlackListController.Companion.getInstance().setBlocked(
                    contacts.get(position).userId,
                    true,
                    true,
                    new CallbackListener() {
                        @Override
                        public void onSuccess(RequestResult call) {

                        }

                        @Override
                        public void onDone() {
                            // onDone may arrive off the main thread, so the fragment work is
                            // posted to the UI thread.
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent in = new Intent();
                                    in.putExtra("AddBlackList", "Ok");
                                    if (getTargetFragment() != null)
                                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, in);
                                    getFragmentManager().popBackStack();
                                }
                            });
                        }

                        @Override
                        public void onFailure(RequestResult call, Throwable t) {

                        }
                    });
            return;
        }
        if (type > 0) {
            // Member lists open the tapped user's details through the parent, which must be a
            // ComposeFragment; entries with userId 0 or less are skipped.
            if (contacts.get(position).userId > 0) {
                ((ComposeFragment) getParentFragment()).openContactDetail(0, contacts.get(position).userId);
            }
        } else {
            if (isMultiSelect) {
                // The profile's blocked flag serves as the row's ticked mark: the first tap adds
                // the id and sets it, the next removes the id and clears it, keeping selectedIds
                // free of duplicates.
                UserProfile user = (UserProfile) item;
                if (!user.blocked) {
                    selectedIds.add(user.userId);
                    user.blocked = true;
                } else {
                    // The Integer cast makes this remove(Object), dropping the id by value; with a
                    // plain int it would be taken as a list index.
                    selectedIds.remove((Integer) user.userId);
                    user.blocked = false;
                }
                // update member count view
                updateMemberCount();
                // Redraws rows so the changed ticked marks show.
                adapter.notifyDataSetChanged();
            } else {
                final UserProfile profile = contacts.get(position);
                if (chatRoomId > 0) {
                    // Single pick into a chatroom asks for confirmation naming both the contact
                    // and the chatroom.
                    String contactName = SmsApp.dataManager.getChatroomName(chatRoomId);
                    AppUtils.createDialogBuilder((Context) getActivity())
                            .content(String.format(
                                    getString(R.string.add_member_confirm),
                                    profile.getDisplayName(),
                                    contactName))
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(
                                        @NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {

                                    Intent data = new Intent();
                                    data.putExtra("identifier", profile.userId);
                                    // The chosen user id goes back to the target fragment as
                                    // "identifier" under request code 110 before leaving.
                                    getTargetFragment().onActivityResult(110, Activity.RESULT_OK, data);
                                    back();
                                }
                            }).show();

                } else {
                    // With needToPostEvent false, a single pick without a chatroom does nothing.
                    if (needToPostEvent) {
                        AppUtils.hideKeyboard(getView());
                        // Removes this picker and any create-channel screen, both found by tag,
                        // before opening a chat with the user; ChatOpenRequest gets chatroom 0 and
                        // the user's id.
                        Fragment contactPickerFragment = getActivity().getSupportFragmentManager()
                                .findFragmentByTag(ContactPickerFragment.class.getSimpleName());
                        if (contactPickerFragment != null) {
                            ((MainActivity) getActivity()).removeFragment(contactPickerFragment);
                        }
                        Fragment createChannel = getActivity().getSupportFragmentManager()
                                .findFragmentByTag(CreateChannelFragment.class.getSimpleName());
                        if (createChannel != null) {
                            ((MainActivity) getActivity()).removeFragment(createChannel);
                        }

                        ((MainActivity) getActivity()).openComposeDelayed(
                                new ChatOpenRequest(0, profile.userId, false, 0));
                    }
                }
            }
        }
    }

    @Override
    public final void onItemLongClick(Object item, final int position) {
        // Long press only acts on the channel member list (type 2), never on the current user's
        // own row, and skips rows whose unreadCount is 2.
        if (type > 0) {
            final UserProfile user = contacts.get(position);
            if (type == 2 &&
                    ContactController.getInstance().getMyContact().userId != user.userId &&
                    user.unreadCount != 2) {
                AppUtils.createDialogBuilder((Context) getActivity())
                        .title(R.string.error_alert_title)
                        .content(String.format(
                                getString(R.string.channel_remove_admin),
                                user.getDisplayName()))
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(
                                    @NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {

                                // The network is checked before sending so that an offline attempt
                                // shows a toast and leaves the list unchanged.
                                if (AppUtils.isNetworkAvailable()) {
                                    GroupApi api = new GroupApi();
                                    try {
                                        // The request gets the channel id as a string and the
                                        // absolute value of the user id, so a negative id is sent
                                        // as positive.
                                        api.sendWithIntParam(
                                                new RequestCallback() {
                                                    @Override
                                                    public void onSuccess(RequestResult call) {
                                                    }

                                                    @Override
                                                    public void onFailure(RequestResult call, Throwable t) {
                                                        // A failed request only shows a toast.
                                                        AppUtils.showToast(SmsApp.appContext.getString(R.string.server_error));
                                                    }
                                                }, String.valueOf(channelId), Math.abs(user.userId));
                                        // The row is removed locally as soon as the request has been
                                        // issued, without waiting for its callback. With no network,
                                        // or if issuing throws, nothing is removed.
                                        contacts.remove(position);
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        // Errors while issuing are logged with the "gap1" tag and
                                        // reported to the user.
                                        EventLogger.logEvent("gap1", "error : " + e.toString());
                                        e.printStackTrace();
                                        AppUtils.showToast(SmsApp.appContext.getString(R.string.removed_error));
                                    }
                                } else {
                                    AppUtils.showToast(SmsApp.appContext.getString(R.string.no_internet));
                                }
                            }
                        }).show();
            }
        }
    }
}
