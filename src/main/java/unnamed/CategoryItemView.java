package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.view.CategorySegment;

import org.greenrobot.eventbus.ThreadMode;

/**
 * One category chip with a title and a badge in a row. Once attached, it listens for badge and
 * refresh events.
 */
public final class CategoryItemView extends LinearLayout {
    final CategorySegment segment;
    ChatCategory category;
    public int position;
    TextView badgeView;
    EmojiTextViewUnparsed titleView;
    CategoryAdapter adapter;
    CategoryActionListener listener;

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same view can be attached again after recycling, so it registers only when not yet
        // registered.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public CategoryItemView(CategorySegment segment, Context context, CategoryAdapter adapter) {
        super(context);
        this.segment=segment;
        this.adapter=adapter;
    }

    /**
     * Besides the listener, this sets the layout, orientation and click handlers, so call it once
     * before the view is shown.
     */
    public final CategoryItemView setListener(CategoryActionListener categoryActionListener) {
        this.listener = categoryActionListener;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(AppUtils.dp(1.0f), 0, AppUtils.dp(1.0f), 0);
        setLayoutParams(params);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        setMinimumWidth(AppUtils.dp(60.0f));

        setOnClickListener(v -> notifySelected(v));
        setOnLongClickListener(v -> onLongPress(v));

        return this;
    }

    private void notifySelected(View view) {
        listener.onCategorySelected(this);
    }

    private boolean onLongPress(View view) {
        // Long-press deletion is offered only for ids that isValidCategoryId rejects. For other
        // ids it returns false, so the press is not consumed.
        if (!CategoryManager.isValidCategoryId(CategoryManager.getCategories().get(position).categoryId)) {
            listener.onCategoryLongClick(this);
            return true;
        }
        return false;
    }

    /**
     * Child order follows the language. In Persian the title comes first and the badge sits right;
     * otherwise the badge is left and the title follows. Only the Persian title sets an emoji
     * size.
     */
    private CategoryItemView setupViews() {
        if (SmsApp.isPersianLanguage) {
            this.titleView = new EmojiTextViewUnparsed(getContext());
            this.titleView.setEmojiSize(17);
            this.titleView.setTextSize(14.0f);
            this.titleView.setSingleLine(true);
            this.titleView.setGravity(Gravity.CENTER);
            this.titleView.setTypeface(SmsApp.regularFont);
            addView(titleView, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 22, Gravity.CENTER, 5, 5, 5, 5));

            this.badgeView = new TextView(getContext());
            this.badgeView.setGravity(Gravity.CENTER);
            this.badgeView.setTextSize(9.0f);
            this.badgeView.setTypeface(SmsApp.digitBoldFont);
            this.badgeView.setMinimumWidth(AppUtils.dp(22.0f));
            this.badgeView.setPadding(AppUtils.dp(4.0f), 0, AppUtils.dp(4.0f), 0);
            addView(badgeView, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 22, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 5, 0));
        } else {
            this.badgeView = new TextView(getContext());
            this.badgeView.setGravity(Gravity.CENTER);
            this.badgeView.setTextSize(9.0f);
            this.badgeView.setTypeface(SmsApp.digitBoldFont);
            this.badgeView.setMinimumWidth(AppUtils.dp(22.0f));
            this.badgeView.setPadding(AppUtils.dp(4.0f), 0, AppUtils.dp(4.0f), 0);
            addView(badgeView, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 22, Gravity.LEFT | Gravity.CENTER_VERTICAL, 5, 0, 0, 0));


            this.titleView = new EmojiTextViewUnparsed(getContext());
            this.titleView.setTextSize(14.0f);
            this.titleView.setSingleLine(true);
            this.titleView.setGravity(Gravity.CENTER);
            this.titleView.setTypeface(SmsApp.regularFont);
            addView(this.titleView, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 22, Gravity.CENTER, 5, 5, 5, 5));

        }

        return this;
    }

    public final CategoryItemView bind(int position) {

        this.position = position;
        // Children are rebuilt on every bind, so a recycled item keeps nothing from an earlier
        // position.
        removeAllViews();
        setupViews();
        // position must be a valid index into getCategories(), or this throws.
        this.category = CategoryManager.getCategories().get(position);

        setTag(position);
        this.titleView.setText(this.category.title);
        refreshSelection();
        updateBadge();
        return this;

    }

    private void refreshSelection() {
        // archived is recomputed here as "this is the selected category", overwriting any stored
        // value.
        this.category.archived = this.category.categoryId == CategoryManager.getSelectedCategoryId();
        this.titleView.setTextColor(this.category.archived ? AppUtils.getColor(R.color.white) : ThemeManager.getColor("categoryDisableText"));
        AppUtils.setBackground(this, CategorySegment.createBackground(this.category.archived));
    }

    private void updateBadge() {
        new StringBuilder("categoryId=").append(this.category.categoryId).append("  badgeCount=").append(this.category.badgeCount);
        // categories 0, 1 and 2 never show a badge
        if (this.category.badgeCount <= 0 || this.category.categoryId == 2L || this.category.categoryId == 0L ||  this.category.categoryId == 1L) {
            // GONE rather than INVISIBLE, so the badge takes no space.
            badgeView.setVisibility(GONE);
            return;
        }
        badgeView.setText(AppUtils.formatNumber(this.category.badgeCount));
        AppUtils.setBackground(this.badgeView, AppUtils.getDrawable(this.category.archived ? R.drawable.category_badge_dark : R.drawable.category_badge_blue));
        // -1 is opaque white as an ARGB int.
        this.badgeView.setTextColor(this.category.archived ? AppUtils.getColor(R.color.black) : -1);
        badgeView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(BadgeUpdateEvent badgeUpdateEvent) {
        // Only the item showing the updated category redraws its badge.
        if (this.category.categoryId == badgeUpdateEvent.categoryId) {
            updateBadge();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public final void onEventMainThread(CategoryRefreshEvent categoryRefreshEvent) {
            refreshSelection();
            updateBadge();
    }

}
