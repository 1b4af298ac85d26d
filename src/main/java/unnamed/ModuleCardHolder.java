/*
 * Builds one card cell entirely in code and keeps its views so they can be filled later. The card
 * is about 1/2.2 of the display width. Inside it, a relative layout puts a square image on the
 * right and, to its left, a vertical wrapper holding a two-line black subtitle. Sizes come from
 * the display width and dp conversions, so they are fixed when the holder is created.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

final class ModuleCardHolder extends RecyclerView.ViewHolder {

    final ModuleListAdapter adapter;
    TextView subtitle, title;
    SimpleDraweeView image;
    ImageView badge;
    RelativeLayout container;

    @SuppressLint("RtlHardcoded")
    public ModuleCardHolder(final ModuleListAdapter adapter, final CardView cardView) {
        super(cardView);
        this.adapter = adapter;

        final int pix1 = AppUtils.dp(1.0f);
        final int pix3 = AppUtils.dp(3.0f);
        final int pix5 = AppUtils.dp(5.0f);
        final int pix7 = AppUtils.dp(7.0f);
        final int pix15 = AppUtils.dp(15.0f);
        // One sixth of the display width: a 1080 px screen gives a 180 px square image.
        final int pix70 = AppUtils.displaySize.x / 6;

        // 1080 / 2.2 = 490.9, truncated to 490 px, so a little over two cards fit across a 1080 px
        // screen.
        cardView.setLayoutParams(new RecyclerView.LayoutParams((int)((double)AppUtils.displaySize.x / 2.2), ViewGroup.LayoutParams.WRAP_CONTENT));
        cardView.setRadius(AppUtils.dp(1.0f));
        cardView.setCardBackgroundColor(Color.WHITE);
        // Compat padding makes the card reserve its shadow space inside its bounds on every API
        // level.
        cardView.setUseCompatPadding(true);

        container = new RelativeLayout(adapter.activity);
        FrameLayout.LayoutParams txtLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        txtLP.setMargins(pix5, pix5, pix5, pix5);

        TypedValue outValue = new TypedValue();
        // The theme attribute resolves to a press-feedback drawable resource, which becomes the
        // container background so touches are visible.
        adapter.activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        container.setBackgroundResource(outValue.resourceId);

        image = new SimpleDraweeView(adapter.activity);
        // The id is required because the text block below is placed LEFT_OF this view.
        image.setId(R.id.image_module_icon);
        image.setClickable(false);

        title = new TextView(adapter.activity);
        badge = new ImageView(adapter.activity);
        title.setId(R.id.text_module_detail);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setLines(1);

        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 12 dp and does not follow the
        // user's font scale.
        title.setTextSize(1, 12);

        LinearLayout.LayoutParams LLTxt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LLTxt.gravity = Gravity.CENTER;

        RelativeLayout.LayoutParams RLBadge = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RLBadge.addRule(RelativeLayout.CENTER_IN_PARENT);
        RLBadge.setMargins(0, pix3, 0, 0);

        LinearLayout.LayoutParams LLBadge = new LinearLayout.LayoutParams(pix15, pix15);
        LLBadge.gravity = Gravity.CENTER;

        LinearLayout lytbadge = new LinearLayout(adapter.activity);
        lytbadge.setOrientation(LinearLayout.HORIZONTAL);
        lytbadge.addView(title, LLTxt);
        lytbadge.addView(badge, LLBadge);

        // The factor comes from an integer resource, so only whole numbers are possible; -1 would
        // mirror the view.
        title.setScaleX(adapter.activity.getResources().getInteger(R.integer.title_scale_x));
        badge.setScaleX(adapter.activity.getResources().getInteger(R.integer.title_scale_x));

        subtitle = new TextView(adapter.activity);
        subtitle.setId(R.id.text_module_title);
        subtitle.setTextColor(Color.BLACK);

        subtitle.setTextSize(1, 12);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setSingleLine(false);
        subtitle.setLines(2);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the subtitle takes the full wrapper width
        // and its height comes from the two lines.
        LinearLayout.LayoutParams LLText = new LinearLayout.LayoutParams(-1, -2);
        LLText.gravity = Gravity.TOP;
        subtitle.setTypeface(SmsApp.regularFont);
        title.setTypeface(SmsApp.regularFont);

        // Fills the container except the image's area, leaving a 7 dp gap before the image.
        RelativeLayout.LayoutParams texLP = new RelativeLayout.LayoutParams(-1, -1);
        texLP.setMargins(0, 0, pix7, 0);
        texLP.addRule(RelativeLayout.LEFT_OF, R.id.image_module_icon);


        LinearLayout wrapper = new LinearLayout(adapter.activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams LLWrapper = new LinearLayout.LayoutParams(-1, -2);
        LLWrapper.setMargins(0, pix3, 0, 0);


        RelativeLayout.LayoutParams RL = new RelativeLayout.LayoutParams(pix70, pix70);
        RL.setMargins(pix1, pix1, pix1, pix1);
        // ALIGN_PARENT_RIGHT is not mirrored in right-to-left locales, hence the RtlHardcoded
        // suppression; the image stays on the right.
        RL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RL.addRule(RelativeLayout.CENTER_VERTICAL);

        // CardView is a FrameLayout, so the container takes FrameLayout params with a 5 dp margin
        // on all sides.
        cardView.addView(container, txtLP);
        container.addView(image, RL);
        container.addView(wrapper, texLP);


        wrapper.addView(subtitle, LLText);
    }


}
