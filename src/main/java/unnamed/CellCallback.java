package unnamed;

import android.view.View;

import com.pelbenix.messenger.demo.Cell.BaseCell;

/** Taps on the parts of a message cell (BaseCell), handled by ChatAdapter. */
public interface CellCallback {
    void onCellClick(BaseCell cell);

    void onCellLongClick(BaseCell cell);

    void onLikeClick(BaseCell cell);

    void onImageClick(BaseCell cell);

    /** A tap on the media button; the view's tag says which: download, play, cancel or upload. */
    void onActionClick(BaseCell cell, View view);

    void onViewClick(BaseCell cell, View view);

    /** A tap on the quoted (replied) message. */
    void onTextClick(BaseCell cell, View view);

    void onAvatarClick(BaseCell cell, View view);

    void onLocationClick(BaseCell cell);

    /** A tap on a failed message: send it again. */
    void onUploadClick(BaseCell cell);

    /** A tap on a shared contact's "save" button. */
    void onContactClick(BaseCell cell);

    /** The cell's message was deleted. */
    void onMessageDeleted(BaseCell cell);

    /** The BaseCell$N helpers' names: a double tap likes, the media button, the quoted message, the sender. */
    default void onCellDoubleClick(BaseCell cell) {
        onLikeClick(cell);
    }

    default void onMediaClick(BaseCell cell, View view) {
        onActionClick(cell, view);
    }

    default void onReplyClick(BaseCell cell, View view) {
        onTextClick(cell, view);
    }

    default void onSenderClick(BaseCell cell, View view) {
        onAvatarClick(cell, view);
    }

    /** A tap on the share button; no screen acts on it. */
    default void onShareClick(BaseCell cell) {
    }

    /** A horizontal fling on a message body (image, location, sticker); no screen acts on it. */
    default void onSwipe(BaseCell cell) {
    }
}
