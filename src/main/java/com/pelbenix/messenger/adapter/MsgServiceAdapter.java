package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.demo.Cell.BotCell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.AudioItem;
import unnamed.CellIcons;
import unnamed.ChatMessage;
import unnamed.ChatRow;
import unnamed.ChatroomManager;
import unnamed.DownloadEvent;
import unnamed.EditMessageHelper;
import unnamed.GroupInfo2;
import unnamed.HttpClient;
import unnamed.ItemPressListener;
import unnamed.MessageFormatter;
import unnamed.MessageManager;
import unnamed.MsgServiceBaseHolder;
import unnamed.MsgServiceTitleHolder;
import unnamed.MusicController;
import unnamed.SimpleViewHolder;
import unnamed.ViewHolderItem;

/**
 * Adapter of the service (channel and bot) chat over MessageManager's message cache. Text, video,
 * contact, music and sticker messages get the conversation_row_*_left rows, notices a title row, bot
 * messages a BotCell. Like
 * ChatAdapter, it runs a loader thread that drains MusicController's shared task queue.
 */
public class MsgServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told when the list changes, so the chat can show or hide its page-down button. */
    public interface ListChangeListener {
        void onListUpdated(int position);

        void onEmptyList();
    }

    static final int TYPE_EMPTY = 0;
    static final int TYPE_BOT = 300;

    public final Context context;
    public final ComposeServiceFragment fragment;
    /** The same fragment, under the name the video rows read. */
    public final ComposeServiceFragment host;
    public ListChangeListener listener;
    public ItemPressListener itemListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Thread loaderThread;
    public boolean running;
    /** Rows with a download under way; a row leaves the list once its file is downloaded. */
    public final ArrayList<RecyclerView.ViewHolder> downloadingHolders = new ArrayList<>();

    public MsgServiceAdapter(Context context, long chatRoomId, GroupInfo2 group, EditMessageHelper editHelper, ComposeServiceFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.host = fragment;
        CellIcons.initialize(context);
        MusicController.getInstance().initTaskRunner();
    }

    /** Starts the thread that runs the queued downloads of this chat's rows (the chat starts it once it is on screen). */
    public void startLoader() {
        running = true;
        loaderThread = new Thread(this::runLoader);
        loaderThread.start();
    }

    private void runLoader() {
        while (running) {
            try {
                Object queued = MusicController.getInstance().taskRunner.getQueue().takeFirst();
                if (queued instanceof ViewHolderItem) {
                    MusicController.getInstance().startDownload(((ViewHolderItem) queued).item, false);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                AppUtils.logError(MsgServiceAdapter.class, "runLoader");
            }
        }
    }

    @Override
    public int getItemCount() {
        return MessageManager.getMessageCache().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (MessageManager.getMessageCache().isEmpty()) {
            return TYPE_EMPTY;
        }
        ChatMessage message = MessageManager.getMessageAt(position);
        if (message.viewType == 11) {
            return TYPE_BOT;
        }
        if (message.viewType == 3) {
            return R.layout.conversation_row_service_notice;
        }
        switch (message.type == null ? "" : message.type) {
            case "deleted":
                return TYPE_EMPTY;
            case "msgVideo":
                return R.layout.conversation_row_video_left;
            case "msgContact":
                return R.layout.conversation_row_contact_left;
            case "msgAudio":
                return R.layout.conversation_row_music_left;
            case "msgFile":
                return R.layout.conversation_row_file_left;
            case "msgSticker":
                return R.layout.conversation_row_sticker_left;
            default:
                return R.layout.conversation_row_text_left;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new MsgServiceBaseHolder(this, new FrameLayout(context));
        }
        if (viewType == TYPE_BOT) {
            BotCell botCell = new BotCell(context, fragment, this);
            return botCell.viewHolder = new SimpleViewHolder(botCell);
        }
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        if (viewType == R.layout.conversation_row_sticker_left) {
            return new SimpleViewHolder(view);
        }
        if (viewType == R.layout.conversation_row_video_left) {
            return new MsgServiceAdapter$conversation_row_video_left(this, view);
        }
        if (viewType == R.layout.conversation_row_contact_left) {
            return new MsgServiceAdapter$conversation_row_contact_left(this, view);
        }
        if (viewType == R.layout.conversation_row_music_left) {
            return new MsgServiceAdapter$conversation_row_music_left(this, view);
        }
        if (viewType == R.layout.conversation_row_service_notice) {
            return new MsgServiceTitleHolder(this, view);
        }
        if (viewType == R.layout.conversation_row_file_left) {
            return new MsgServiceAdapter$conversation_row_file_left(this, view);
        }
        return new MsgServiceAdapter$conversation_row_text_left(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = MessageManager.getMessageAt(position);
        if (holder.itemView instanceof BotCell) {
            ((BotCell) holder.itemView).bindMessage(message, position);
            return;
        }
        String date = AppUtils.formatDate(message.sentTime);
        if (holder instanceof MsgServiceAdapter$conversation_row_text_left) {
            MsgServiceAdapter$conversation_row_text_left row = (MsgServiceAdapter$conversation_row_text_left) holder;
            String text = message.data == null ? "" : message.data;
            // A link in the text (an <a href='...'> tag) gets its own view; the tag keeps the
            // markup for the link's click handler.
            boolean hasLink = text.contains("<a ");
            row.message_text.setText(hasLink ? Html.fromHtml(text).toString() : text);
            row.linkTextView.setVisibility(hasLink ? View.VISIBLE : View.GONE);
            row.linkTextView.setTag(text);
            row.linkTextView.setOnClickListener(new MsgServiceAdapter$LinkClickListener(this, row, message));
            row.setServerDeliveryDate(date);
            row.setViewLikeCount(message.viewCount, message.likeCount);
            row.setIsLiked(message.liked == 1);
            row.SetSeenDelivery2(message.getState());
        } else if (holder instanceof MsgServiceAdapter$conversation_row_video_left) {
            MsgServiceAdapter$conversation_row_video_left row = (MsgServiceAdapter$conversation_row_video_left) holder;
            // the post's body is its metadata; its caption is the metadata's desc
            if (!message.parsed) AppUtils.prepareMessage(message);
            row.caption.setText(message.caption == null ? "" : message.caption);
            if (MusicController.fileExists(message)) {
                row.updateDownloaded();
            } else {
                row.updateNotDownloaded();
                if (!downloadingHolders.contains(row)) {
                    downloadingHolders.add(row);
                }
            }
            row.setServerDeliveryDate(date);
            row.setViewLikeCount(message.viewCount, message.likeCount);
            row.setIsLiked(message.liked == 1);
        } else if (holder instanceof MsgServiceAdapter$conversation_row_contact_left) {
            MsgServiceAdapter$conversation_row_contact_left row = (MsgServiceAdapter$conversation_row_contact_left) holder;
            try {
                JSONObject contact = new JSONObject(message.data);
                row.contactName.setText(contact.optString("name"));
                row.contactPhone.setText(contact.optString("phone"));
            } catch (Exception e) {
                row.contactName.setText("");
                row.contactPhone.setText("");
            }
            row.setServerDeliveryDate(date);
            row.setViewLikeCount(message.viewCount, message.likeCount);
            row.setIsLiked(message.liked == 1);
        } else if (holder instanceof MsgServiceTitleHolder) {
            // A notice (joined, pinned, ...) is worded once and kept on the message, as the chat does.
            if (TextUtils.isEmpty(message.formattedText)) {
                message.formattedText = new MessageFormatter().formatServiceMessage(ChatroomManager.getGroup(message.groupId), message);
            }
            ((MsgServiceTitleHolder) holder).title.setText(date);
            ((MsgServiceTitleHolder) holder).text.setText(message.formattedText == null ? "" : message.formattedText);
        } else if (holder instanceof MsgServiceAdapter$conversation_row_file_left) {
            // a file already on the device gets its uri here (checkDownloadStatus), and the button opens it
            MsgServiceAdapter$conversation_row_file_left row = (MsgServiceAdapter$conversation_row_file_left) holder;
            if (!message.isDownloaded) {
                AppUtils.prepareMessage(message);
            }
            // a file of the chat's history has its address only in its body (one that arrives live gets it as url)
            if (TextUtils.isEmpty(message.url)) message.url = message.mediaPath;
            row.caption.setText(message.caption == null ? "" : message.caption);
            if (!MusicController.fileExists(message)) {
                MusicController.getInstance().checkDownloadStatus(message);
            }
            boolean onDevice = MusicController.fileExists(message);
            row.action.setTag(onDevice ? "open" : "download");
            if (!onDevice && !downloadingHolders.contains(row)) {
                downloadingHolders.add(row);
            }
        } else if (holder instanceof MsgServiceAdapter$conversation_row_music_left) {
            MsgServiceAdapter$conversation_row_music_left row = (MsgServiceAdapter$conversation_row_music_left) holder;
            AudioItem audio = message.getAudioItem();
            row.mTitleTextView.setText(audio.title == null ? "" : audio.title);
            row.mAuthorTextView.setText(audio.artist == null ? "" : audio.artist);
            row.mDate.setText(date);
        } else if (holder.itemView.getId() == R.id.imgSticker) {
            // the sticker's picture, read as the chat's sticker cell reads it; a tap on the row opens its pack
            try {
                ((SimpleDraweeView) holder.itemView).setImageURI(new JSONObject(message.data).getJSONObject("static").getJSONObject("256").getString("webp"));
            } catch (Exception e) {
                AppUtils.logError(MsgServiceAdapter.class, "conversation_row_sticker_left");
            }
        }
        // told once the layout that binds the row is done, when the list's positions are read
        handler.post(() -> {
            if (listener != null) listener.onListUpdated(position);
        });
    }

    /** A download's progress reaches the video or file row of its message; a finished one shows play or open. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        if (event.download == null) {
            return;
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(downloadingHolders)) {
            int position = holder.getAdapterPosition();
            if (position < 0 || position >= getItemCount() || MessageManager.getMessageAt(position).downloadId != event.download.getId()) {
                continue;
            }
            if (!(holder instanceof MsgServiceAdapter$conversation_row_video_left)) {
                notifyItemChanged(position);
                continue;
            }
            MsgServiceAdapter$conversation_row_video_left row = (MsgServiceAdapter$conversation_row_video_left) holder;
            long total = event.download.getTotalBytes();
            if (total > 0 && event.download.getCurrentBytes() >= total) {
                row.updateDownloaded();
            } else {
                row.updateDownloadingView();
                row.updateDownloading(3, event.download.getCurrentBytes(), total, event.download.getSpeed());
            }
        }
    }

    /** Deselects every selected message and redraws its row. */
    public final void clearSelection() {
        for (int i = 0; i < MessageManager.getMessageCache().size(); i++) {
            if (MessageManager.getMessageAt(i).selected) {
                MessageManager.getMessageAt(i).selected = false;
                notifyItemChanged(i);
            }
        }
    }

    public Animation getLikeAnimation() {
        return AnimationUtils.loadAnimation(context, 2130771983);
    }

    /** Toggles the like of the message at position, as the chat does for its cells. */
    static void toggleLike(MsgServiceAdapter adapter, int position, ImageView likeView) {
        ChatMessage message = MessageManager.getMessageAt(position);
        if (!ChatroomManager.getCurrentGroup().hidden && likeView != null && message.getState() > 0) {
            MessageManager.toggleMessageLike(message);
        }
    }

    /** A seen count of 0 or less shows as empty text. */
    static void setSeenCount(MsgServiceAdapter adapter, TextView seenView, int count) {
        seenView.setText(count > 0 ? AppUtils.formatNumber(count) : "");
    }

    static void setSeenDelivery(MsgServiceAdapter adapter, TextView seenView, int state) {
        seenView.setText(MessageManager.getStateForMessage(state));
    }

    /** Opens a downloaded video in the app the system picks for its type. */
    static void openVideo(MsgServiceAdapter adapter, String filePath, String mimeType, int position) {
        try {
            File file = new File(filePath.replace("file://", ""));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(adapter.context, "ir.rightel.riphone.provider", file);
            }
            intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "video/*" : mimeType);
            adapter.fragment.getActivity().startActivity(intent);
        } catch (Exception e) {
            AppUtils.showToast(adapter.context.getString(2131755417));
        }
    }

    /** Stops the row's upload and offers it again. */
    static void stopVideoUpload(MsgServiceAdapter adapter, MsgServiceAdapter$conversation_row_video_left row) {
        UploadService.stopUpload(String.valueOf(MessageManager.getMessageAt(row.getAdapterPosition()).downloadId));
        row.updateNotUploaded();
    }

    /** Sends the row's message again. */
    static void resendVideo(MsgServiceAdapter adapter, MsgServiceAdapter$conversation_row_video_left row) {
        row.updateUploadingView(0f);
        MessageManager.resendMessage(MessageManager.getMessageAt(row.getAdapterPosition()));
    }

    static void startUpload(MsgServiceAdapter adapter, MsgServiceAdapter$conversation_row_file_left row) {
        MessageManager.resendMessage(MessageManager.getMessageAt(row.getAdapterPosition()));
    }

    static void cancelUpload(MsgServiceAdapter adapter, MsgServiceAdapter$conversation_row_file_left row) {
        UploadService.stopUpload(String.valueOf(MessageManager.getMessageAt(row.getAdapterPosition()).downloadId));
    }

    static String getFileExtension(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
    }

    /**
     * Runs an in-app payment link: gateway and code are the third and fourth parts of the link. A
     * refund link settles the invoice; any other pays it through the gateway.
     */
    static void handleLinkTag(MsgServiceAdapter adapter, String gateway, String code, boolean refund) {
        MaterialDialog dialog = AppUtils.createProgressDialog(adapter.context, 2131755645).show();
        Map<String, String> params = new HashMap<>();
        params.put("ref_code", code);
        if (refund) {
            new HttpClient().request(ApiConfig.baseUrl + "/payment/payInvoice.json", 1, params, new MsgServiceAdapter$DismissingCallback(adapter, dialog));
        } else {
            params.put("gateway", gateway);
            params.put("platform", "android");
            ChatRow payment = new ChatRow();
            payment.text = gateway;
            new HttpClient().request(ApiConfig.baseUrl + "/payment/pay.json", 1, params, new MsgServiceAdapter$PaymentCallback(adapter, dialog, gateway, payment));
        }
    }

    /** Passes a row's taps to the item listener: a tap as a click, a long press as a long click. */
    static class RowGestureListener extends GestureDetector.SimpleOnGestureListener {
        final MsgServiceAdapter adapter;
        final RecyclerView.ViewHolder row;
        final View view;

        RowGestureListener(RecyclerView.ViewHolder row, MsgServiceAdapter adapter, View view) {
            this.row = row;
            this.adapter = adapter;
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (adapter.itemListener != null) {
                adapter.itemListener.onItemClick(row.getAdapterPosition(), view);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (adapter.itemListener != null) {
                adapter.itemListener.onItemLongClick(row.getAdapterPosition(), view);
            }
        }
    }

    /** Feeds a row's touches to its gesture detector. */
    static class RowTouchListener implements View.OnTouchListener {
        final GestureDetector detector;

        RowTouchListener(GestureDetector detector) {
            this.detector = detector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return detector.onTouchEvent(event);
        }
    }
}
