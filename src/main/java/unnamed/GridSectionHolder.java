/*
 * Wraps an inflated grid-section layout and styles it once, when the holder is created. The
 * constructor looks up the cover, card, labels, price block, badge and inner list, then applies
 * ThemeManager colours and the app fonts. The inner list places its items three per row with an
 * RtlGridLayoutManager and has nested scrolling turned off. The cover is a centred square sized
 * from the screen width.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.Market.RtlGridLayoutManager;
import com.pelbenix.messenger.app.SmsApp;

final class GridSectionHolder extends SectionHolder {


    LinearLayout priceLayout;
     TextView titleText,priceText;
    ImageView badgeImage;
    private LinearLayout container;
    private CardView cardView;
    SimpleDraweeView coverImage;
    TextView subtitleText, ratingText;
    RecyclerView itemList;
    final ServiceListAdapter2 adapter;
    GridSectionHolder(ServiceListAdapter2 listAdapter, View view) {
        super(listAdapter, view);
        this.adapter = listAdapter;
        this.container = (LinearLayout) view.findViewById(R.id.layout_item);
        this.coverImage = (SimpleDraweeView) view.findViewById(R.id.grid_cover);
        this.cardView = (CardView) view.findViewById(R.id.grid_card);
        this.titleText = (TextView) view.findViewById(R.id.grid_title);
        this.subtitleText = (TextView) view.findViewById(R.id.grid_count);
        this.subtitleText.setTypeface(SmsApp.digitRegularFont);
        this.priceText = (TextView) view.findViewById(R.id.grid_amount);
        ratingText = (TextView) view.findViewById(R.id.grid_rating);
        this.itemList = (RecyclerView) view.findViewById(R.id.grid_recycler);
        this.priceLayout = (LinearLayout) view.findViewById(R.id.amountLayout);
        badgeImage = view.findViewById(R.id.badge);

        // The price box is as wide as twelve zeros drawn with the price text's current paint, plus
        // its left and right padding. This gives it one width whatever amount it shows.
        final int width = (int) priceText.getPaint().measureText("000000000000");
        priceLayout.getLayoutParams().width=width+priceLayout.getPaddingLeft()+priceLayout.getPaddingRight();


        this.container.setBackgroundColor(ThemeManager.getColor("marketBackground"));
        this.cardView.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        this.subtitleText.setTextColor(ThemeManager.getColor("defaultTitle"));
        // -1 is the colour int 0xFFFFFFFF, so the price is drawn in opaque white instead of a
        // theme colour.
        this.priceText.setTextColor(-1);
        this.ratingText.setTextColor(ThemeManager.getColor("defaultTitle"));
        // With nested scrolling off, the inner grid does not scroll within the parent list. Fixed
        // size tells the RecyclerView that adapter changes do not resize the view itself.
        this.itemList.setNestedScrollingEnabled(false);
        this.itemList.setHasFixedSize(true);

        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(adapter.activity, 3);
        layoutManager.isLayoutRTL();
        layoutManager.setAutoMeasureEnabled(true);
        this.itemList.setLayoutManager(layoutManager);
        this.titleText.setTypeface(SmsApp.mediumFont);
        this.ratingText.setTypeface(SmsApp.regularFont);
        this.priceText.setTypeface(SmsApp.regularFont);
        // One third of the display width is used for both sides of the cover. For example, a
        // 1080-pixel display gives a 360×360 square centred in its parent.
        final int coverHeight = AppUtils.displaySize.x / 3;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(coverHeight, coverHeight);
        p.gravity = Gravity.CENTER;
        this.coverImage.setLayoutParams(p);
    }
}
