/*
 * Builds one call log row entirely in code and keeps the views that the adapter fills. The row is
 * a vertical layout holding a horizontal content row and a thin divider. The content row holds the
 * avatar, a weighted column with title and subtitle, and a column with the call icon above the
 * date. SmsApp.isPersianLanguage decides both the child order and the gravities, mirroring the
 * row: when it is set the avatar comes first and texts align left; otherwise the avatar comes last
 * and texts align right.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

public final class ContactCallLogViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView subtitleView;
    TextView dateView;
    LinearLayout contentRow;
    SimpleDraweeView avatarView;
    final ContactCallLogAdapter adapter;
    ImageView iconView;
    private View dividerView;
    private LinearLayout rootLayout;
    private LinearLayout avatarColumn;
    private LinearLayout textColumnHolder;

    /**
     * The adapter's fragment must be attached, since every view is created from its context; the
     * passed view must be a LinearLayout.
     */
    public ContactCallLogViewHolder(ContactCallLogAdapter outerAdapter, View view) {
        super(view);
        this.adapter = outerAdapter;
        this.rootLayout = (LinearLayout) view;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; orientation 1 is vertical.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(-1, -2);
        this.rootLayout.setLayoutParams(rootParams);
        this.rootLayout.setOrientation(1);
        int margin = AppUtils.dp(5f);
        this.avatarColumn = new LinearLayout(outerAdapter.fragment.getContext());
        LinearLayout.LayoutParams avatarColumnParams = new LinearLayout.LayoutParams(-2, -2);
        avatarColumnParams.setMargins(margin, margin, margin, margin);
        // The gravity combines a horizontal side with vertical centering, and the side flips with
        // the language.
        avatarColumnParams.gravity = (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        this.avatarColumn.setLayoutParams(avatarColumnParams);
        this.avatarColumn.setOrientation(1);
        this.iconView = new ImageView(outerAdapter.fragment.getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(AppUtils.dp(20f), AppUtils.dp(20f));
        iconParams.setMargins(AppUtils.dp(10f), 0, AppUtils.dp(10f), 0);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        this.iconView.setLayoutParams(iconParams);
        // Icon drawables are tinted with the theme's listIcon color, so any resource the adapter
        // sets later takes that color.
        this.iconView.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        this.dateView = new TextView(outerAdapter.fragment.getContext());
        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(-2, -2);
        // The top margin of 5 is in raw pixels, unlike the dp margins around it.
        dateParams.setMargins(AppUtils.dp(10f), 5, AppUtils.dp(10f), 0);
        dateParams.gravity = SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT;
        this.dateView.setLayoutParams(dateParams);
        this.dateView.setTextColor(ThemeManager.getColor("listDate"));
        this.dateView.setTypeface(SmsApp.digitRegularFont);
        this.dateView.setSingleLine(true);
        this.dateView.setEllipsize(TextUtils.TruncateAt.END);
        this.dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // In the Persian layout the icon sits in a full-width row after a weighted spacer, which
        // pushes the icon to the row's far end; otherwise icon and date are added directly.
        if (SmsApp.isPersianLanguage) {
            LinearLayout dateRow = new LinearLayout(outerAdapter.fragment.getContext());
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            dateRow.setOrientation(LinearLayout.HORIZONTAL);
            dateRow.setLayoutParams(rowParams);
            View spacer = new View(outerAdapter.fragment.getContext());
            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, -2);
            spacerParams.weight = 1.0f;
            spacer.setLayoutParams(spacerParams);
            dateRow.addView(spacer);
            dateRow.addView(this.iconView);
            this.avatarColumn.addView(dateRow);
            this.avatarColumn.addView(this.dateView);
        } else {
            this.avatarColumn.addView(this.iconView);
            this.avatarColumn.addView(this.dateView);
        }
        int contentMargin = AppUtils.dp(5f);
        this.contentRow = new LinearLayout(outerAdapter.fragment.getContext());
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);
        contentParams.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
        contentParams.gravity = (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        this.contentRow.setLayoutParams(contentParams);
        this.contentRow.setOrientation(LinearLayout.HORIZONTAL);
        this.avatarView = new SimpleDraweeView(outerAdapter.fragment.getContext());
        // The avatar is square, and its side is read from a dimension resource.
        int avatarSize = (int) outerAdapter.fragment.getResources().getDimension(2131165341);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        this.avatarView.setLayoutParams(avatarParams);
        // The avatar takes no focus, in touch mode or otherwise.
        this.avatarView.setFocusable(false);
        this.avatarView.setFocusableInTouchMode(false);
        this.textColumnHolder = new LinearLayout(outerAdapter.fragment.getContext());
        // Width 0 with weight 1 gives the text column all the space left after the avatar and the
        // icon column.
        LinearLayout.LayoutParams textColumnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        textColumnParams.gravity = Gravity.CENTER_VERTICAL | (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT);
        this.textColumnHolder.setLayoutParams(textColumnParams);
        this.textColumnHolder.setOrientation(1);
        this.titleView = new TextView(outerAdapter.fragment.getContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.setMargins(AppUtils.dp(10f), 0, AppUtils.dp(10f), AppUtils.dp(5f));
        titleParams.gravity = SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT;
        this.titleView.setLayoutParams(titleParams);
        this.titleView.setTextColor(ThemeManager.getColor("listTitle"));
        this.titleView.setTypeface(SmsApp.mediumFont);
        // Title and subtitle each stay on one line and end in an ellipsis when they are too long.
        this.titleView.setSingleLine(true);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        this.subtitleView = new TextView(outerAdapter.fragment.getContext());
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-2, -2);
        subtitleParams.setMargins(AppUtils.dp(10f), 0, AppUtils.dp(10f), 0);
        subtitleParams.gravity = SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT;
        this.subtitleView.setLayoutParams(subtitleParams);
        this.subtitleView.setTextColor(ThemeManager.getColor("listSubTitle"));
        this.subtitleView.setTypeface(SmsApp.digitRegularFont);
        this.subtitleView.setSingleLine(true);
        this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        this.textColumnHolder.addView(this.titleView);
        this.textColumnHolder.addView(this.subtitleView);
        // The add order mirrors the row: avatar, texts, icon column in Persian; icon column,
        // texts, avatar otherwise.
        if (SmsApp.isPersianLanguage) {
            this.contentRow.addView(this.avatarView);
            this.contentRow.addView(this.textColumnHolder);
            this.contentRow.addView(this.avatarColumn);
        } else {
            this.contentRow.addView(this.avatarColumn);
            this.contentRow.addView(this.textColumnHolder);
            this.contentRow.addView(this.avatarView);
        }
        this.dividerView = new View(outerAdapter.fragment.getContext());
        // The divider is inset 65 dp on the avatar's side, e.g. a left margin of 65 dp and a right
        // margin of 0 in Persian, so it starts past the avatar.
        int leftMargin = SmsApp.isPersianLanguage ? AppUtils.dp(65f) : 0;
        int rightMargin = SmsApp.isPersianLanguage ? 0 : AppUtils.dp(65f);
        // A height of 0.33 dp makes the divider a hairline.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, AppUtils.dp(0.33f));
        dividerParams.setMargins(leftMargin, 0, rightMargin, 0);
        this.dividerView.setLayoutParams(dividerParams);
        this.dividerView.setBackgroundColor(ThemeManager.getColor("listDivider"));
        // The divider is added after the content row, so it is drawn below it.
        this.rootLayout.addView(this.contentRow);
        this.rootLayout.addView(this.dividerView);
    }
}
