/*
 * Builds an image message. bind logs the event, refreshes the message and creates a
 * CustomImageView sized to the media dimensions once. It centres that view with no margins in
 * contentLayout and routes touch gestures to the cell callback through ImageMessageListener. The
 * thumbnail is not loaded by bind: postBind posts ImageMessageBind to the UI thread for that.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;

import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

public final class ImageMessageBuilder {

    CustomImageView imageView;
    public BaseCell cell;

    public ImageMessageBuilder(BaseCell cell) {
        this.cell = cell;
    }

    public final ImageMessageBuilder bind() {
        EventLogger.logEvent("createMsgImageView()", "serverId=" + cell.message.serverId + "    ----------------------------------------------");
        new StringBuilder("width=").append(cell.message.mediaWidth).append("   height=").append(cell.message.mediaHeight);
        AppUtils.refreshMessage(cell.message);
        new StringBuilder("width=").append(cell.message.mediaWidth).append("   height=").append(cell.message.mediaHeight);
        if (imageView == null) {
            Context context = cell.getContext();
            if (ChatroomManager.getInstance().active) {
                ChatroomManager.getInstance();
            }
            // Dimensions are taken after refreshMessage and used only here and on the first add,
            // so later binds keep the first size.
            imageView = new CustomImageView(context, cell.message.mediaWidth, cell.message.mediaHeight);
        }
        if (cell.contentLayout.indexOfChild(imageView) == -1) {
            cell.contentLayout.addView(imageView, LayoutParamsFactory.create(cell.message.mediaWidth, cell.message.mediaHeight, Gravity.CENTER, 0, 0, 0, 0));
        }
        // A new listener is attached on every bind and replaces the previous one. The adapter's
        // allowLongPress flag is passed into the gesture listener.
        imageView.setOnTouchListener(new GestureTouchListener(cell.getContext(), cell.adapter.config.allowLongPress, new ImageMessageListener(this)));
        return this;
    }

    public final ImageMessageBuilder postBind() {
        AppUtils.runOnUiThread(new ImageMessageBind(this));
        return this;
    }
}
