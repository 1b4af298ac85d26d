/*
 * Builds a banner cell in code: a card half the display width and half as tall as it is wide,
 * filled by one centred image with press feedback.
 */
package unnamed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

final class ServiceItemHolder extends RecyclerView.ViewHolder {

    final ServiceListAdapter adapter;
    SimpleDraweeView image;


    public ServiceItemHolder(ServiceListAdapter adapter, CardView cardView) {
        super(cardView);
        this.adapter = adapter;
        final int width = AppUtils.displaySize.x/2;
        // On a 1080 px display the card is 540 px wide and 270 px tall, and the image gets the
        // same size inside it.
        final int height = (int) (width*0.5F);
        cardView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        cardView.setRadius(AppUtils.dp(4.0f));
        // Compat padding reserves the 5 dp shadow space inside the card's fixed width.
        cardView.setCardElevation(AppUtils.dp(5.0f));
        cardView.setUseCompatPadding(true);

        this.image = new SimpleDraweeView(adapter.activity);


        final FrameLayout.LayoutParams LLImage = new FrameLayout.LayoutParams(width, height);

        LLImage.gravity = Gravity.CENTER;

        cardView.addView(this.image, LLImage);


        // Resolve the theme's selectable background for click feedback
        TypedValue outValue = new TypedValue();
        adapter.activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        this.image.setBackgroundResource(outValue.resourceId);
    }
}
