/*
 * Shows a group's admin list inside a ComposeFragment's child back stack and lets the user add or
 * remove admins. onResume reads the "type" and "groupId" arguments, loads members with
 * loadMembers(groupId, true, 0) and appends a "Remove Admin" text item before handing the list to
 * ShowAdminAdapter. The adapter calls back through AdminActionListener. showRemoveDialog leads to
 * removeAdmin, which sends the request and stores its requestId. The ChannelErrorEvent with that
 * id then either shows an error toast or leaves the screen. The add menu item swaps in
 * SetAdminFragment with the same two arguments.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.ShowAdminAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import unnamed.ActionBarMenuListener;
import unnamed.AdminActionListener;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChannelErrorEvent;
import unnamed.ChatroomManager;
import unnamed.DeviceCallback;
import unnamed.EventLogger;
import unnamed.GroupApi;
import unnamed.ListMode;
import unnamed.RequestResult;
import unnamed.RequestCallback;
import unnamed.TextItem;
import unnamed.ThemeManager;
import unnamed.UserProfile;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment to show list of admins in group chats
 */
public class ShowAdminFragment extends BaseFragment implements DeviceCallback,
        AdminActionListener {
    public static final String TAG = "ShowAdminFragment";
    @BindView(R.id.ln_parent)    LinearLayout ln_parent;
    @BindView(R.id.contact_List) RecyclerView contact_List;

    /**
     * Set only when the context is an Activity, and the cast throws ClassCastException if that
     * Activity is not a MainActivity.
     */
    private MainActivity          activity;
    /**
     * Rebuilt from scratch in onResume and refreshAdmins, and always ends with the TextItem, so
     * the adapter never gets an empty list.
     */
    private List<Object>          items;
    private ShowAdminAdapter      adapter;
    /**
     * Id of the last removal request, written and read under this fragment's lock so the event
     * handler can match replies.
     */
    private String                requestId;
    private MaterialDialog        progressDialog;

    /**
     * -1 means the argument was not supplied; onResume calls back() if either field is still -1
     * after reading the arguments.
     */
    int type   = -1;
    long  groupId = -1;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (MainActivity) context;
        // The isRegistered check keeps a second attach from registering the fragment twice.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.show_admin_fragment, container, false);
        ButterKnife.bind(this, view);
        // Must run before any actionBar use below, because it creates the actionBar field.
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.admin));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override public final void onMenuItemClick(int optionId) {
                // -1 is the back item; 1 is the add item created below with addItem(1, ...).
                if (optionId == -1)
                    back();
                else if (optionId == 1) {//go to set admin
                    if (getParentFragment() != null) {
                        // Assumes the parent is a ComposeFragment; any other parent makes this
                        // cast throw.
                        ComposeFragment parent = (ComposeFragment) getParentFragment();
                        int type = ShowAdminFragment.this.type;
                        long groupId = ShowAdminFragment.this.groupId;
                        ChatroomManager.setEnabled(false);
                        SetAdminFragment fragment = new SetAdminFragment();
                        // Uses the same keys, "groupId" and "type", that onResume reads, so
                        // SetAdminFragment gets the group this list was opened for.
                        Bundle bundle = new Bundle();
                        bundle.putLong("groupId", groupId);
                        bundle.putInt("type", type);
                        fragment.setArguments(bundle);
                        // Replacing inside the parent's child manager and adding to the back stack
                        // lets back() return here with popBackStack. commitAllowingStateLoss keeps
                        // the commit from throwing after state has been saved.
                        parent.getChildFragmentManager().beginTransaction().addToBackStack("cntactPickerFragment")
                                .replace(R.id.full_screen_content, fragment, "SetAdminFragment").commitAllowingStateLoss();

                    }


                }
            }


        });
        actionBar.createMenu().addItem(1, R.drawable.ic_person_add_white_24dp);

        // put the action bar in place of the placeholder view
        View oldView = view.findViewById(R.id.ab_container);
        // The action bar takes the placeholder's index, so it keeps the same position among its
        // siblings.
        ViewGroup parentView = (ViewGroup) oldView.getParent();
        int i = parentView.indexOfChild(oldView);
        parentView.removeView(oldView);
        parentView.addView(actionBar, i);

        ln_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        contact_List.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        // Change animations are off so replaceItems redraws rows without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = contact_List.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        contact_List.setHasFixedSize(true);
        contact_List.setLayoutManager(new WrapLinearLayoutManager(activity));
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so coming back from SetAdminFragment shows the current list.
        items = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type"))
                type = bundle.getInt("type");
            if (bundle.containsKey("groupId")) {
                groupId = bundle.getLong("groupId");
                items.addAll(SmsApp.dataManager.loadMembers(groupId, true, 0));
            }
        }
        // Inserting at items.size() appends: with three members loaded, the TextItem lands at
        // index 3.
        items.add(items.size(),new TextItem("Remove Admin"));
        adapter = new ShowAdminAdapter(activity, items, this, ListMode.ADMINS);
        contact_List.setAdapter(adapter);
        // Runs after the adapter is set. A missing argument makes the fragment leave at once.
        if (type == -1 || groupId == -1)
            back();
    }

    /**
     * Dismisses any pending progress dialog, then pops the parent's child back stack. Outside a
     * ComposeFragment only the dialog is dismissed.
     */
    public void back() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment)
            ((ComposeFragment) getParentFragment()).getChildFragmentManager().popBackStack();
    }

    @Override public void onDetach() {
        // Unregisters before super.onDetach, mirroring the guarded register in onAttach.
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        super.onDetach();
    }

    @Override public final void onItemClick(Object item, int itemId) {

    }

    @Override public final void refreshAdmins(String  target) {
        // The list is reloaded on the caller's thread, and only the adapter swap is posted to the
        // UI thread.
        items = new ArrayList<>();
        items.addAll(SmsApp.dataManager.loadMembers(groupId, true, 0));
        items.add(items.size(),new TextItem("Remove Admin"));
        AppUtils.runOnUiThread(() -> updateAdapter());
    }

    @Override public final void onListEmpty() {

    }

    private void updateAdapter() {
        // Passes the field, so it sends whatever list refreshAdmins built last.
        this.adapter.replaceItems(this.items);
    }

    @Override public final void showRemoveDialog(Object profile, int itemId) {
        // Only the positive button starts removeAdmin; cancel just closes the dialog.
        AppUtils.createDialogBuilder(activity).title(getString(R.string.delete_admin)).content
                (getString(R.string.delete_admin_content))
                .positiveText(R.string.delete).negativeText(R.string.cancel)
                .onPositive((dialog, which) -> removeAdmin(profile, dialog, which))
                .show();
    }

    /**
     * The progress dialog stays up until a matching event calls back(); the request callback only
     * logs. requestId is kept so onEventMainThread can match the reply: it is set under the
     * fragment's lock, which the answer's handler (on an ASYNC thread, maybe before the send
     * returns) waits for. profile must be a UserProfile; otherwise the cast throws and the catch
     * only logs.
     */
    private void removeAdmin(Object profile, MaterialDialog dialog, DialogAction which) {
        try {
            progressDialog = AppUtils.createProgressDialog(activity, R.string.please_wait).show();


            RequestCallback callback = new RequestCallback() {
                @Override
                public final void onSuccess(RequestResult rawResponse) {
                    EventLogger.logEvent("send", "done");
                }

                @Override
                public final void onError(RequestResult rawResponse, Throwable t) {
                    EventLogger.logEvent("send", "error");
                }
            };
            JSONArray arr = new JSONArray();
            // The array holds exactly one entry, the chosen profile's userId.
            arr.put(((UserProfile) profile).userId);
            synchronized (this) {
                requestId = new GroupApi().sendWithArrayFlag(callback, groupId, arr, false);
            }
        } catch (Exception e) {
            // If logging itself throws, a second log call runs so the exception never leaves this
            // method.
            try {
                AppUtils.logError(ShowAdminFragment.class,"itemClickListener");
            } catch (Exception ex) {
                AppUtils.logError(ShowAdminAdapter.class,"onPositive-link");
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onEventMainThread(ChannelErrorEvent channelErrorEvent) {
        // While no request has been sent, requestId is null and equalsIgnoreCase returns false, so
        // the event is ignored.
        if (channelErrorEvent.requestId.equalsIgnoreCase(requestId)) {
            if (channelErrorEvent.status.equalsIgnoreCase("error")) {
                String code = channelErrorEvent.code;
                // "operation_failed" and any unknown code both fall through to the generic failure
                // toast.
                switch (code) {
                    case "failed_due_to_kick":
                        AppUtils.showToast(R.string.failed_due_to_kick);
                        break;
                    case "failed_due_to_leave":
                        AppUtils.showToast(R.string.failed_due_to_leave);
                        break;
                    case "failed_due_to_policy":
                        AppUtils.showToast(R.string.failed_due_to_policy);
                        break;
                    case "operation_failed":
                    default:
                        AppUtils.showToast(R.string.operation_failed);
                        break;
                }

            } else {
                // Any status other than "error", in any case, counts as success: it closes the
                // dialog and leaves the screen.
                back();
            }
        }
    }
}
