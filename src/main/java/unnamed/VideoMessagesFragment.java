/*
 * Loads the stored video messages of the group passed in the arguments under "gId" and shows them
 * in a grid through AttachmentAdapter. A tap asks MainActivity to open that message's chat at its
 * server id.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

/**
 * Favourites tab of the videos of a group (argument "gId"); a tap opens the chat at that message.
 */
public final class VideoMessagesFragment extends BaseFragment {
    List<ChatMessage> files;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_list, container, false);
        long groupId = getArguments() == null ? 0 : getArguments().getLong("gId");
        // files is set only for a non-zero group id; otherwise it stays null when handed to the
        // adapter.
        if (groupId != 0) {
            files = SmsApp.dataManager.getMessages(groupId, "msgVideo");
        }
        GridView gridView = (GridView) rootView.findViewById(R.id.mediaGridView);
        gridView.setAdapter(new AttachmentAdapter(getActivity(), files));
        // pos indexes files, the same list the adapter shows.
        gridView.setOnItemClickListener((parent, view, pos, id) -> ((MainActivity) getActivity())
                .openComposeDelayed(new ChatOpenRequest(files.get(pos).groupId, 0, false, files.get(pos).serverId)));
        return rootView;
    }
}
