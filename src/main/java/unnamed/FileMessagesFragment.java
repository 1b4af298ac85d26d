/*
 * Lists the file messages of one chat group, fetched with the key msgFile, and lets the user open,
 * delete or forward each one. The group id travels from newInstance to onCreate through the
 * arguments bundle. onCreateView loads the list for any group id, including 0, builds a
 * MessageAdapter over it and wires the tap and long-press handlers. Both handlers index files by
 * row position, so each time the list is shortened or reloaded, a new adapter is set over it.
 * onResume loads the list again for positive ids.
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
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

/**
 * Fragment used to show other files in chat (other than images and audio and ...).
 */
public final class FileMessagesFragment extends BaseFragment {

    /**
     * true if needs data to be refreshed.
     */
    public static boolean needsRefresh = false;
    /**
     * files to be shown.
     */
    public List<ChatMessage> files;
    /**
     * adapter of listview.
     */
    public MessageAdapter adapter;
    /**
     * group id. only messages of this group(name) will be shown.
     */
    private long groupId = 0;
    /**
     * listview that shows files.
     */
    ListView listView;

    /**
     * newInstance of this class
     * @param groupId group id. only messages of this group(name) will be shown
     * @return a new object of this class
     */
    public static FileMessagesFragment newInstance(long groupId) {
        // The key gId must match the one read in onCreate; the arguments survive fragment
        // recreation.
        FileMessagesFragment frag = new FileMessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gId", groupId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong returns 0 for a missing key, so a fragment made without newInstance works
        // with group id 0.
        if (getArguments() != null)
            groupId = getArguments().getLong("gId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_list, container, false);

        // Unlike the audio list, this load runs even for group id 0.
        files = SmsApp.dataManager.getMessages(groupId, "msgFile");

        // size message is built but not written anywhere
        new StringBuilder("lst_files.Size() = ").append(files.size());
        listView = (ListView) rootView.findViewById(R.id.media_grid);
        adapter = new MessageAdapter(getActivity(), files);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                ChatMessage cm = files.get(pos);
                // No matching group means the tap is ignored.
                GroupInfo2 g = ChatroomManager.getGroup(cm.groupId);

                if (g != null) {
                    // Only a group with role above 0 that is also muted opens the service compose
                    // screen. For example, role 2 with muted false still takes the normal path.
                    // Both requests carry the message's group and server ids.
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

                // Captured as final together with position, so the confirm callback removes the
                // row that was pressed.
                final ChatMessage msg = files.get(position);

                AppUtils.createDialogBuilder((Context) getActivity())
                        .items(R.array.more_message)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                                // Index 0 is delete with confirmation, index 1 is forward; other
                                // indexes fall through both checks.
                                if (which == 0) {
                                    AppUtils.createDialogBuilder((Context) getActivity())
                                            .title(R.string.warning)
                                            .content(R.string.warningText)
                                            .positiveText(R.string.list_ok)
                                            .negativeText(R.string.list_cancel)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Flagging with 0 comes first, then the row is
                                                    // removed. With rows 0 to 3, deleting row 1 moves
                                                    // rows 2 and 3 down one, and the fresh adapter keeps
                                                    // later taps pointing at the right message.
                                                    MessageManager.setMessageFlag(msg, 0L);
                                                    files.remove(position);
                                                    adapter = new MessageAdapter(getActivity(), files);
                                                    listView.setAdapter(adapter);
                                                }
                                            })
                                            .show();
                                }

                                if (which == 1) {
                                    // The shared forward list is emptied first, so only this
                                    // message is handed to the forward screen.
                                    SmsApp.messageList.clear();
                                    SmsApp.messageList.add(msg);
                                    ((MainActivity) getActivity()).openForwardFragment();
                                }
                            }
                        })
                        .show();

                // True marks the long press as handled, so no tap follows it.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is shared by all instances; when it is set, the current adapter is asked
        // to redraw before any reload.
        if (needsRefresh) {
            adapter.notifyDataSetChanged();
        }

        // Reloads only for a positive group id. The adapter is rebuilt over the reloaded list,
        // which the click and delete handlers index, even when the count is the same.
        if (groupId > 0 && files != null) {
            // On first display this repeats the load from onCreateView, because onResume runs
            // after it.
            files = SmsApp.dataManager.getMessages(groupId, "msgFile");
            adapter = new MessageAdapter(getActivity(), files);
            listView.setAdapter(adapter);
        }
    }
}
