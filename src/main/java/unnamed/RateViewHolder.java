/*
 * Builds one price card entirely in code: a white, rounded CardView holding a vertical column with
 * a green title bar, a row with the subtitle and the high and low figures, a row with the new and
 * old prices, and an action button. The constructor only creates the views and stores them in
 * fields; RateAdapter.onBindViewHolder fills in their text, visibility and backgrounds. The card
 * width depends on how many items the adapter holds.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

final class RateViewHolder extends RecyclerView.ViewHolder {
    final RateAdapter adapter;
    TextView titleView;
    TextView subtitleView;
    TextView valueView;
    TextView oldPriceView;
    TextView highView;
    TextView lowView;
    TextView actionView;

    RateViewHolder(RateAdapter adapter, CardView card) {
        super(card);
        this.adapter = adapter;

        int margin5 = AppUtils.dp(5);
        int margin10 = AppUtils.dp(10);
        int padding_middle = AppUtils.dp(15);
        // Each card takes the screen width divided by the column count, for example 1080 px over 2
        // columns gives 540 px. A single item fills the parent width instead.
        int width = AppUtils.screenSize.x / AppUtils.getColumnCount();
        if (adapter.items.size() == 1)
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        card.setLayoutParams(lp);
        card.setCardBackgroundColor(Color.WHITE);
        card.setRadius(margin10);
        card.setCardElevation(margin5);
        // Compat padding reserves room for the elevation shadow on every API level.
        card.setUseCompatPadding(true);

        LinearLayout layoutContent = new LinearLayout(adapter.activity);
        layoutContent.setGravity(Gravity.CENTER);
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout layoutTitle = new RelativeLayout(adapter.activity);
        AppUtils.setBackground(layoutTitle, AppUtils.getDrawable(R.drawable.btn_green_selector));
        titleView = new TextView(adapter.activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(SmsApp.digitRegularFont);
        RelativeLayout.LayoutParams titleLyP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLyP.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLyP.setMargins(0, margin5, 0, margin5);

        LinearLayout layoutSub = new LinearLayout(adapter.activity);
        layoutSub.setGravity(Gravity.CENTER);
        layoutSub.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams subLyP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subLyP.setMargins(0, margin5, 0, 0);

        subtitleView = new TextView(adapter.activity);
        subtitleView.setTypeface(SmsApp.digitRegularFont, Typeface.BOLD);
        subtitleView.setGravity(Gravity.CENTER);
        highView = new TextView(adapter.activity);
        highView.setTypeface(SmsApp.digitRegularFont, Typeface.BOLD);
        highView.setGravity(Gravity.CENTER);
        // High and low start hidden; the adapter shows them only when it has both values.
        highView.setVisibility(View.GONE);
        lowView = new TextView(adapter.activity);
        lowView.setTypeface(SmsApp.digitRegularFont, Typeface.BOLD);
        lowView.setGravity(Gravity.CENTER);
        lowView.setVisibility(View.GONE);

        // A width of 0 with weights makes the row share its space by weight. The subtitle has
        // weight 1 and high and low have weight 2 each, so the subtitle gets one fifth of the row
        // and each figure two fifths.
        LinearLayout.LayoutParams layoutOne = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.f);
        layoutSub.addView(subtitleView, layoutOne);

        LinearLayout.LayoutParams layoutTwo = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 2.f);
        // The order in which high and low are added follows SmsApp.isPersianLanguage, so the two
        // languages show the figures in mirrored order.
        if (SmsApp.isPersianLanguage) {
            layoutSub.addView(highView, layoutTwo);
            layoutSub.addView(lowView, layoutTwo);
        } else {
            layoutSub.addView(lowView, layoutTwo);
            layoutSub.addView(highView, layoutTwo);
        }

        LinearLayout layoutValue = new LinearLayout(adapter.activity);
        layoutValue.setOrientation(LinearLayout.HORIZONTAL);

        valueView = new TextView(adapter.activity);
        valueView.setTypeface(SmsApp.digitRegularFont, Typeface.BOLD);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextColor(AppUtils.getColor(R.color.colorPrimaryDark));
        oldPriceView = new TextView(adapter.activity);
        oldPriceView.setTypeface(SmsApp.digitRegularFont, Typeface.BOLD);
        oldPriceView.setGravity(Gravity.CENTER);
        oldPriceView.setTextColor(Color.RED);
        // The old price is drawn red with a strike-through. The strike-through flag is ORed into
        // the existing paint flags, so flags already set stay on.
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // One weighted params object is shared by both price views, so the new and old prices each
        // take half of the row.
        LinearLayout.LayoutParams pricesLP = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        pricesLP.weight = 1f;

        actionView = new TextView(adapter.activity);
        actionView.setTextColor(Color.WHITE);
        actionView.setTypeface(SmsApp.digitRegularFont);
        actionView.setPadding(padding_middle, margin10, padding_middle, margin10);
        LinearLayout.LayoutParams layoutAction = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutAction.setMargins(0, margin5, 0, margin10);

        // Views are attached only after they are all configured. layoutContent stacks the title
        // bar, subtitle row, price row and action button in that order.
        card.addView(layoutContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutContent.addView(layoutTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutTitle.addView(titleView, titleLyP);
        layoutContent.addView(layoutSub, subLyP);
        layoutContent.addView(layoutValue, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutValue.addView(valueView, pricesLP);
        layoutValue.addView(oldPriceView, pricesLP);
        layoutContent.addView(actionView, layoutAction);
    }
}
