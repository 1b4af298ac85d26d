/*
 * When its view is created, loads a group's stored text messages and lists each message's data as
 * one row of a plain list. Tapping a row asks MainActivity to open that message's chat at its
 * server id. The group id comes in the arguments under "gId", which newInstance sets.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites tab of the text messages of a group, one row per text; a tap opens the chat at that message.
 */
public final class TextMessagesFragment extends BaseFragment {
    List<ChatMessage> files = new ArrayList<>();

    public static TextMessagesFragment newInstance(long groupId) {
        TextMessagesFragment frag = new TextMessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gId", groupId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_audio_list, container, false);
        // Missing arguments or a group id of 0 skip the query, so files stays empty and the list
        // shows no rows.
        long groupId = getArguments() == null ? 0 : getArguments().getLong("gId");
        if (groupId != 0) {
            files = SmsApp.dataManager.getMessages(groupId, "msgText");
        }
        List<String> texts = new ArrayList<>();
        for (ChatMessage message : files) {
            // Rows are built in the same order as files, which keeps a row's position equal to its
            // message's index.
            texts.add(message.data);
        }
        ListView listView = (ListView) rootView.findViewById(R.id.media_grid);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, texts));
        // pos indexes files directly, which is correct only because texts mirrors files one for
        // one.
        listView.setOnItemClickListener((parent, view, pos, id) -> ((MainActivity) getActivity())
                .openComposeDelayed(new ChatOpenRequest(files.get(pos).groupId, 0, false, files.get(pos).serverId)));
        return rootView;
    }
}
