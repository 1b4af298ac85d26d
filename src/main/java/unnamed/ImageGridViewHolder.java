/*
 * Builds each grid cell in code: a vertical, centred LinearLayout that holds one SimpleDraweeView
 * sized from the screen width.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

final class ImageGridViewHolder extends RecyclerView.ViewHolder {
    final ImageGridAdapter adapter;
    SimpleDraweeView imageView;

    public ImageGridViewHolder(ImageGridAdapter adapter, LinearLayout view) {
        super(view);
        this.adapter = adapter;

        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        imageView = new SimpleDraweeView(adapter.activity);

        // The image side is the screen width divided by 3.5, and the margin splits what three such
        // squares leave into four parts. For a 1080 px width, size is 308 and margin is (1080 -
        // 924) / 4 = 39, so the sides get 39 px and the top and bottom get 19 px.
        int size = (int) (AppUtils.screenSize.x / 3.5);
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(size, size);
        int margin = (AppUtils.screenSize.x - (3 * size)) / 4;
        imageLayoutParam.setMargins(margin, margin / 2, margin, margin / 2);

        view.addView(imageView, imageLayoutParam);
    }
}
