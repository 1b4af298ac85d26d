/*
 * Builds a section row in code whose items sit in a grid. A vertical LinearLayout holds a header
 * RelativeLayout with a title and a subtitle label above a RecyclerView managed by an
 * RtlGridLayoutManager. The views and styling match HorizontalSectionHolder's; only the list's
 * layout manager differs. The title starts hidden, and a click on it passes this holder's adapter
 * position to the listener's onShowMore.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.Market.RtlGridLayoutManager;
import com.pelbenix.messenger.app.SmsApp;

final class RtlSectionHolder extends SectionHolder {
     TextView titleText, subtitleText;
    RtlGridLayoutManager layoutManager;
    RecyclerView itemList;
    final ServiceListAdapter2 adapter;

    RtlSectionHolder(ServiceListAdapter2 listAdapter, LinearLayout layout) {
        super(listAdapter, layout);
        this.adapter = listAdapter;
        LinearLayout linearLayout=layout;
        // The integer scale resource sets scaleX on the row here and on both labels and the list
        // below, so changing that resource affects all four views together.
        linearLayout.setScaleX(adapter.activity.getResources().getInteger(R.integer.scale));

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Full width and wrap-content height (-1, -2), given as RecyclerView.LayoutParams because
        // the row sits inside the outer RecyclerView.
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));

        this.titleText = new TextView(listAdapter.activity);
        this.titleText.setSingleLine(true);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setLines(1);
        this.titleText.setTextColor(ThemeManager.getColor("listTitle"));
        // setTextSize unit 2 is sp, so the 15 scales with the user's font-size setting.
        this.titleText.setTextSize(2, 15.0f);
        this.titleText.setTypeface(SmsApp.digitMediumFont);
        this.titleText.setScaleX(adapter.activity.getResources().getInteger(R.integer.scale));
        this.titleText.setText(SmsApp.appContext.getString(R.string.language_name));
        AppUtils.setClickableStyle(this.titleText);
        // GONE at creation, so the title neither takes space nor receives clicks until it is made
        // visible.
        this.titleText.setVisibility(View.GONE);
        final RtlSectionHolder viewHolder = this;
        this.titleText.setOnClickListener(v -> viewHolder.onTitleClick(v));

        this.subtitleText = new TextView(listAdapter.activity);
        this.subtitleText.setSingleLine(true);
        this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleText.setLines(1);
        this.subtitleText.setTextColor(ThemeManager.getColor("listTitle"));
        this.subtitleText.setTextSize(2, 15.0f);
        this.subtitleText.setTypeface(SmsApp.digitMediumFont);
        this.subtitleText.setScaleX(adapter.activity.getResources().getInteger(R.integer.scale));
        final int padding = AppUtils.dp(10.0f);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2, -2);
        this.titleText.setPadding(padding, padding, padding, 0);
        // Rule 11 is ALIGN_PARENT_RIGHT and rule 9 is ALIGN_PARENT_LEFT, which pins the title and
        // subtitle to opposite sides of the header. The title gets its 10 dp offset as padding and
        // the subtitle gets it as margins.
        params1.addRule(11);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
        params2.setMargins(padding, padding, padding, 0);
        params2.addRule(9);
        RelativeLayout relativeLayout = new RelativeLayout(listAdapter.activity);
        linearLayout.addView(relativeLayout, new LinearLayout.LayoutParams(-1, -2));
        relativeLayout.addView(this.titleText, params1);
        relativeLayout.addView(this.subtitleText, params2);

        this.itemList = new RecyclerView(listAdapter.activity);
        this.itemList.setHasFixedSize(true);
        // Mode 2 is OVER_SCROLL_NEVER, so scrolling past either end shows no glow. Nested
        // scrolling is also off, so the grid does not scroll within the parent list.
        this.itemList.setOverScrollMode(2);
        this.itemList.setVerticalScrollBarEnabled(false);
        this.itemList.setHorizontalScrollBarEnabled(false);
        this.itemList.setNestedScrollingEnabled(false);
        this.itemList.setScaleX(adapter.activity.getResources().getInteger(R.integer.scale));
        // The column count comes from AppUtils.getColumnCount(), the count its cards are sized by.
        this.layoutManager= new  RtlGridLayoutManager(listAdapter.activity, AppUtils.getColumnCount());
        this.layoutManager.isLayoutRTL();
        this.itemList.setLayoutManager(this.layoutManager);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(-1,-2);
        // dpToPx returns a float that is cast to int; on a display with density 3.0, 20 dp becomes
        // a 60-pixel bottom margin under the grid.
        layoutParams.setMargins(0,0,0,(int)AppUtils.dpToPx(20.0f));
        linearLayout.addView(this.itemList, layoutParams);
    }

    /**
     * getAdapterPosition() returns NO_POSITION (-1) if the row has been removed before the click
     * runs, and that value goes to onShowMore as is.
     */
    private void onTitleClick(View view) {
        adapter.listener.onShowMore(this.getAdapterPosition());
    }

}
