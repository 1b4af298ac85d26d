/*
 * Pages through a product entry's offers as full-size card images, reusing page views through
 * RecyclingPagerAdapter. Each page loads the offer's image with a placeholder. A tap builds a
 * detail path from the header type and the offer id, then hands it with a title to
 * listener.openModule. In infinite mode the count is Integer.MAX_VALUE and positions wrap around
 * the offers.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.MainActivity;

class MarketPagerAdapter extends RecyclingPagerAdapter {

    MarketListener listener;
    private MainActivity activity;
    private Drawable placeholder;
    ProductEntry module;
    private int itemCount;
    boolean infinite;

    MarketPagerAdapter(MainActivity activity, ProductEntry moduleData) {

        this.activity = activity;
        this.module = moduleData;
        // Taken once here and used only for wrapping positions, while getCount reads the live size
        // of the offers.
        this.itemCount = AppUtils.sizeOf(moduleData.offers);
        this.infinite = false;
        placeholder = AppUtils.getDrawable(R.drawable.card_default_state);
    }


    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : AppUtils.sizeOf(module.offers);
    }

    final int getRealPosition(int position) {
        // In infinite mode, position 12 with 5 offers maps to offer 2.
        return infinite ? position % itemCount : position;
    }

    @Override
    public final View getView(final int position, View view) {
        SimpleDraweeView cardImage = (SimpleDraweeView)view;
        if (cardImage == null) {
            cardImage = new SimpleDraweeView(activity);
            cardImage.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        }
        try {
            ImageRequestBuilder controller =
                    new ImageRequestBuilder()
                            .setCallerContext(module.offers.get(getRealPosition(position)).imageUrls.get(0))
                            .setUri(module.offers.get(getRealPosition(position)).imageUrls.get(1));

            HierarchyBuilder builder = new HierarchyBuilder();
            builder.setPlaceholderImage(placeholder);
            controller.setHierarchy(builder.setAllImages(ImageScale.DEFAULT)).into(cardImage);
            cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path depends on the header type, compared ignoring case. A "stickers"
                    // module with offer id 7 gives "/modules/sticker_detail/7.jsonp", while an
                    // unknown type gives "/modules/7.jsonp".
                    String type = "/modules/";
                    if("Stickers".equalsIgnoreCase(module.header.type)) {
                        type = "/modules/"+"sticker_detail/";
                    }
                    else if("Services".equalsIgnoreCase(module.header.type)) {
                        type = "/modules/"+"service_detail/";
                    }
                    else if("Groups".equalsIgnoreCase(module.header.type)) {
                        type = "/modules/"+"group_detail/";
                    }
                    String url =  type+module.offers.get(getRealPosition(position)).id+".jsonp";
                    // The title is the offer's type, except for groups, which use the group name.
                    String titleT = module.offers.get(getRealPosition(position)).type;
                    if("Groups".equalsIgnoreCase(module.header.type)) {
                        titleT = module.offers.get(getRealPosition(position)).groupName;
                    }
                    listener.openModule(titleT,url);
                }
            });
            return cardImage;
        } catch (Exception e) {
            // Failures are only logged; the view is still returned so the pager has a page to
            // show.
            AppUtils.logError(MarketPagerAdapter.class ,"getView");
            AppUtils.logException(e);
        }
        return cardImage;
    }

}
