/*
 * Sizes a square image cell from the screen's physical width, so that roughly one cell fits per
 * centimetre across the row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

public final class SquareImageHolder extends RecyclerView.ViewHolder {

    public SquareImageHolder(View view) {
        super(view);
        this.imageView = (SimpleDraweeView) view.findViewById(R.id.simpleDraweeView);
        double infoWidth = AppUtils.screenSize.x;
        double screenDensity = AppUtils.displayMetrics.densityDpi;
        // screen width in centimetres decides how many items fit in a row
        int infoCount = (int) Math.floor(infoWidth / screenDensity * 2.54);
        // For example, 1080 px at 420 dpi gives floor(6.53) = 6 cells per row, and 1080 / 6 - 20 =
        // 160 px per side.
        int width = AppUtils.screenSize.x / infoCount - 20;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 10, 0, 0);
        this.imageView.setLayoutParams(params);

        this.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the view's normal handling, such as clicks.
                return false;
            }
        });
    }

    public SimpleDraweeView imageView;

}
