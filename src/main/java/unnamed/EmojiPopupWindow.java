/*
 * A PopupWindow that takes over the base class's scroll-changed listener through a reflected field
 * supplied by EmojiView. The constructor reads the original listener into scrollListener and
 * stores a replacement in the field. The original is then attached by hand to the anchor's
 * ViewTreeObserver on drop-down show and on updates. It is detached on showAtLocation and on
 * dismiss. Exceptions from the base showAsDropDown and dismiss are swallowed.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.pelbenix.messenger.emoji_library.ui.EmojiView;

public final class EmojiPopupWindow extends PopupWindow {

    /**
     * The observer the listener is currently attached to, or null; kept so the listener can be
     * detached from that same observer later.
     */
    private ViewTreeObserver treeObserver;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    final EmojiView emojiView;

    public EmojiPopupWindow(EmojiView view, View contentView, int width, int height) {
        super(contentView, width, height);
        this.emojiView = view;

        // swap the popup's own scroll listener for a replacement, keeping the original to attach manually
        if ((EmojiView.getScrollListenerField() != null)) {
            try {
                // If reading or writing the field fails, scrollListener ends up null and the
                // manual attach and detach steps do nothing.
                scrollListener = (ViewTreeObserver.OnScrollChangedListener) EmojiView.getScrollListenerField().get(this);
                EmojiView.getScrollListenerField().set(this, EmojiView.getScrollListenerReplacement());
            } catch (Exception e) {
                scrollListener = null;
            }
        }
    }

    private void removeScrollListener() {
        if (scrollListener != null && treeObserver != null) {
            // Only a live observer is detached from, but the reference is dropped either way.
            if (treeObserver.isAlive()) {
                treeObserver.removeOnScrollChangedListener(scrollListener);
            }
            treeObserver = null;
        }
    }

    private void attachScrollListener(View view) {
        if (scrollListener == null) {
            return;
        }

        ViewTreeObserver viewTreeObserver = null;

        // An anchor without a window token yields no observer, which detaches the listener from
        // any previous one.
        if (view.getWindowToken() != null) {
            viewTreeObserver = view.getViewTreeObserver();
        }

        // Nothing happens when the observer is unchanged, so repeated updates do not add the
        // listener twice.
        if (viewTreeObserver != treeObserver) {
            if (treeObserver != null && treeObserver.isAlive()) {
                treeObserver.removeOnScrollChangedListener(scrollListener);
            }

            if ((treeObserver = viewTreeObserver) != null) {
                viewTreeObserver.addOnScrollChangedListener(scrollListener);
            }
        }
    }

    @Override
    public final void showAsDropDown(View anchor, int xOffset, int yOffset) {

        try {
            super.showAsDropDown(anchor, xOffset, yOffset);
            this.attachScrollListener(anchor);
        } catch (Exception e) {
        }
    }

    @Override
    public final void update(View anchor, int xOffset, int yOffset, int width, int height) {
        super.update(anchor, xOffset, yOffset, width, height);
        this.attachScrollListener(anchor);
    }

    @Override
    public final void update(View anchor, int width, int height) {
        super.update(anchor, width, height);
        this.attachScrollListener(anchor);
    }

    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Showing at a location has no anchor to follow, so the listener is detached.
        this.removeScrollListener();
    }

    @Override
    public final void dismiss() {
        // Focus is cleared before dismissing, and the listener is removed even if the base dismiss
        // throws.
        this.setFocusable(false);

        try {
            super.dismiss();
        } catch (Exception e) {
        }

        this.removeScrollListener();
    }

}
