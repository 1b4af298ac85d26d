/*
 * Lists the audio messages of one chat group and lets the user open, delete or forward each one.
 * newInstance stores the group id in the arguments, onCreate reads it back, onCreateView loads the
 * messages into files and wires the click handlers, and onResume loads them again. The files list
 * is shared by the adapter, which draws it, and by both click handlers, which index it by row
 * position. Whenever the list is replaced or shortened, a new adapter is set over it. A tap opens
 * the message's chat, and a long press offers delete or forward.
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
 * Fragment used to show audios in chat.
 */
public final class AudioMessagesFragment extends BaseFragment {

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
    public MusicMessageAdapter adapter;
    /**
     * listview that shows files;
     */
    ListView listView;
    /**
     * root view of this fragment.
     */
    View rootView;
    /**
     * group id. only messages of this group(name) will be shown.
     */
    long groupId = 0;

    /**
     * newInstance of this class.
     * @param groupId group id. only messages of this group(name) will be shown.
     * @return a new object of this class
     */
    public static AudioMessagesFragment newInstance(long groupId) {
        // The id goes into the arguments bundle under the key gId, which the system keeps when it
        // recreates the fragment; onCreate reads the same key back.
        AudioMessagesFragment frag = new AudioMessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gId", groupId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no gId key in them, groupId keeps its default of 0.
        if (getArguments() != null)
            groupId = getArguments().getLong("gId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audio_list, container, false);
        // For group id 0 nothing is loaded here, and files keeps whatever it held before.
        if (groupId != 0) {
            files = SmsApp.dataManager.getMessages(groupId, "msgAudio");
        }

        listView = (ListView) rootView.findViewById(R.id.media_grid);
        adapter = new MusicMessageAdapter(getActivity(), files);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                ChatMessage cm = files.get(pos);
                // The group is looked up by the message's own group id; if no group is found, the
                // tap does nothing.
                GroupInfo2 g = ChatroomManager.getGroup(cm.groupId);
                if (g != null) {
                    // The service compose screen needs both conditions: role 1 with muted true
                    // goes there, while role 0, or an unmuted group, opens the normal compose
                    // screen. Both requests carry the same group id and the message's server id.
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

                // Read at press time and kept final, so the dialog callbacks below act on this
                // message and this position once the user picks an item.
                final ChatMessage msg = files.get(position);

                AppUtils.createDialogBuilder((Context) getActivity())
                        .items(R.array.more_message)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                                // Item 0 of the more_message array deletes only after a second
                                // confirmation, item 1 forwards, and any other index does nothing.
                                if (which == 0) {
                                    AppUtils.createDialogBuilder((Context) getActivity())
                                            .title(R.string.warning)
                                            .content(R.string.warningText)
                                            .positiveText(R.string.list_ok)
                                            .negativeText(R.string.list_cancel)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // The message is flagged with 0 before it leaves the
                                                    // list. Removing at the captured position shifts
                                                    // later rows up: with 5 rows, deleting row 2 moves
                                                    // the old row 3 to index 2. The new adapter keeps
                                                    // the drawn rows and the click indexes in step.
                                                    MessageManager.setMessageFlag(msg, 0L);
                                                    files.remove(position);
                                                    adapter = new MusicMessageAdapter(getActivity(), files);
                                                    listView.setAdapter(adapter);
                                                }
                                            })
                                            .show();
                                }

                                if (which == 1) {
                                    // messageList is shared app state; clearing it first means the
                                    // forward screen gets exactly this one message.
                                    SmsApp.messageList.clear();
                                    SmsApp.messageList.add(msg);
                                    ((MainActivity) getActivity()).openForwardFragment();
                                }
                            }
                        })
                        .show();

                // Returning true consumes the long press, so the tap listener does not also run
                // for it.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // needsRefresh is static, so once it is set, every instance redraws its current adapter
        // when it resumes.
        if (needsRefresh)
            adapter.notifyDataSetChanged();

        // Needs a positive group id and a loaded list. The adapter is rebuilt over the reloaded
        // list, which the click handlers index, even when the count is the same.
        if (groupId > 0 && files != null) {
            // Because onResume follows onCreateView, a group with id 7 is fetched twice on first
            // display: once there and again here.
            files = SmsApp.dataManager.getMessages(groupId, "msgAudio");
            adapter = new MusicMessageAdapter(getActivity(), files);
            listView.setAdapter(adapter);
        }
    }
}
