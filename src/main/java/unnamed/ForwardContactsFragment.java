/*
 * Lists contacts inside a forward screen so the user can pick recipients. onCreateView inflates
 * the layout and fills a MemberAdapter in contact mode. It sends row clicks to the parent
 * ForwardFragment's addSelected, asking for confirmation first when the parent's showConfirm is
 * set. The empty view is decided in two steps: updateEmptyState checks search mode and the import
 * flag, then a posted applyEmptyState reads the adapter count. The image-loader registration lasts
 * from onCreate to onDestroy, and each ContactsLoadedEvent reruns the empty-state check without
 * reloading the rows.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ForwardContactsFragment extends BaseFragment
{
    /**
     * Neither field is assigned in this class; searchQuery is passed once to setMembers, and
     * searchMode hides the empty view.
     */
    public String searchQuery = "";
    public boolean searchMode = false;
    public MemberAdapter adapter;

    private View emptyView;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy, so the registration outlives any
        // single view.
        SmsApp.getImageLoader().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_new_contacts, container, false);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        view.findViewById(R.id.content).setBackgroundColor(ThemeManager.getColor("windowBackground"));
        recyclerView.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        adapter = new MemberAdapter((MainActivity) getActivity());
        // Rows load once per view creation, always in contact mode.
        adapter.setMembers(ContactController.getInstance().getAllContacts(true), true, searchQuery);

        adapter.listener = new MemberActionListener()
        {
            @Override
            public void onMemberClick(UserProfile u)
            {
                // When the parent asks for confirmation, selection waits for the dialog's positive
                // button and then goes through onConfirmed.
                if (getParentFragment() != null && getParentFragment() instanceof ForwardFragment && ((ForwardFragment) getParentFragment()).showConfirm)
                {
                    AppUtils.createDialogBuilder(getContext())
                            .title(SmsApp.appContext.getString(R.string.confirm))
                            .content(SmsApp.appContext.getString(R.string.confirm_share_with, ContactController.getInstance().getContactPhones(u.userId)))
                            .positiveText(SmsApp.appContext.getString(R.string.ok))
                            .negativeText(SmsApp.appContext.getString(R.string.cancel))
                            .onPositive((dialog, which) -> onConfirmed(u, dialog, which))
                            .show();
                }
                else
                {
                    // Ids that fail isValidId, and -1, get a toast and are not selected.
                    if (!AppUtils.isValidId(u.userId) || u.userId == -1)
                    {
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.uknown_user_plugin));
                        return;
                    }
                    // The member's id is turned into the group id of its chat, which is what
                    // addSelected receives along with the member id.
                    long chatId = ChatroomManager.getGroupByServiceId(u.userId).groupId;
                    if (getParentFragment() != null)
                    {
                        ((ForwardFragment) getParentFragment()).addSelected(chatId, u.userId);
                    }
                    // Redraws all rows so the new selection shows.
                    adapter.notifyDataSetChanged();
                }
            }

            // Repeats the id check and the selection once the user confirms the dialog.
            private void onConfirmed(UserProfile u, MaterialDialog dialog, DialogAction which)
            {
                if (!AppUtils.isValidId(u.userId) || u.userId == -1)
                {
                    AppUtils.showToast(SmsApp.appContext.getString(R.string.uknown_user_plugin));
                    return;
                }
                long chatId = ChatroomManager.getGroupByServiceId(u.userId).groupId;
                if (getParentFragment() != null)
                {
                    ((ForwardFragment) getParentFragment()).addSelected(chatId, u.userId);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onMemberLongClick(UserProfile u)
            {

            }

            @Override
            public void onMemberActionClick(UserProfile u)
            {

            }
        };
        // Hidden until the posted check decides whether it is needed.
        emptyView.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
        updateEmptyState();
        return view;
    }

    @Override
    public void onDestroy()
    {
        SmsApp.getImageLoader().unregister(this);
        super.onDestroy();
    }

    /**
     * In search mode, or before the system contacts have been imported, the empty view stays
     * hidden. Otherwise the count check is deferred to applyEmptyState.
     */
    private void updateEmptyState()
    {
        if (searchMode)
        {
            emptyView.setVisibility(View.GONE);
            return;
        }
        Preferences.init();
        if (Preferences.getBoolean("SYS_CONTACT_IMPORTED", false))
        {

            scheduleEmptyUpdate();
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void scheduleEmptyUpdate()
    {
        // A Handler created here uses the calling thread's looper, so the check runs after the
        // current message, once the adapter has been set.
        new Handler().post(this::applyEmptyState);
    }

    /**
     * Shows the empty view only for zero rows outside search mode. searchMode is read again
     * because it may have changed since the post.
     */
    private void applyEmptyState()
    {
        if (adapter.getItemCount() == 0 && !searchMode)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactsLoadedEvent event)
    {
        updateEmptyState();
    }
}
