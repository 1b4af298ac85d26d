/*
 * Holds the views of one selectable list item for DraggableAdapter. It sizes the item's photo to a
 * square based on the screen's physical width, and marks selection by changing the item background
 * through the Selectable methods.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

public final class SelectableItemHolder
        extends
        RecyclerView.ViewHolder
        implements
        Selectable {

    TextView title;
    ImageView icon;
    LinearLayout container;
    SimpleDraweeView photo;
    final DraggableAdapter adapter;
    private ImageView checkIcon;

    SelectableItemHolder(DraggableAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;

        this.title = itemView.findViewById(R.id.title);
        this.icon = itemView.findViewById(R.id.icon);
        this.container = itemView.findViewById(R.id.item_layout);
        this.photo = itemView.findViewById(R.id.photo);
        this.checkIcon = itemView.findViewById(R.id.check_icon);

        // Screen width in centimetres
        double d = (double) AppUtils.screenSize.x / AppUtils.displayMetrics.densityDpi * 2.54;
        // One column per whole centimetre of width. This value is a divisor on the next line, so
        // it must be at least 1.
        int rows = (int) Math.floor(d);

        // Example: 1080 px at 480 dpi is 5.715 cm, giving 5 columns and a photo 1080 / 5 - 20 =
        // 196 px square.
        int w = (AppUtils.screenSize.x / rows) - 20;
        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(w, w);
        photoParams.gravity = Gravity.CENTER_VERTICAL;
        photoParams.setMargins(0, 5, 0, 5);

        photo.setLayoutParams(photoParams);

        // Persian aligns titles left, other languages right.
        int gravity = SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT;
        title.setGravity(gravity | Gravity.CENTER_VERTICAL);

        checkIcon.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        icon.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        title.setTextColor(ThemeManager.getColor("listTitle"));
    }

    @Override
    public void select() {
        // select paints the theme's selected colour; deselect sets the background to transparent,
        // not back to any earlier background.
        itemView.setBackgroundColor(ThemeManager.getColor("selectedBackground"));
    }

    @Override
    public void deselect() {
        itemView.setBackgroundColor(Color.TRANSPARENT);
    }
}
