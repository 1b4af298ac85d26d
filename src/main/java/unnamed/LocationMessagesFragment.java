/*
 * Shows the location messages of one chat group in a list and lets the user open, delete or
 * forward each one. The group id moves from newInstance to onCreate through the arguments bundle.
 * onCreateView loads the messages with the key msgLocation, puts them in a FavoriteLocAdapter and
 * attaches tap and long-press handlers. The list in files is read by both handlers through the row
 * position, so the adapter is replaced each time the list is shortened or reloaded. onResume
 * performs that reload when the group id is positive.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.adapter.FavoriteLocAdapter;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

/**
 * Fragment used to show locations in chat.
 */
public final class LocationMessagesFragment extends BaseFragment {

    /**
     * true if needs data to be refreshed.
     */
    public static boolean needsRefresh = false;
    /**
     * root view of this fragment.
     */
    View rootView;
    /**
     * group id. only messages of this group(name) will be shown.
     */
    long groupId = 0;
    /**
     * files to be shown.
     */
    public List<ChatMessage> files;
    /**
     * adapter of listview
     */
    public FavoriteLocAdapter adapter;
    /**
     * listview that shows files;
     */
    ListView listView;

    /**
     * newInstance of this class.
     * @param groupId group id. only messages of this group(name) will be shown.
     * @return a new object of this class.
     */
    public static LocationMessagesFragment newInstance(long groupId) {
        // The gId key written here is the one onCreate reads, and the arguments survive fragment
        // recreation.
        LocationMessagesFragment frag = new LocationMessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gId", groupId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or key leaves groupId at 0.
        if (getArguments() != null)
            groupId = getArguments().getLong("gId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);

        // Loading here does not depend on the group id; even 0 is passed through to getMessages.
        files = SmsApp.dataManager.getMessages(groupId, "msgLocation");
        // size message is built but not written anywhere
        new StringBuilder("lst_files.Size() = ").append(files.size());

        listView = (ListView) rootView.findViewById(R.id.media_grid);
        adapter = new FavoriteLocAdapter(getActivity(), files);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                ChatMessage cm = files.get(pos);
                // The chat is opened only if the message's group is found; otherwise the tap is
                // dropped.
                GroupInfo2 g = ChatroomManager.getGroup(cm.groupId);

                if(g != null) {
                    // The service path needs role above 0 and muted both true: role 3 and muted
                    // true goes there, while role 3 and muted false opens the normal compose
                    // screen. Both requests use the message's group id and server id.
                    if ((g.role > 0) && g.muted) {
                        ((MainActivity) getActivity()).openComposeServiceDelayed
                                (new ChatOpenRequest(cm.groupId, 0, false, cm.serverId));
                    } else {
                        ((MainActivity) getActivity()).openComposeDelayed
                                (new ChatOpenRequest(cm.groupId, 0, false, cm.serverId));
                    }
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Final, along with position, so the confirm callback deletes the row that was
                // long-pressed.
                final ChatMessage msg = files.get(position);

                AppUtils.createDialogBuilder((Context) getActivity())
                        .items(R.array.more_message)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                                // Item 0 deletes only after the warning dialog's OK, item 1
                                // forwards, and any other index is ignored.
                                if (which == 0) {
                                    AppUtils.createDialogBuilder((Context) getActivity())
                                            .title(R.string.warning)
                                            .content(R.string.warningText)
                                            .positiveText(R.string.list_ok)
                                            .negativeText(R.string.list_cancel)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // The flag is set to 0, then the row is removed at
                                                    // its captured position. With 4 rows, removing row 0
                                                    // shifts the other three down by one, so a new
                                                    // adapter is set to keep rows and tap indexes
                                                    // matched.
                                                    MessageManager.setMessageFlag(msg, 0L);
                                                    files.remove(position);
                                                    adapter = new FavoriteLocAdapter(getActivity(), files);
                                                    listView.setAdapter(adapter);
                                                }
                                            })
                                            .show();
                                }

                                if (which == 1) {
                                    // The shared forward list is cleared before adding, so the
                                    // forward screen receives this message alone.
                                    SmsApp.messageList.clear();
                                    SmsApp.messageList.add(msg);
                                    ((MainActivity) getActivity()).openForwardFragment();
                                }
                            }
                        })
                        .show();

                // Returning true marks the long press handled, so no tap event follows.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Being static, the flag is seen by every instance; when it is set, the existing adapter
        // redraws first.
        if (needsRefresh)
            adapter.notifyDataSetChanged();

        // Reloads only for a positive group id. The adapter is replaced over the reloaded list,
        // which the click handlers index, even when the size is the same.
        if (groupId > 0 && files != null) {
            // onResume runs after onCreateView, so for a positive id this repeats the first load
            // on initial display.
            files = SmsApp.dataManager.getMessages(groupId, "msgLocation");
            adapter = new FavoriteLocAdapter(getActivity(), files);
            listView.setAdapter(adapter);
        }
    }
}
