/*
 * Serializable row model for a forward or picker list: title, subtitle, Uri, size, orientation,
 * view type, position and two selection flags.
 */
package unnamed;

import android.net.Uri;
import android.widget.FrameLayout;

import java.io.Serializable;

public final class ForwardItem implements Serializable {
    public String title;
    public Uri uri;
    public boolean isChecked;
    public String subtitle;
    public FrameLayout container;
    public int viewType;
    public int position;
    public long size;
    public boolean isSelected;
    public int orientation;

    /**
     * Stores an already built container view and the initial checked state; all other fields keep
     * their defaults.
     */
    public ForwardItem(final FrameLayout container, final boolean isChecked) {
        this.container = container;
        this.isChecked = isChecked;
    }

    public ForwardItem() {
    }
}
