/*
 * Builds one grid cell in code. A card sized to one column holds a corner label layout, which
 * holds a centred vertical wrapper, which holds a padded content column of a square image above a
 * one-line caption. The label is configured here for the top-left corner with white left-to-right
 * text, and its text and height are set on each bind. The holder also exposes name and icon views
 * for an offer's status text and icon.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.pelbenix.messenger.view.LabelLayout;

final class ModuleItemHolder extends RecyclerView.ViewHolder {

    TextView caption, name;
    final ModuleListAdapter2 adapter;
    SimpleDraweeView image;
    LinearLayout content;
    ImageView icon;
    private LinearLayout wrapper;
    LabelLayout label;


    public ModuleItemHolder(ModuleListAdapter2 adapter, CardView cardView,boolean compactMode) {
        super(cardView);
        this.adapter = adapter;
        final int oneItemWidth;
        // Column width: a 1080 px screen with 4 columns gives 270 px. The compact branch divides
        // as a double and truncates, while the other uses integer division; both round down.
        if(compactMode) {
            oneItemWidth = (int)((double) AppUtils.displaySize.x / AppUtils.getCompactColumnCount());
        }else {
            oneItemWidth = AppUtils.displaySize.x / AppUtils.getColumnCount();
        }
        final int pix5 = AppUtils.dp(5.0f);
        final int pix10 = AppUtils.dp(10.0f);
        final int pix15 = AppUtils.dp(15.0f);
        // One fifth of the display width, for example 216 px on a 1080 px screen, independent of
        // the column width.
        final int pix70 = AppUtils.displaySize.x / 5;
        cardView.setLayoutParams(new RecyclerView.LayoutParams(oneItemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cardView.setRadius(AppUtils.dp(3.0f));
        // Theme colours are read once here and binds do not set them, so a recycled holder keeps
        // the colours of the theme at its creation.
        cardView.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        // The 5 dp elevation casts a shadow, and compat padding keeps room for it inside the card
        // width.
        cardView.setCardElevation(pix5);
        cardView.setUseCompatPadding(true);

        label = new LabelLayout(adapter.activity);
        label.setLabelBackground(new ColorDrawable(AppUtils.getColor(R.color.newItemColor)));
        label.setLabelDistance(AppUtils.dp(24));
        label.setLabelGravity(LabelPosition.TOP_LEFT);
        label.setLabelTextColor(Color.WHITE);
        label.setLabelTextDirection(TextDirection.LEFT_TO_RIGHT);
        // getDimension returns pixels as a float; the cast drops the fraction.
        label.setLabelTextSize((int) adapter.activity.getResources().getDimension(R.dimen.appSubTitle));

        wrapper = new LinearLayout(adapter.activity);
        wrapper.setGravity(Gravity.CENTER);
        wrapper.setOrientation(LinearLayout.VERTICAL);

        this.content = new LinearLayout(adapter.activity);
        this.content.setOrientation(LinearLayout.VERTICAL);
        this.content.setPadding(pix5, pix5, pix5, pix5);

        TypedValue outValue = new TypedValue();
        adapter.activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        // The adapter sets its click listener on this content view, so the press feedback covers
        // the image and caption together.
        this.content.setBackgroundResource(outValue.resourceId);

        LinearLayout.LayoutParams LLContent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LLContent.gravity = Gravity.CENTER;
        LLContent.setMargins(pix10, pix10, pix10, pix10);

        // Name and icon are laid out here but this layout is not attached to the card
        RelativeLayout relativeLayout = new RelativeLayout(adapter.activity);
        this.name = new TextView(adapter.activity);
        this.icon = new ImageView(adapter.activity);
        this.name.setId(R.id.text_module_detail);
        this.name.setSingleLine(true);
        this.name.setEllipsize(TextUtils.TruncateAt.END);
        this.name.setLines(1);

        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP: 12 dp text that ignores the user's font scale.
        this.name.setTextSize(1, 12);

        RelativeLayout.LayoutParams LLRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        LLRL.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.addView(this.name,LLRL);

        RelativeLayout.LayoutParams LLBadge = new RelativeLayout.LayoutParams(pix15,pix15);
        LLBadge.addRule(RelativeLayout.CENTER_VERTICAL);
        // RIGHT_OF relies on the id set on the name above; without it the icon would sit at the
        // left edge over the name.
        LLBadge.addRule(RelativeLayout.RIGHT_OF, R.id.text_module_detail);
        LLBadge.setMargins(pix5, 0, 0, 0);
        relativeLayout.addView(this.icon,LLBadge);

        // An integer resource allows only whole-number factors; -1 would mirror the text and icon.
        this.name.setScaleX(adapter.activity.getResources().getInteger(R.integer.title_scale_x));
        this.icon.setScaleX(adapter.activity.getResources().getInteger(R.integer.title_scale_x));

        this.image = new SimpleDraweeView(adapter.activity);
        this.image.setClickable(false);


        this.caption = new TextView(adapter.activity);
        this.caption.setSingleLine(true);
        this.caption.setEllipsize(TextUtils.TruncateAt.END);
        this.caption.setLines(1);
        this.caption.setGravity(Gravity.CENTER);
        this.caption.setPadding(pix5, 0, pix5, 0);
        this.caption.setTextColor(ThemeManager.getColor("listTitle"));
        LinearLayout.LayoutParams LLText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LLText.gravity = Gravity.CENTER_HORIZONTAL;
        // The caption sits 5 dp below the image, centred across the column.
        LLText.setMargins(0, pix5, 0, 0);
        this.caption.setTypeface(SmsApp.regularFont);
        this.name.setTypeface(SmsApp.regularFont);

        FrameLayout.LayoutParams FLWrapper = new FrameLayout.LayoutParams(
                oneItemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        FLWrapper.gravity = Gravity.CENTER_HORIZONTAL;
        wrapper.setLayoutParams(FLWrapper);

        LinearLayout.LayoutParams LLImage = new LinearLayout.LayoutParams(pix70, pix70);
        LLImage.gravity = Gravity.CENTER;

        final FrameLayout.LayoutParams LLContainer = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // Nesting runs card, then a label filling the card, then a full-width wrapper, then
        // content wrapping the image and caption.
        cardView.addView(this.label, LLContainer);
        this.label.addView(this.wrapper ,new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        wrapper.addView(this.content,new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // Added before the caption, so the image sits on top in the vertical column.
        this.content.addView(this.image ,LLImage);
        this.content.addView(this.caption, LLText);
    }
}
