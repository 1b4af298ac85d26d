package com.pelbenix.messenger.view.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A section with a header (its first child) and a content (its second child): tapping the header
 * shows or hides the content; collapse() hides it from code. The listener hears each change and
 * whether the user made it.
 */
public class ExpandableLayout extends LinearLayout {

    /** Told when the content is shown or hidden. */
    public interface OnGroupListener {
        void onToggle(boolean expanded, boolean byUser);
    }

    private OnGroupListener onGroupListener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View header = getHeaderLayout();
        if (header != null) {
            header.setOnClickListener(v -> setExpanded(!isExpanded(), true));
        }
    }

    public View getHeaderLayout() {
        return getChildAt(0);
    }

    public View getContentLayout() {
        return getChildAt(1);
    }

    public boolean isExpanded() {
        View content = getContentLayout();
        return content != null && content.getVisibility() == VISIBLE;
    }

    public void setOnGroupListener(OnGroupListener listener) {
        onGroupListener = listener;
    }

    public void expand() {
        setExpanded(true, false);
    }

    public void collapse() {
        setExpanded(false, false);
    }

    private void setExpanded(boolean expanded, boolean byUser) {
        View content = getContentLayout();
        if (content == null || isExpanded() == expanded) {
            return;
        }
        content.setVisibility(expanded ? VISIBLE : GONE);
        if (onGroupListener != null) {
            onGroupListener.onToggle(expanded, byUser);
        }
    }
}
