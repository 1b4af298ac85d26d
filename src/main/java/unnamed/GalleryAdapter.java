/*
 * Shows the items list, which GalleryFragment shares with this adapter, as square cells, with
 * footerView as an extra last row while it is set. The footer row is counted only while footerView
 * is non-null, and removeFooter drops it. Binding fills each cell's image and its centre label
 * from the item's upload state. A tap on a failed upload sends it back to
 * GalleryFragment.enqueueItemJob, and only items with a server id reach the listener.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.gallery_profile.FooterView;

import java.io.File;
import java.util.List;

/**
 * The profile gallery grid of GalleryFragment: square thumbnails (view type 0) and, while the next
 * page loads, footerView as a full-width last row (view type 1). An item being uploaded shows its
 * progress, a failed one a retry mark: tapping it queues the upload again; other taps go to the
 * listener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final GalleryFragment fragment;
    public final List<MediaItem2> items;
    public FooterView footerView;
    private final ItemClickListener3 listener;

    public GalleryAdapter(GalleryFragment fragment, List<MediaItem2> items, ItemClickListener3 listener) {
        this.fragment = fragment;
        this.items = items;
        this.listener = listener;
    }

    /**
     * footerView is cleared before notifying so getItemCount already lacks the row at index
     * items.size(); calling again when no footer is set does nothing.
     */
    public void removeFooter() {
        if (footerView != null) {
            footerView = null;
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position items.size() can reach here as a footer, since getItemCount adds at most
        // one row.
        return position >= items.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(holder) {
            };
        }
        FrameLayout cell = new FrameLayout(parent.getContext());
        // Height is a third of the parent's width, at least 48dp: a 1080px parent gives 360px,
        // while a parent not yet measured (width 0) gives 48dp.
        int size = Math.max(parent.getWidth() / 3, AppUtils.dp(48));
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        cell.setPadding(AppUtils.dp(1), AppUtils.dp(1), AppUtils.dp(1), AppUtils.dp(1));
        // Child order is fixed: onBindViewHolder reads the image at index 0 and the label at index
        // 1.
        cell.addView(new SimpleDraweeView(parent.getContext()), new FrameLayout.LayoutParams(-1, -1));
        TextView label = new TextView(parent.getContext());
        label.setTextColor(Color.WHITE);
        label.setShadowLayer(2, 0, 0, Color.BLACK);
        cell.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            if (footerView != null) {
                // One footerView instance moves between holders, so it is detached from its last
                // parent first; addView fails for a view that still has a parent.
                if (footerView.getParent() instanceof ViewGroup)
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                frame.addView(footerView);
            }
            return;
        }
        MediaItem2 item = items.get(position);
        FrameLayout cell = (FrameLayout) holder.itemView;
        new ImageRequestBuilder().setUri(thumbnailOf(item)).into((SimpleDraweeView) cell.getChildAt(0));
        TextView label = (TextView) cell.getChildAt(1);
        // Items still in SmsApp.channelCache have an upload id and no server id yet.
        boolean uploading = item.id == null && !TextUtils.isEmpty(item.uploadId) && item.uploadState != 2;
        if (uploading && item.uploadState == 1)
            label.setText("\u21BB");
        else if (uploading)
            label.setText(Math.round(item.progress) + "%");
        else
            label.setText("video".equalsIgnoreCase(item.type) ? "\u25B6" : "");
        cell.setOnClickListener(v -> {
            // The position is read at tap time because the bound one can be stale; -1 or the
            // footer row is ignored.
            int pos = holder.getAdapterPosition();
            if (pos < 0 || pos >= items.size())
                return;
            MediaItem2 clicked = items.get(pos);
            // A retry resets state and progress to 0 before queueing, and the redraw shows "0%";
            // uploads still running ignore taps.
            if (clicked.id == null && clicked.uploadState == 1) {
                clicked.uploadState = 0;
                clicked.progress = 0;
                GalleryFragment.enqueueItemJob(clicked);
                notifyItemChanged(pos);
            } else if (clicked.id != null) {
                listener.onItemClick(pos);
            }
        });
    }

    // The server's small thumbnail, else the file itself; a pending upload shows its local file.
    private static String thumbnailOf(MediaItem2 item) {
        // Order: server thumbnail, the url of a non-video, an existing local file, else the url
        // even if empty or null.
        if (item.state != null && !TextUtils.isEmpty(item.state.small))
            return item.state.small;
        if (!"video".equalsIgnoreCase(item.type) && !TextUtils.isEmpty(item.url))
            return item.url;
        if (!TextUtils.isEmpty(item.path) && new File(item.path).exists())
            return "file://" + item.path;
        return item.url;
    }
}
