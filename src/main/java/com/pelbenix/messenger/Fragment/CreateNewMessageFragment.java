/*
 * Shows the new-message screen: a list of locally stored contacts that the action bar's search
 * field filters, plus rows for creating a group or a channel. onAttach keeps the host activity and
 * registers the fragment with the object returned by SmsApp.getImageLoader(), which is how
 * onEventMainThread receives PermissionEvent; onDetach and onDestroy undo that. onCreateView does
 * the setup in order: bind views, build and theme the action bar, swap it into the layout's
 * placeholder, load contacts and choose between list and empty view, and start a system contact
 * import if the preference flag is not set. Once search is open, onPause closes it, and back()
 * closes it before any navigation.
 */
package com.pelbenix.messenger.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.adapter.CreateNewMessageAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.task.ContactImport;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionBarMenuListener;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.MessageDatabase;
import unnamed.PermissionEvent;
import unnamed.Preferences;
import unnamed.SearchListener;
import unnamed.ThemeManager;
import unnamed.UserProfile;

public final class CreateNewMessageFragment extends BaseFragment {
    public static final String TAG = "CreateNewMessageFragment";
    /**
     * Created only when loadContacts returns at least one contact, so it stays null on an empty
     * list and the search callbacks check for that.
     */
    CreateNewMessageAdapter adapter;
    /**
     * Set in onAttach when the context is an Activity; onCreateView, onViewCreated and the click
     * handlers use it without a null check.
     */
    MainActivity activity;
    @BindView(R.id.rv_list_view_contact)
    RecyclerView cRecyclerView;
    /**
     * Only a placeholder: onCreateView removes it from its parent and inserts the action bar at
     * the same child index.
     */
    @BindView(R.id.actionBar)
    View mToolBar;
    @BindView(R.id.ln_no_contact)
    LinearLayout ln_no_contact;
    @BindView(R.id.ln_CreateGroup)
    LinearLayout ln_CreateGroup;
    @BindView(R.id.ln_CreateChannel)
    LinearLayout ln_CreateChannel;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.ln_contact_label)
    LinearLayout ln_contact_label;
    @BindView(R.id.fl_list)
    FrameLayout fl_list;

    @BindView(R.id.iv_create_group)
    ImageView iv_create_group;
    @BindView(R.id.iv_create_channel)
    ImageView iv_create_channel;
    @BindView(R.id.tv_create_group)
    TextView tv_create_group;
    @BindView(R.id.tv_create_channel)
    TextView tv_create_channel;
    @BindView(R.id.tv_contact_label)
    TextView tv_contact_label;
    /**
     * Holds the search menu item so onPause and back() can tell whether search was set up before
     * asking the action bar about the search field.
     */
    private ActionBarMenuItem searchItem;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }

        // The check keeps the fragment from being registered twice if onAttach runs again.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
    }

    @Override
    public void onDetach() {
        // Unregistration is also attempted in onDestroy; the isRegistered check makes whichever of
        // the two runs second do nothing.
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDetach();
    }

    /**
     * Takes no arguments; all state is loaded in onCreateView.
     */
    public static CreateNewMessageFragment newInstance() {
        CreateNewMessageFragment f = new CreateNewMessageFragment();
        return f;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View fragmentView = inflater.inflate(R.layout.fragment_create_new_message, container, false);
        // Must come before any use of the @BindView fields below, which are null until binding.
        ButterKnife.bind(this, fragmentView);

        createActionBar(activity);

        ln_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        ln_contact_label.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        tv_contact_label.setTextColor(ThemeManager.getColor("cardviewHeaderText"));

        iv_create_group.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        iv_create_channel.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        tv_create_group.setTextColor(ThemeManager.getColor("listTitle"));
        tv_create_channel.setTextColor(ThemeManager.getColor("listTitle"));

        actionBar.setTitle(activity.getString(R.string.messages));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled, by hiding the keyboard and popping the back stack; a
                // failure there is logged instead of propagating, and other ids do nothing.
                if (id == -1) {
                    try {
                        AppUtils.hideKeyboard(getView());
                        activity.getSupportFragmentManager().popBackStack();
                    } catch (Exception e) {
                        AppUtils.logError(CreateNewMessageFragment.class, "doInit->iv_toolbar_back");
                    }
                }
            }
        });

        // Item 0 becomes a search item; its listener passes the current text to the adapter on
        // each change, and clearing the search sends an empty filter string.
        ActionBarMenuItem searchItem = actionBar.createMenu().addItem(0,
                R.drawable.ic_stat_social_person_add).enableSearch();

        searchItem.searchListener = new SearchListener() {
            @Override
            public void onSearchExpanded() {
            }

            @Override
            public void onSearchCleared() {
                if (adapter != null)
                    adapter.filterContacts("");
            }

            @Override
            public void onSearchTextChanged(EditText editText) {
                if (adapter != null)
                    adapter.filterContacts(editText.getText().toString());
            }
        };
        // The local variable shadows the field, so it is copied here to make it visible to onPause
        // and back().
        this.searchItem = searchItem;

        this.searchItem.getSearchField().setHint(getString(R.string.search));

        // Put the action bar in place of the layout's toolbar placeholder
        ViewGroup pr = (ViewGroup) mToolBar.getParent();
        // Reusing the placeholder's index keeps the action bar in the same position among its
        // siblings.
        int index = pr.indexOfChild(mToolBar);
        pr.removeView(mToolBar);
        pr.addView(actionBar, index);

        // The layout manager and animator are set before any adapter is attached.
        cRecyclerView.setHasFixedSize(true);
        cRecyclerView.setLayoutManager(
                new WrapLinearLayoutManager(activity)
        );
        cRecyclerView.setItemAnimator(new DefaultItemAnimator());
        MessageDatabase dataManager = SmsApp.dataManager;
        List<UserProfile> contacts = dataManager.loadContacts();
        // Example: with three stored contacts the adapter is built and the list shown; with none,
        // the empty-state layout is shown, the list is hidden and no adapter exists.
        if (contacts.size() > 0) {
            adapter = new CreateNewMessageAdapter(this, contacts);
            cRecyclerView.setAdapter(adapter);
            ln_no_contact.setVisibility(View.GONE);
            fl_list.setVisibility(View.VISIBLE);
        } else {
            ln_no_contact.setVisibility(View.VISIBLE);
            fl_list.setVisibility(View.GONE);
        }

        // The import starts whenever the "SYS_CONTACT_IMPORTED" preference is not true, a missing
        // value counting as false, and uses the application context; the list shown here is not
        // reloaded afterwards.
        if(!Preferences.getInstance().getBoolean("SYS_CONTACT_IMPORTED", false))
            ContactImport.startImport(SmsApp.appContext);

        ln_CreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Group creation only shows a toast.
                AppUtils.showToast(R.string.upcoming_service);
            }
        });

        ln_CreateChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The channel screen is opened first; removing this fragment is handed to
                // AppUtils.runOnUiThread with 100 as its second argument rather than done at once.
                activity.openCreateChannel();
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.removeFragment(CreateNewMessageFragment.this);
                    }
                }, 100);

            }
        });

        ln_no_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Focus is cleared only when the secretChatEnabled setting is on; any
                    // exception from reading the setting or clearing focus is logged and
                    // swallowed.
                    boolean secretChat = AppSettings.getInstance().secretChatEnabled;
                    if (secretChat) {
                        AppUtils.clearActivityFocus(getActivity());
                    }
                } catch (Exception e) {
                    AppUtils.logError(CreateNewMessageFragment.class, "doInit->ln_no_contact");
                }
            }
        });
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adjust-pan makes the soft keyboard pan the window instead of resizing it; it is set on
        // the host activity's window, and nothing in this fragment restores the previous mode.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDestroy() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen with search open closes the search field so it is not left expanded.
        if (searchItem != null && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
        }
    }

    /**
     * Two-step back: if the search field is showing, the first call only closes it; the next call
     * pops the fragment back stack.
     */
    public void back() {
        if (searchItem != null && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
            return;
        }
        activity.getSupportFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionEvent event) {
        // Only request code 107 is inspected; each permission name is matched, and RECORD_AUDIO,
        // the sole case, leaves state unchanged, so the handler changes nothing.
        if (event.requestCode == 107) {
            for (int i = 0; i < event.permissions.length; i++) {
                switch (event.permissions[i]) {
                    case Manifest.permission.RECORD_AUDIO:
                        // Nothing is done for this permission here
                        break;
                }
            }
        }
    }
}
