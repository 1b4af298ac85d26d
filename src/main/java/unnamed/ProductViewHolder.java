/*
 * Binds the detail card of one entry. The constructor looks up every view in the inflated layout,
 * applies theme colours, sizes the thumbnail, cover, action icon and three buttons from the
 * display width, and then wires the click handlers. Handlers that need entry data read
 * adapter.items at getAdapterPosition(); those that use an offer take offers.get(0), so the entry
 * must hold at least one offer. Buy, download and open go through the adapter's listener. The
 * share rows open a system share chooser, long presses copy text to the clipboard, and the service
 * button opens AbuseReporter's dialog.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

final class ProductViewHolder extends SectionHolder {
     SimpleDraweeView coverImage, thumbnail;
     View detailsButton,  summaryView;
    private View actionIcon, serviceButton, shareTitleRow, shareDescriptionRow;
    RecyclerView imageList;
    TextView typeText, descriptionText, nameText, statusText;
    TextView brandText;
    EmojiTextView captionText;
    Button buyButton, downloadButton,openButton,  expandButton;
    TextView titleText,oldPriceText, priceText, ratingText, sellerText, countText;
    private CardView infoCard;
    private RelativeLayout headerLayout;
    final ServiceListAdapter2 adapter;

    ProductViewHolder(ServiceListAdapter2 listAdapter, View view) {
        super(listAdapter, view);
        adapter = listAdapter;
        this.coverImage = (SimpleDraweeView) view.findViewById(R.id.coverImage);
        this.thumbnail = (SimpleDraweeView) view.findViewById(R.id.thumbnail);
        this.detailsButton = view.findViewById(R.id.btn_view_details);
        this.summaryView = view.findViewById(R.id.btn_summary);
        this.serviceButton = view.findViewById(R.id.btn_service);
        this.actionIcon = view.findViewById(R.id.action_icon_holder);
        this.imageList = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.shareTitleRow = view.findViewById(R.id.row_share_card);
        this.shareDescriptionRow = view.findViewById(R.id.row_description);
        this.infoCard = (CardView) view.findViewById(R.id.card_view2);
        this.headerLayout = (RelativeLayout) view.findViewById(R.id.layout_header);
        this.titleText = (TextView) view.findViewById(R.id.tv_title);
        this.priceText = (TextView) view.findViewById(R.id.amount);
        this.oldPriceText = (TextView) view.findViewById(R.id.amount2);
        this.ratingText = (TextView) view.findViewById(R.id.rating);
        this.sellerText = (TextView) view.findViewById(R.id.count);
        this.countText = (TextView) view.findViewById(R.id.view_count);
        this.brandText = (TextView) view.findViewById(R.id.brand);
        this.typeText = (TextView) view.findViewById(R.id.type);
        this.descriptionText = (TextView) view.findViewById(R.id.description);
        this.nameText = (TextView) view.findViewById(R.id.name);
        this.statusText = (TextView) view.findViewById(R.id.tv_status);
        this.captionText = (EmojiTextView) view.findViewById(R.id.caption);
        this.buyButton = (Button) view.findViewById(R.id.btn_buy);
        this.downloadButton = (Button) view.findViewById(R.id.btn_download);
        this.openButton = (Button) view.findViewById(R.id.btn_open);
        this.expandButton = (Button) view.findViewById(R.id.expand_images);
        // Colours are read by key from ThemeManager at construction. Every text view takes
        // defaultTitle.
        this.headerLayout.setBackgroundColor(ThemeManager.getColor("marketBackground"));
        this.infoCard.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        this.titleText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.priceText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.oldPriceText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.ratingText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.sellerText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.countText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.brandText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.typeText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.descriptionText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.nameText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.statusText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.captionText.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.imageList.setHasFixedSize(true);
        this.imageList.setNestedScrollingEnabled(false);
       // The thumbnail is a centred square a quarter of the display width, e.g. 270×270 on a
       // 1080-pixel display.
       int thumbSize= AppUtils.displaySize.x / 4;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(thumbSize,thumbSize);
        p.gravity = Gravity.CENTER;
        this.thumbnail.setLayoutParams(p);
       // The cover fills the display width and is width/2.5 tall, so a 1080-pixel display gives a
       // 432-pixel-high cover.
       int coverHeight= (int) (((double) AppUtils.displaySize.x) /2.5);
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(AppUtils.displaySize.x,coverHeight);
        this.coverImage.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(-2,-2);
        // Rule 11 aligns the action icon right. Its top margin is coverHeight − thumbSize/2, e.g.
        // 432 − 135 = 297 px on a 1080-pixel display. The right margin of 50 is raw pixels, not
        // dp.
        layoutParams2.addRule(11);
        layoutParams2.setMargins(0,coverHeight-(thumbSize/2),50,0);

        this.actionIcon.setLayoutParams(layoutParams2);

      // The buy, download and expand buttons share one placement: 140×46 dp, aligned left by rule
      // 9, 20 dp in, with a top margin of coverHeight − 23 dp. Since 23 dp is half the button
      // height, the button's centre lands coverHeight below the parent top. Each button gets its
      // own params object, so changing one button's params does not move the others.
      RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(AppUtils.dp(140.0f),AppUtils.dp(46.0f));
      layoutParams3.addRule(9);
      layoutParams3.setMargins(AppUtils.dp(20.0f),coverHeight-AppUtils.dp(23.0f),0,0);
      this.buyButton.setLayoutParams(layoutParams3);

     RelativeLayout.LayoutParams openLayoutParam = new RelativeLayout.LayoutParams(AppUtils.dp(140.0f),AppUtils.dp(46.0f));
      openLayoutParam.addRule(9);
      openLayoutParam.setMargins(AppUtils.dp(20.0f),coverHeight-AppUtils.dp(23.0f),0,0);
      this.downloadButton.setLayoutParams(openLayoutParam);
      RelativeLayout.LayoutParams expandLayoutParam = new RelativeLayout.LayoutParams(AppUtils.dp(140.0f),AppUtils.dp(46.0f));
      expandLayoutParam.addRule(9);
      expandLayoutParam.setMargins(AppUtils.dp(20.0f),coverHeight-AppUtils.dp(23.0f),0,0);
      this.expandButton.setLayoutParams(expandLayoutParam);
        final ProductViewHolder viewHolder = this;

        this.buyButton.setOnClickListener(v-> viewHolder.onBuyClick(v));
        this.downloadButton.setOnClickListener(v->viewHolder.onDownloadClick(v));
        this.expandButton.setOnClickListener(v->viewHolder.onExpandClick(v));
        // The open button is looked up again from the view instead of through openButton; both
        // come from R.id.btn_open.
        view.findViewById(R.id.btn_open).setOnClickListener(v->viewHolder.onOpenClick(v));
        this.shareTitleRow.setOnClickListener(v->viewHolder.onShareTitleClick(v));
        this.shareTitleRow.setOnLongClickListener(v->viewHolder.onTitleLongClick(v));
        this.shareDescriptionRow.setOnLongClickListener(v->viewHolder.onDescriptionLongClick(v));
        this.shareDescriptionRow.setOnClickListener(v->viewHolder.onShareDescriptionClick(v));
        this.serviceButton.setOnClickListener(v->viewHolder.onServiceClick(v));

    }

    /**
     * Passes the section "service", the id of the first offer of the entry at this position, and
     * an empty string to AbuseReporter.showAbuseSectionsDialog.
     */
    private void onServiceClick(View view) {
        AbuseReporter.showAbuseSectionsDialog(adapter.activity,
                "service",
                adapter.items.get(getAdapterPosition()).offers.get(0).id,
                "");
    }

    /**
     * Returning true consumes the long press, so releasing it does not also fire the row's share
     * click.
     */
    private boolean onDescriptionLongClick(View view) {
        AppUtils.copyToClipboard(descriptionText.getText().toString());
        AppUtils.showToast(adapter.activity.getString(R.string.description_copied));
        return true;
    }

    /**
     * Shares the description as plain text, with the first offer's type as the subject, through a
     * chooser titled with the share_entry string.
     */
    private void onShareDescriptionClick(View view) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, adapter.items.get(getAdapterPosition()).offers.get(0).type);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, descriptionText.getText());
        adapter.activity.startActivity(Intent.createChooser(sharingIntent, adapter.activity.getString(R.string.share_entry)));
    }

    /**
     * Copies nameText, the same view the title share row sends, and returns true to consume the
     * long press.
     */
    private boolean onTitleLongClick(View view) {
        AppUtils.copyToClipboard(nameText.getText().toString());
        AppUtils.showToast(adapter.activity.getString(R.string.title_copied));
        return true;
    }

    /**
     * Same share flow as the description row, but it sends nameText.
     */
    private void onShareTitleClick(View view) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, adapter.items.get(getAdapterPosition()).offers.get(0).type);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, nameText.getText());
        adapter.activity.startActivity(Intent.createChooser(sharingIntent, adapter.activity.getString(R.string.share_entry)));
    }

    /**
     * Builds the prefilled chat text by formatting buy_request_item with the first offer's
     * coverUrl. It then looks up the SERVICE chat room for that offer's id, parsed as an int;
     * Integer.parseInt throws NumberFormatException on a non-numeric id. If the room's groupId is
     * positive and equals the current group id, openChat receives an empty string. For example,
     * groupId 42 with current 42 clears the text, while groupId 0 keeps it.
     */
    private void onBuyClick(View view) {
        String text = adapter.activity.getString(R.string.buy_request_item,
                adapter.items.get(getAdapterPosition())
                        .offers.get(0).coverUrl);
        int productId = Integer.parseInt(adapter.items.get(getAdapterPosition())
                .offers.get(0).id);
        GroupInfo2 item = ChatroomManager.getRoom(ChatType.SERVICE,
                productId);
        long currentId = item.groupId;
        if (currentId > 0 &&
                (ChatroomManager.getCurrentGroupId() == currentId)) text = "";
        adapter.listener.openChat(text);
    }

    /**
     * Download and open make the same call: the entry at this position goes to onEntrySelected
     * with 0 as the second argument.
     */
    private void onDownloadClick(View view) {
        adapter.listener.onEntrySelected(adapter.items.get(getAdapterPosition()), 0);
    }

    /**
     * Only GONE is switched to VISIBLE; an INVISIBLE list stays as it is. The focus reset is
     * posted 100 ms later, so it runs after the visibility change has been handled.
     */
    private void onExpandClick(View view) {
        if (this.imageList.getVisibility() == View.GONE) {
            this.imageList.setVisibility(View.VISIBLE);
        }
        final ProductViewHolder viewHolder = this;
        this.imageList.postDelayed(()->viewHolder.refocusList(),100);
    }


    /**
     * Runs on the UI thread through the postDelayed in onExpandClick.
     */
    private void refocusList() {
        // Give the image list focus again
        this.imageList.clearFocus();
        this.imageList.requestFocus();
    }

    private void onOpenClick(View view) {
        adapter.listener.onEntrySelected( adapter.items.get(getAdapterPosition()),0);
    }


}
