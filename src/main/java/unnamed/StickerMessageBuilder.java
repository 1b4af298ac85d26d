/*
 * Shows a sticker message as a 150x150 SimpleDraweeView in the cell's messageContainer,
 * right-aligned for outgoing and left-aligned for incoming cells. The message data is JSON. If it
 * has an "animate" object, the webp URL under key "256" is loaded as an animated sticker.
 * Otherwise the static "256" webp URL is loaded at high priority with the sticker disk-cache
 * policy. Parse and load errors are logged, and bind still returns the builder.
 */
package unnamed;

import com.facebook.imagepipeline.common.Priority;
import com.pelbenix.messenger.R;

import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.demo.Cell.BaseCell;

import org.json.JSONObject;

public final class StickerMessageBuilder {

    SimpleDraweeView stickerView;
    BaseCell cell;

    public StickerMessageBuilder(BaseCell cell) {
        this.cell = cell;
    }

    public final StickerMessageBuilder bind() {
        if (stickerView == null) {
            stickerView = new SimpleDraweeView(cell.getContext());
            stickerView.setId(R.id.sticker_view);
        }

        if (cell.messageContainer.indexOfChild(stickerView) == -1) {
            // Alignment is chosen only when the view is first added; a reused builder keeps that
            // side even if the cell's direction changes.
            cell.messageContainer.addView(stickerView, LayoutParamsFactory.create(150, 150,
                    cell.isOutgoing() ? Gravity.RIGHT : Gravity.LEFT));
        }

        // A fresh gesture listener replaces the previous one on each bind.
        stickerView.setOnTouchListener(new GestureTouchListener(cell.getContext(), cell.adapter.config.allowLongPress,
                new StickerMessageListener(this)));
        try {
            JSONObject data = new JSONObject(cell.message.data);
            if (data.has("animate"))
                BaseCell.loadAnimatedSticker(stickerView, data.getJSONObject("animate").getJSONObject("256").getString("webp"));
            else {
                String url = data.getJSONObject("static").getJSONObject("256").getString("webp");
                // An empty static URL skips the request, and the view keeps whatever it showed
                // before.
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.refreshMessage(cell.message);
                    ImageRequestBuilder request = new ImageRequestBuilder()
                            .setUri(url)
                            .setOptions(new ImageOptions().setDiskCache(DiskCachePolicy.STICKERS));
                    // Priority is set on the request field directly, before into starts the load.
                    request.priority = Priority.HIGH;
                    request.into(stickerView);
                }
            }
        } catch (Exception e4) {
            AppUtils.logError(MusicController.class, "conversation_row_sticker_left");
        }
        return this;
    }
}
