/*
 * Creates the views for one row, once per holder, and exposes avatar, icon, timeView, titleView,
 * subtitleView, leftColumn and row for ItemAdapter to fill and attach listeners to. In the default
 * order the row holds leftColumn (icon above time), then textColumn (title above subtitle), then
 * the avatar. Every view is made with the fragment's context, so holders can be built only while
 * the fragment is attached.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

/**
 * Builds each row in code: a vertical container holding a horizontal row and a thin divider. Child
 * order and gravities flip with SmsApp.isPersianLanguage.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder
{
    SimpleDraweeView avatar;
    private LinearLayout container;
    ImageView icon;
    LinearLayout leftColumn;
    LinearLayout row;
    TextView subtitleView;
    TextView timeView;
    TextView titleView;
    final ItemAdapter adapter;
    private View divider;
    private LinearLayout textColumn;

    public ItemViewHolder(ItemAdapter adapter, View view)
    {
        super(view);
        this.adapter = adapter;
        // The view passed in must be a LinearLayout; ItemAdapter supplies a fresh one.
        this.container = (LinearLayout) view;
        this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.container.setOrientation(LinearLayout.VERTICAL);

        int margin = AppUtils.dp(5);
        // Holds the type icon above the time. ItemAdapter makes this whole column the click target
        // for OpenChatClickListener.
        leftColumn = new LinearLayout(adapter.fragment.getContext());
        LinearLayout.LayoutParams leftColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftColumnParams.setMargins(margin, margin, margin, margin);
        leftColumnParams.gravity = Gravity.CENTER_VERTICAL | (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT);
        leftColumn.setLayoutParams(leftColumnParams);
        leftColumn.setOrientation(LinearLayout.VERTICAL);

        icon = new ImageView(adapter.fragment.getContext());
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                AppUtils.dp(20),
                AppUtils.dp(20)
        );
        iconLayoutParams.setMargins(
                AppUtils.dp(10),
                0,
                AppUtils.dp(10),
                0
        );
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(iconLayoutParams);

        timeView = new TextView(adapter.fragment.getContext());
        LinearLayout.LayoutParams timeViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The top margin here is 5 raw pixels, unlike the dp-converted side margins, so the gap
        // between icon and time changes with screen density.
        timeViewLayoutParams.setMargins(
                AppUtils.dp(10),
                5,
                AppUtils.dp(10),
                0
        );
        timeViewLayoutParams.gravity = SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT;
        timeView.setLayoutParams(timeViewLayoutParams);
        timeView.setTextColor(AppUtils.getColor(R.color.divider));
        timeView.setTypeface(SmsApp.digitRegularFont);
        // Time, title and subtitle each stay on one line and are cut off at the end with an
        // ellipsis.
        timeView.setSingleLine(true);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
        if (SmsApp.isPersianLanguage)
        {
            // For Persian, the icon goes into a full-width horizontal strip after a weight-1
            // spacer. The spacer takes all free width, so the icon sits at the far end of the
            // column rather than at its start.
            LinearLayout perianView = new LinearLayout(adapter.fragment.getContext());
            LinearLayout.LayoutParams periViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            perianView.setOrientation(LinearLayout.HORIZONTAL);
            perianView.setLayoutParams(periViewLayoutParams);
            View farsiPadding = new View(adapter.fragment.getContext());
            LinearLayout.LayoutParams farsiPadingLayoutParam = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            farsiPadingLayoutParam.weight = 1.0F;
            farsiPadding.setLayoutParams(farsiPadingLayoutParam);
            perianView.addView(farsiPadding);
            perianView.addView(icon);
            leftColumn.addView(perianView);
            // Both branches add the icon before the time, which keeps the icon on top because
            // leftColumn is vertical.
            leftColumn.addView(timeView);
        } else
        {
            leftColumn.addView(icon);
            leftColumn.addView(timeView);
        }

        int rowMargin = AppUtils.dp(5);

        row = new LinearLayout(adapter.fragment.getContext());
        // The row spans the full width with 5dp on every side. ItemAdapter makes it the click
        // target for OpenProfileClickListener.
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(rowMargin, rowMargin, rowMargin, rowMargin);
        rowLayoutParams.gravity = Gravity.CENTER_VERTICAL | (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT);
        row.setLayoutParams(rowLayoutParams);
        row.setOrientation(LinearLayout.HORIZONTAL);

        avatar = new SimpleDraweeView(adapter.fragment.getContext());
        // The size comes from the dp_40 dimension resource. The FrameLayout params are converted
        // when the avatar is added to the LinearLayout row, and the width and height carry over.
        int dp40 = (int) adapter.fragment.getResources().getDimension(R.dimen.dp_40);
        FrameLayout.LayoutParams avatarLayoutParams = new FrameLayout.LayoutParams(
                dp40,
                dp40
        );
        avatar.setLayoutParams(avatarLayoutParams);
        avatar.setFocusable(false);
        avatar.setFocusableInTouchMode(false);

        textColumn = new LinearLayout(adapter.fragment.getContext());
        // Width 0 with weight 1 gives the text column all the width left after leftColumn and the
        // avatar, so long titles ellipsize instead of pushing the avatar out.
        LinearLayout.LayoutParams textColumnLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0F
        );
        textColumnLayoutParams.gravity = Gravity.CENTER_VERTICAL | (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT);
        textColumn.setLayoutParams(textColumnLayoutParams);
        // Orientation 1 is LinearLayout.VERTICAL, which stacks the title over the subtitle.
        textColumn.setOrientation(1);

        titleView = new TextView(adapter.fragment.getContext());
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleViewLayoutParams.setMargins(
                AppUtils.dp(10),
                0,
                AppUtils.dp(10),
                AppUtils.dp(5)
        );
        titleViewLayoutParams.gravity = SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT;
        titleView.setLayoutParams(titleViewLayoutParams);
        // The title colour comes from the theme's listTitle key, while the time and subtitle use
        // the divider colour resource.
        titleView.setTextColor(ThemeManager.getColor("listTitle"));
        titleView.setTypeface(SmsApp.mediumFont);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);

        subtitleView = new TextView(adapter.fragment.getContext());
        LinearLayout.LayoutParams subtitleViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        subtitleViewLayoutParams.setMargins(
                AppUtils.dp(10),
                0,
                AppUtils.dp(10),
                0
        );
        subtitleViewLayoutParams.gravity = SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT;
        subtitleView.setLayoutParams(subtitleViewLayoutParams);
        subtitleView.setTextColor(AppUtils.getColor(R.color.divider));
        // The subtitle shares the digit font with the time; the title uses the medium font.
        subtitleView.setTypeface(SmsApp.digitRegularFont);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);

        textColumn.addView(titleView);
        textColumn.addView(subtitleView);

        // The Persian order mirrors the row, putting the avatar on the left and the icon-and-time
        // column on the right.
        if (SmsApp.isPersianLanguage)
        {
            row.addView(avatar);
            row.addView(textColumn);
            row.addView(leftColumn);
        } else
        {
            row.addView(leftColumn);
            row.addView(textColumn);
            row.addView(avatar);
        }
        divider = new View(adapter.fragment.getContext());

        // The 65dp inset is on the avatar's side: left for Persian, right otherwise.
        int dividerLeftMargin = (SmsApp.isPersianLanguage ? AppUtils.dp(65) : 0);
        int dividerRightMargin = (SmsApp.isPersianLanguage ? 0 : AppUtils.dp(65));

        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dp(.33f)
        );

        dividerLayoutParams.setMargins(
                dividerLeftMargin,
                0,
                dividerRightMargin,
                0
        );

        divider.setLayoutParams(dividerLayoutParams);
        divider.setBackgroundColor(ThemeManager.getColor("listDivider"));

        // The row is added first and the divider second, so the divider draws beneath each row's
        // content.
        this.container.addView(row);
        this.container.addView(divider);
    }
}
