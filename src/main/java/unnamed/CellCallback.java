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
}
