/*
 * Shows the image messages of one chat group in a grid and lets the user open, delete or forward
 * each one. newInstance passes the group id through the arguments, and onCreate copies it into
 * groupId. onCreateView loads the images with the key msgImage, sets an AttachmentAdapter on the
 * grid and attaches tap and long-press handlers. Both handlers read files by grid position. For
 * that reason, every removal or reload is followed by a new adapter over the list, and onResume
 * reloads it for positive ids.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

/**
 * Fragment used to show images in chat.
 */
public final class ImageMessagesFragment extends BaseFragment {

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
     * gridview that shows files;
     */
    GridView gridView;
    /**
     * files to be shown.
     */
    public List<ChatMessage> files;
    /**
     * adapter of gridview.
     */
    public AttachmentAdapter adapter;

    /**
     * newInstance of this class.
     * @param groupId group id. only messages of this group(name) will be shown
     * @return a new object of this class
     */
    public static ImageMessagesFragment newInstance(long groupId){
        // Storing the id under gId lets onCreate recover it, including after the system recreates
        // the fragment.
        ImageMessagesFragment frag = new ImageMessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gId", groupId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, groupId stays 0.
        if (getArguments() != null)
            groupId = getArguments().getLong("gId");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_image_list, container, false);

        gridView = (GridView) rootView.findViewById(R.id.mediaGridView);

        // The grid is loaded for any group id here, including 0; the reload in onResume only runs
        // for positive ids.
        files = SmsApp.dataManager.getMessages(groupId, "msgImage");
        adapter = new AttachmentAdapter(getActivity(), files);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                ChatMessage cm = files.get(pos);
                // The tap needs a known group; if the lookup returns null, nothing opens.
                GroupInfo2 g = ChatroomManager.getGroup(cm.groupId);

                if(g != null) {
                    // A positive role together with muted true selects the service compose screen.
                    // With role 0 and muted true, the normal compose screen opens instead. Both
                    // calls open the chat at the message's server id.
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

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Taken at press time and final, so the later dialog callbacks use this message
                // and its position.
                final ChatMessage msg = files.get(position);

                AppUtils.createDialogBuilder((Context) getActivity())
                        .items(R.array.more_message)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                                // Item 0 asks for confirmation before deleting, item 1 forwards,
                                // and other items do nothing.
                                if (which == 0) {
                                    AppUtils.createDialogBuilder((Context) getActivity())
                                            .title(R.string.warning)
                                            .content(R.string.warningText)
                                            .positiveText(R.string.list_ok)
                                            .negativeText(R.string.list_cancel)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // After flag 0 is set, the entry is removed by its
                                                    // captured position. Removing cell 0 from 3 cells
                                                    // makes the old cells 1 and 2 become 0 and 1, so a
                                                    // new adapter redraws the grid over the shortened
                                                    // list.
                                                    MessageManager.setMessageFlag(msg, 0L);
                                                    files.remove(position);
                                                    adapter = new AttachmentAdapter(getActivity(), files);
                                                    gridView.setAdapter(adapter);
                                                }
                                            })
                                            .show();
                                }

                                if (which == 1) {
                                    // Clearing the shared list first leaves exactly this message
                                    // for the forward screen.
                                    SmsApp.messageList.clear();
                                    SmsApp.messageList.add(msg);
                                    ((MainActivity) getActivity()).openForwardFragment();
                                }
                            }
                        })
                        .show();

                // True consumes the long press, so the tap handler is not also called.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            // The flag is static and shared, so one set flag makes every instance redraw on
            // resume.
            adapter.notifyDataSetChanged();
        }

        // Reload needs a positive group id and a list from onCreateView. A new adapter is set over
        // the reloaded list, which the click handlers index, even when the size is the same.
        if (groupId > 0 && files != null) {
            // Since onResume follows onCreateView, a positive id loads the grid twice on first
            // display.
            files = SmsApp.dataManager.getMessages(groupId, "msgImage");
            adapter = new AttachmentAdapter(getActivity(), files);
            gridView.setAdapter(adapter);
        }
    }//on resume
}
