/*
 * Holds the views of one pinned-conversation cell, styles them once when created, and sizes the
 * cell to fit a column grid. The constructor binds the views, themes the title and reads two
 * preferences to choose the column width in dp and the cell margins. A click passes the row's
 * conversation id to the adapter's shared selection, which the adapter reads again when binding to
 * paint the background.
 */
package com.pelbenix.messenger.adapter;

import com.pelbenix.messenger.R;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.ThemeManager;

public class AdapterPinnedForwardBottomsheet$PinnedViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_pinned_conv_badge)
    public ImageView mIvPinnedConvBadge;
    @BindView(R.id.sdv_pinned_conv_avatar)
    public SimpleDraweeView sdvPinnedConvAvatar;
    @BindView(R.id.tv_pinned_conv_title)
    public EmojiTextViewTyping tvPinnedConvTitle;
    @BindView(R.id.pinnedConvParent)
    public LinearLayout pinnedConvParent;
    /**
     * Owning adapter, whose conversationIds list and selection are both read on each click.
     */
    final AdapterPinnedForwardBottomsheet adapter;
    private int horizontalMargin;
    private int bottomMargin;

    AdapterPinnedForwardBottomsheet$PinnedViewHolder(AdapterPinnedForwardBottomsheet adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
        tvPinnedConvTitle.setTextColor(ThemeManager.getColor("listTitle"));
        tvPinnedConvTitle.setTypeface(SmsApp.mediumFont);
        pinnedConvParent.setOnClickListener(view -> onPinnedClick(view));

        int emojiSize = 50;
        // With titles shown, columns are 55 dp wide and all margins are 1 dp. Otherwise columns
        // are 50 dp wide with half-dp sides, and the bottom margin is half a dp when categories
        // are enabled and 4 dp when they are not.
        if (Preferences.getInstance().getBoolean("CHAT_PIN_TITLE_ENABLE", false)) {
            emojiSize = 55;
            horizontalMargin = AppUtils.dp(1);
            bottomMargin = AppUtils.dp(1);
        } else {
            horizontalMargin = AppUtils.dp(0.5f);
            if (Preferences.getInstance().getBoolean("CategoryEnabeldByUser", AppSettings.getInstance().categoriesEnabled)) {
                bottomMargin = AppUtils.dp(0.5f);
            } else {
                bottomMargin = AppUtils.dp(4);
            }
        }

        // Item width: screen width split into columns, but never below the minimum dimension
        DisplayMetrics displayMetrics = SmsApp.appContext.getResources().getDisplayMetrics();
        // Example: widthPixels 1080 at density 3 is 360 dp, and 360 / 50 gives 7.2, truncated to 7
        // columns. The integer division 1080 / 7 then gives 154 px per cell.
        int noOfColumns = (int) ((displayMetrics.widthPixels / displayMetrics.density) / emojiSize);
        float newPadding = displayMetrics.widthPixels / noOfColumns;

        // The resource dimension acts as a floor, and any wider computed width is kept as it is.
        if (newPadding < SmsApp.appContext.getResources().getDimension(2131165598))
            newPadding = SmsApp.appContext.getResources().getDimension(2131165598);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) newPadding, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, bottomMargin);
        pinnedConvParent.setLayoutParams(layoutParams);
    }

    private void onPinnedClick(View view) {
        // getAdapterPosition is read at click time, so the toggle uses the row's current position
        // rather than its position at creation.
        adapter.selection.toggleSelection(adapter.conversationIds.get(getAdapterPosition()));
    }
}
