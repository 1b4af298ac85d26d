/*
 * Lists a chat's shared media, read from MessageManager's media list, as two kinds of row built in
 * code: a thumbnail cell for images and videos, and a text line for every other type. The list
 * lives in a static field that the constructor and every getItemCount call reload, so the
 * positions used by getItemViewType and onBindViewHolder index whatever list the last count read.
 * Clicks are not handled here. Each row forwards its adapter position, with a function code, to
 * the ComposeListener in the public listener field, and selection is kept in each message's own
 * selected flag.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ChatMessage;
import unnamed.ComposeListener;
import unnamed.ImageRequestBuilder;
import unnamed.MessageManager;
import unnamed.ThemeManager;

/**
 * Rows of MediaExplorerFragment: the shared media list of MessageManager.getMediaMessages().
 * Images and videos show as square thumbnails, audio and files as a line with the file name (audio
 * with a stop button). A click reports function 2 (open), the stop button function 3, and a long
 * press starts selection. Selected items are dimmed.
 */
public class AdapterMediaExplor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every instance shares and overwrites the same list; it is first filled when the
     * class is initialized.
     */
    public static List<ChatMessage> items = MessageManager.getMediaMessages();
    public final long chatRoomId;
    /**
     * May be null; each click path checks it and then does nothing.
     */
    public ComposeListener listener;
    public boolean selectionMode;
    private final Context context;

    public AdapterMediaExplor(Context context, long chatRoomId) {
        this.context = context;
        this.chatRoomId = chatRoomId;
        // Reloaded so a new adapter starts from the current media list rather than the one read at
        // class initialization.
        items = MessageManager.getMediaMessages();
    }

    /** Leaves selection mode and unmarks every item. */
    public void clearSelection() {
        selectionMode = false;
        // Only the flags change here; notifyDataSetChanged then rebinds every row, which clears
        // the dim filter and the row tint.
        for (ChatMessage message : items)
            message.selected = false;
        notifyDataSetChanged();
    }

    private static boolean isVisual(ChatMessage message) {
        // Case-insensitive, so "MSGIMAGE" also counts; any other type, including null, is not
        // visual.
        return "msgImage".equalsIgnoreCase(message.type) || "msgVideo".equalsIgnoreCase(message.type);
    }

    @Override
    public int getItemViewType(int position) {
        // 0 picks the thumbnail cell and 1 the text row; onCreateViewHolder and onBindViewHolder
        // branch on these same two values.
        return isVisual(items.get(position)) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Refreshing on each count means the later items.get(position) calls read the same list
        // the RecyclerView just counted.
        items = MessageManager.getMediaMessages();
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            FrameLayout cell = new FrameLayout(context);
            // Height is a third of the parent's width, so a parent 1080 px wide gives 360 px.
            // Before the parent is measured its width is 0, so a fixed 100 dp is used.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : AppUtils.dp(100);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.setPadding(AppUtils.dp(1), AppUtils.dp(1), AppUtils.dp(1), AppUtils.dp(1));
            // Child order is relied on: binding reads the image as child 0 and the label as child
            // 1.
            cell.addView(new SimpleDraweeView(context), new FrameLayout.LayoutParams(-1, -1));
            TextView label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setText("\u25B6");
            label.setPadding(AppUtils.dp(4), 0, AppUtils.dp(4), 0);
            // -2 is WRAP_CONTENT; the label sits in the bottom-left corner over the image.
            cell.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.LEFT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(56)));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(AppUtils.dp(16), 0, AppUtils.dp(16), 0);
        TextView name = new TextView(context);
        name.setTextColor(ThemeManager.getColor("listTitle"));
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the name take all the space the stop button leaves,
        // ellipsized at the end.
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView stop = new TextView(context);
        stop.setText("\u25A0");
        stop.setTextColor(ThemeManager.getColor("listSubTitle"));
        stop.setPadding(AppUtils.dp(12), AppUtils.dp(8), 0, AppUtils.dp(8));
        // The name is child 0 and the stop button child 1, and binding finds them by these
        // indexes.
        row.addView(stop);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = items.get(position);
        if (holder.getItemViewType() == 0) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            SimpleDraweeView image = (SimpleDraweeView) cell.getChildAt(0);
            // The source comes from thumbnailOf, so a local file path wins over a server address.
            new ImageRequestBuilder().setUri(thumbnailOf(message)).into(image);
            // A selected thumbnail gets a black filter at half alpha (0x80). An unselected one
            // gets a transparent filter, which resets a recycled cell.
            image.setColorFilter(message.selected ? 0x80000000 : Color.TRANSPARENT);
            // The label shows only for videos; images hide it with GONE.
            cell.getChildAt(1).setVisibility("msgVideo".equalsIgnoreCase(message.type) ? View.VISIBLE : View.GONE);
        } else {
            LinearLayout row = (LinearLayout) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(fileNameOf(message));
            // Rows are recycled, so the background is set in both cases; otherwise a selected tint
            // would carry over to another item.
            row.setBackgroundColor(message.selected ? 0x30000000 : Color.TRANSPARENT);
            View stop = row.getChildAt(1);
            stop.setVisibility("msgAudio".equalsIgnoreCase(message.type) ? View.VISIBLE : View.GONE);
            // The stop button reports function 3. Its listener is set again on every bind and
            // reads the holder's position at click time.
            stop.setOnClickListener(v -> {
                if (listener != null)
                    listener.onItemClick(3, holder.getAdapterPosition());
            });
        }
        // The position is read when the click happens, not at bind time, and a negative position
        // (an item already removed) is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() >= 0)
                listener.onItemClick(2, holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() >= 0)
                listener.onItemLongClick(holder.getAdapterPosition());
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
    }

    // A downloaded thumbnail or file is shown first, then the server's thumbnail.
    private static String thumbnailOf(ChatMessage message) {
        // thumbnailPath is a bare path, and the file must exist on disk; otherwise the next source
        // is tried.
        if (!TextUtils.isEmpty(message.thumbnailPath) && new File(message.thumbnailPath).exists())
            return "file://" + message.thumbnailPath;
        if ("msgImage".equalsIgnoreCase(message.type) && !TextUtils.isEmpty(message.mediaPath)
                && new File(message.mediaPath.replace("file://", "")).exists())
            return "file://" + message.mediaPath.replace("file://", "");
        // The last resort is the server thumbnail, or the file's own url when no thumbnail url is
        // set; either may still be empty.
        return !TextUtils.isEmpty(message.thumbnailUrl) ? message.thumbnailUrl : message.fileUrl;
    }

    // The attachment's "filename" from its metadata, else the local file's name.
    private static String fileNameOf(ChatMessage message) {
        try {
            // getString throws when the metadata is not JSON or lacks "filename"; the catch then
            // falls through to the path-based name.
            if (!TextUtils.isEmpty(message.metadata))
                return new JSONObject(message.metadata).getString("filename");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no media path, the type string itself is shown, e.g. "msgAudio". Otherwise only the
        // last path segment is shown, so "/sdcard/x/song.mp3" gives "song.mp3".
        return TextUtils.isEmpty(message.mediaPath) ? message.type : new File(message.mediaPath).getName();
    }
}
