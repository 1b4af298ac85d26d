package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Full-screen view of one image or video message, opened from a chat (ChatAdapter) or the media
 * explorer. Arguments: "mId" (a local or server id), or "serverId", and "chId", the chat. The message
 * is looked up in the media list, then in the open chat's messages. A video is played by the
 * system player when tapped and its file is on the device.
 */
public class MediaViewerFragment extends BaseFragment {
    private ChatMessage message;
    /** The caption and the toolbar over the media, which a tap on a MediaPagerAdapter page shows or hides. */
    View detailsView;
    View toolbarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            long id = getArguments().getLong("mId", 0);
            long serverId = getArguments().getLong("serverId", 0);
            message = find(MessageManager.getMediaMessages(), id, serverId);
            if (message == null)
                message = find(MessageManager.getMessages(), id, serverId);
        }
    }

    private static ChatMessage find(java.util.List<ChatMessage> list, long id, long serverId) {
        synchronized (list) {
            for (ChatMessage item : list) {
                if ((id > 0 && (item.localId == id || item.serverId == id)) || (serverId > 0 && item.serverId == serverId))
                    return item;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setBackgroundColor(Color.BLACK);
        layout.setClickable(true);
        SimpleDraweeView image = new SimpleDraweeView(getContext());
        layout.addView(image, new FrameLayout.LayoutParams(-1, -1));
        if (message != null) {
            // A received message's downloaded file is at getFilePath(), its mediaPath the server's address.
            String local = MusicController.isPlayable(message) ? message.getFilePath() : TextUtils.isEmpty(message.mediaPath) ? null : message.mediaPath.replace("file://", "");
            boolean onDevice = local != null && new File(local).exists();
            boolean video = "msgVideo".equalsIgnoreCase(message.type);
            String uri = onDevice && !video ? "file://" + local : !TextUtils.isEmpty(message.fileUrl) && !video ? message.fileUrl : message.thumbnailUrl;
            new ImageRequestBuilder().setUri(uri).setHierarchy(new HierarchyBuilder().setAllImages(ImageScale.FIT_CENTER)).into(image);
            if (video) {
                TextView play = new TextView(getContext());
                play.setText("\u25B6");
                play.setTextColor(Color.WHITE);
                play.setTextSize(48);
                layout.addView(play, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
                if (onDevice)
                    layout.setOnClickListener(v -> AppUtils.playVideo(getActivity(), local));
            }
        }
        return layout;
    }

    /** Closes the viewer and lets chat events through again (the openers disabled them). */
    public void back() {
        ChatroomManager.setEnabled(true);
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
