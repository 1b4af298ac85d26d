/*
 * Shows each chat message as a single thumbnail image in a list. getView reuses or inflates one
 * row layout and keeps its image view in a holder tag. It then starts a load of the message's
 * thumbnail URL, with a placeholder shown meanwhile. When that load fails, a thumbnail is drawn
 * from the message's local media file if it exists. Errors while binding are logged, and the row
 * is still returned.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public final class ThumbnailMessageAdapter extends BaseAdapter {

    List<ChatMessage> items = null;
    private Context context = null;

    public ThumbnailMessageAdapter(Context context, List<ChatMessage> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        try {
            ThumbnailViewHolder leftViewHolder;
            if (convertView != null)
                leftViewHolder = (ThumbnailViewHolder) convertView.getTag();
            else {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.layout_list_item_thumbnail_image, null);

                leftViewHolder = new ThumbnailViewHolder();
                leftViewHolder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.thumbnail);

                convertView.setTag(leftViewHolder);
            }
            // A final copy so the failure listener below can reach this row's image view.
            final ThumbnailViewHolder holder = leftViewHolder;
            ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(items.get(position).thumbnailUrl);
            HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
            // ic_image is shown while the thumbnail URL loads.
            hierarchyBuilder.setPlaceholderImage(R.drawable.ic_image);
            requestBuilder
                    .setHierarchy(hierarchyBuilder)
                    .setControllerListener(new ImageLoadListener() {
                        @Override
                        public void onFailure() {
                            // fall back to a thumbnail made from the local video file
                            if (!TextUtils.isEmpty(items.get(position).mediaPath) && new File(items.get(position).mediaPath.replace("file://", "")).exists()) {
                                holder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(items.get(position).mediaPath.replace("file://", ""), 1));
                            }
                        }
                    })
                    .into(holder.thumbnail);

        } catch (Exception e) {
            // Any failure while binding is logged, and the row is returned as far as it was built.
            AppUtils.logError();
        }
        return convertView;
    }
}
