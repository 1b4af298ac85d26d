/*
 * Feeds a list of chat messages into rows that each show one image preview. getView reuses the
 * row's cached AttachmentHolder, then loads the preview from the message's local contentUri when
 * that file still exists on disk, and otherwise from its remote url. Every path uses the message's
 * media size and a placeholder drawable. A local file that has gone missing is cleared from the
 * message object and, by serverId, through SmsApp.dataManager, so later binds of that message go
 * straight to the remote url.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.util.List;

public final class AttachmentAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, held by reference: getView writes contentUri back into these same
     * messages. A null list gives zero rows.
     */
    private List<ChatMessage> items = null;

    public AttachmentAdapter(Context context, List<ChatMessage> data) {
        this.context = context;
        items = data;
    }

    @Override
    public final int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public final long getItemId(int arg0) {
        // The position doubles as the id, so ids shift when the list changes.
        return arg0;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        try {
            AttachmentHolder holder;

            // A row is inflated and its image view looked up only once; a recycled row carries its
            // holder in its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.attachment_row, null);
                holder = new AttachmentHolder();
                holder.image = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (AttachmentHolder) convertView.getTag();
            }

            final SimpleDraweeView preview = holder.image;
            final ChatMessage message = items.get(index);

            if (!TextUtils.isEmpty(message.contentUri)) {
                if (new File(message.contentUri.replace("file://", "")).exists()) {
                    ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder()
                            .setUri(message.contentUri)
                            .setCallerContext(message.url);
                    HierarchyBuilder imageOptions = new HierarchyBuilder();
                    imageOptions.setPlaceholderImage(R.drawable.photo_placeholder);
                    imageRequestBuilder.setHierarchy(imageOptions)
                            .setResizeOptions(message.mediaWidth, message.mediaHeight)
                            .into(preview);
                } else {
                    // The local copy is gone; forget it and fall back to the remote image
                    message.contentUri = null;
                    // Because contentUri is already null, the next bind of this message takes the
                    // empty-uri branch below, so this clear runs once per message.
                    SmsApp.dataManager.clearLocalFile(message.serverId);

                    ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder()
                            .setUri(message.url);
                    HierarchyBuilder imageOptions = new HierarchyBuilder();
                    imageOptions.setPlaceholderImage(R.drawable.photo_placeholder);
                    imageRequestBuilder.setHierarchy(imageOptions)
                            .setResizeOptions(message.mediaWidth, message.mediaHeight)
                            .into(preview);
                }
            } else {
                ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder()
                        .setUri(message.url);
                HierarchyBuilder imageOptions = new HierarchyBuilder();
                imageOptions.setPlaceholderImage(R.drawable.photo_placeholder);
                imageRequestBuilder.setHierarchy(imageOptions)
                        .setResizeOptions(message.mediaWidth, message.mediaHeight)
                        .into(preview);
            }

            return convertView;
        } catch (Exception e) {
            // A failure while binding is logged, and the row is returned as far as it got, which
            // is null if inflation itself failed.
            AppUtils.logError();
        }

        return convertView;
    }
}
