/*
 * Binds a vertical list of ProductEntry sections. Each entry's header.kind becomes its view type,
 * and onCreateViewHolder turns each kind into a holder class. onBindViewHolder fills that holder,
 * and for section kinds it builds a new nested adapter for the entry. Several kinds share one
 * holder class, so the casts in binding and in refreshNestedAdapter must follow the same kind
 * groups that onCreateViewHolder uses. The listener is read at bind time and copied into pagers,
 * nested adapters and click handlers, so a listener set later reaches only rows bound after that.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelbenix.messenger.Market.RtlGridLayoutManager;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for a details screen: each ProductEntry becomes one row, and the row's header.kind
 * picks the holder. The shared listener is handed on to every nested adapter it creates.
 */
final class ServiceListAdapter2 extends RecyclerView.Adapter
{
    /**
     * These values are compared with header.kind from the data, so renumbering them changes
     * which holder a row gets.
     */
    private static final int VIEW_TYPE_BANNER = 1;
    private static final int VIEW_TYPE_WRAP_SECTION = 2;
    private static final int VIEW_TYPE_RTL_SECTION = 3;
    private static final int VIEW_TYPE_TWIN_SECTION = 4;
    private static final int VIEW_TYPE_WEATHER_SECTION = 5;
    private static final int VIEW_TYPE_BAMBOO_SECTION = 6;
    private static final int VIEW_TYPE_NEWS_SECTION = 7;
    private static final int VIEW_TYPE_PRODUCT_PAGE = 8;
    private static final int VIEW_TYPE_ADVERT_SLIDER = 9;
    private static final int VIEW_TYPE_HISTORY_SECTION = 10;
    private static final int VIEW_TYPE_HORIZONTAL_SECTION = 11;
    /**
     * Kinds outside 1 to 12 match no constant and end up with EmptyViewHolder.
     */
    private static final int VIEW_TYPE_SPACER = 12;

    /**
     * Passed to each pager and nested adapter when a row is bound, and called by the twin row's
     * price button. It is not checked for null here.
     */
    MarketListener listener;
    /**
     * setItems copies into this list rather than keeping the caller's list, so later changes to
     * the caller's list show only after setItems is called again.
     */
    List<ProductEntry> items = new ArrayList<>();
    /**
     * Serves as the Context for views built in code and for string lookups.
     */
    MainActivity activity;

    ServiceListAdapter2(MainActivity activity)
    {
        this.activity=activity;
    }

    /**
     * The argument must be a list other than items: the clear runs first, so the same list would
     * be copied after it was emptied. A null argument throws at addAll after the old rows have
     * already been cleared.
     */
    final void setItems(List<ProductEntry> items1)
    {
        items.clear();
        items.addAll(items1);
        // A full refresh rebinds every row, and each bind builds new nested adapters.
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position)
    {
        // The raw kind from the data is the view type, so a kind that matches no case falls
        // through to the final fallback in onCreateViewHolder.
        return items.get(position).header.kind;
    }

    private void onItemClick(int position, View view)
    {
        // The view argument is ignored. The whole entry at position is sent, with 0 as the second
        // argument.
        this.listener.onModuleSelected(items.get(position), 0);
    }

    @Override
    public final int getItemCount()
    {
        // The null check returns a count of 0 if the field has been set to null elsewhere.
        if (this.items == null) return 0;
        return this.items.size();
    }

    /**
     * For section rows, this tells the row's nested adapter that its item at position changed, so
     * position indexes the nested list here. For twin and product rows, the same number is passed
     * to this adapter instead, which rebinds the outer row at that index.
     */
    final void refreshNestedAdapter(RecyclerView.ViewHolder view, int position)
    {
        try
        {
            // These casts follow onCreateViewHolder: weather and news rows are WrapSectionHolders,
            // and bamboo rows are RtlSectionHolders. Banner, advert, history, spacer and unknown
            // rows match no branch and are left alone.
            if (view.getItemViewType()==VIEW_TYPE_WRAP_SECTION)
            {
                ((WrapSectionHolder) view).itemList.getAdapter().notifyItemChanged(position);
            }
            else if (view.getItemViewType()==VIEW_TYPE_HORIZONTAL_SECTION)
            {
                ((HorizontalSectionHolder) view).itemList.getAdapter().notifyItemChanged(position);
            }
            else if (view.getItemViewType()==VIEW_TYPE_RTL_SECTION)
            {
                ((RtlSectionHolder) view).itemList.getAdapter().notifyItemChanged(position);
            }
            else if (view.getItemViewType()==VIEW_TYPE_WEATHER_SECTION)
            {
                ((WrapSectionHolder) view).itemList.getAdapter().notifyItemChanged(position);
            }
            else if (view.getItemViewType()==VIEW_TYPE_NEWS_SECTION)
            {
                ((WrapSectionHolder) view).itemList.getAdapter().notifyItemChanged(position);
            }
            else if (view.getItemViewType()==VIEW_TYPE_BAMBOO_SECTION)
            {
                ((RtlSectionHolder) view).itemList.getAdapter().notifyItemChanged(position);
            }
            else if (view.getItemViewType()==VIEW_TYPE_TWIN_SECTION||
                    view.getItemViewType()==VIEW_TYPE_PRODUCT_PAGE)
            {
                this.notifyItemChanged(position);
            }
        }
        catch (Exception e)
        {
            // A wrong cast or a nested list with no adapter is printed, and the refresh is
            // skipped.
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Banner and advert slider kinds share BannerHolder on a bare FrameLayout. Only twin and
        // product rows are inflated from layouts; the other holders get a plain view built in
        // code.
        if (viewType != VIEW_TYPE_BANNER && viewType != VIEW_TYPE_ADVERT_SLIDER) {
            if (viewType == VIEW_TYPE_TWIN_SECTION) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_twin_section, parent, false);
                return new GridSectionHolder(this, view);
            }
            if (viewType == VIEW_TYPE_PRODUCT_PAGE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_product_page, parent, false);
                return new ProductViewHolder(this, view);
            }
            // Wrap, weather, history and news kinds all share WrapSectionHolder on a LinearLayout.
            // Binding tells them apart by kind.
            if (viewType != VIEW_TYPE_WRAP_SECTION && viewType != VIEW_TYPE_WEATHER_SECTION && viewType != VIEW_TYPE_HISTORY_SECTION && viewType != VIEW_TYPE_NEWS_SECTION) {
                if (viewType == VIEW_TYPE_RTL_SECTION || viewType == VIEW_TYPE_BAMBOO_SECTION) {
                    return new RtlSectionHolder(this, new LinearLayout(activity));
                }
                if (viewType == VIEW_TYPE_HORIZONTAL_SECTION) {
                    return new HorizontalSectionHolder(this, new LinearLayout(activity));
                }
                if (viewType == VIEW_TYPE_SPACER) {
                    return new SpacerViewHolder(this, new View(activity));
                }
                // Any kind not listed, including 0 or negative values, gets a zero-size holder, so
                // unknown rows stay invisible instead of failing.
                return new EmptyViewHolder(this, new View(activity));
            }
            return new WrapSectionHolder(this, new LinearLayout(activity));
        }
        return new BannerHolder(this, new FrameLayout(activity));
    }

    @Override
    @SuppressLint("RecyclerView")
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            // The cast assumes the holder came from onCreateViewHolder. Spacer and empty rows
            // match no branch below and are left as they were created.
            SectionHolder viewHolder = (SectionHolder) holder;

            if (viewHolder.getItemViewType()==VIEW_TYPE_BANNER||viewHolder.getItemViewType()==VIEW_TYPE_ADVERT_SLIDER)
            {
                BannerHolder bannerHolder = (BannerHolder) viewHolder;
                // A new pager adapter is built on every bind, so a rebound banner row starts again
                // from the middle page computed below.
                MarketPagerAdapter pagerAdapter = new MarketPagerAdapter(activity, this.items.get(position));
                pagerAdapter.infinite = true;
                bannerHolder.bannerPager.setAdapter(pagerAdapter);
                pagerAdapter.listener = this.listener;
                bannerHolder.bannerPager.startAutoScroll();
                // start near the middle so the pager can scroll both ways
                int currentItem = Integer.MAX_VALUE / 2;
                // Rounds down to a multiple of the offer count, so the starting page maps to the
                // first offer. With 4 offers, 1073741823 % 4 is 3, so the pager opens at
                // 1073741820. A count of 0 throws ArithmeticException, which the outer catch logs.
                int currentItem2 = currentItem - (currentItem % AppUtils.sizeOf(this.items.get(position).offers));
                bannerHolder.bannerPager.setCurrentItem(currentItem2);
            }
            else if (viewHolder.getItemViewType()==VIEW_TYPE_WRAP_SECTION||viewHolder.getItemViewType()==VIEW_TYPE_NEWS_SECTION
                    ||viewHolder.getItemViewType()==VIEW_TYPE_WEATHER_SECTION)
            {
                WrapSectionHolder wrapSectionHolder = (WrapSectionHolder) viewHolder;
                // The title, which opens more, shows only while fewer items are loaded than exist: a count
                // of 10 with a total of 25 shows it, and 25 of 25 hides it.
                wrapSectionHolder.titleText.setVisibility(this.items.get(position).paging.count < this.items.get(position)
                        .paging.total ? View.VISIBLE : View.GONE);
                // The title is set after its visibility, so a hidden title still holds the current
                // entry's text.
                wrapSectionHolder.titleText.setText(this.items.get(position).header.title);
                // Passing true is the only difference from the RTL and bamboo binds, which build
                // the same adapter class with false.
                ModuleListAdapter2 sectionAdapter = new ModuleListAdapter2(this.activity, this.items.get(position), true);
                // Removes child views left over from the entry this recycled holder showed before
                // the new adapter is attached.
                wrapSectionHolder.itemList.removeAllViews();
                wrapSectionHolder.itemList.setAdapter(sectionAdapter);
                // Nested adapters get the shared listener through a field, named navigator or
                // listener depending on the adapter class.
                sectionAdapter.navigator = this.listener;
            }
            else if (viewHolder.getItemViewType()==VIEW_TYPE_HISTORY_SECTION)
            {
                WrapSectionHolder wrapSectionHolder = (WrapSectionHolder) viewHolder;
                wrapSectionHolder.titleText.setVisibility(this.items.get(position).paging.count < this.items.get(position)
                        .paging.total ? View.VISIBLE : View.GONE);
                wrapSectionHolder.titleText.setText(this.items.get(position).header.title);
                // History rows share the wrap holder but use ModuleListAdapter, which takes no
                // boolean flag.
                ModuleListAdapter historyAdapter = new ModuleListAdapter(this.activity, this.items.get(position));
                wrapSectionHolder.itemList.removeAllViews();
                wrapSectionHolder.itemList.setAdapter(historyAdapter);
                historyAdapter.listener = this.listener;
            }
            else if (viewHolder.getItemViewType()==VIEW_TYPE_HORIZONTAL_SECTION)
            {
                HorizontalSectionHolder horizontalSectionHolder = (HorizontalSectionHolder) viewHolder;
                horizontalSectionHolder.titleText.setVisibility(this.items.get(position).paging.count < this.items.get(position)
                        .paging.total ? View.VISIBLE : View.GONE);
                horizontalSectionHolder.titleText.setText(this.items.get(position).header.title);
                // Horizontal rows use ServiceListAdapter for their nested list, with the same
                // paging rule for the title.
                ServiceListAdapter horizontalAdapter = new ServiceListAdapter(this.activity, this.items.get(position));
                horizontalSectionHolder.itemList.removeAllViews();
                horizontalSectionHolder.itemList.setAdapter(horizontalAdapter);
                horizontalAdapter.navigator = this.listener;
            }
            else if (viewHolder.getItemViewType()==VIEW_TYPE_RTL_SECTION)
            {
                RtlSectionHolder rtlSectionHolder = (RtlSectionHolder) viewHolder;
                rtlSectionHolder.titleText.setVisibility(this.items.get(position).paging.count < this.items.get(position)
                        .paging.total ? View.VISIBLE : View.GONE);
                rtlSectionHolder.titleText.setText(this.items.get(position).header.title);
                ModuleListAdapter2 sectionAdapter = new ModuleListAdapter2(this.activity, this.items.get(position), false);
                rtlSectionHolder.itemList.removeAllViews();
                rtlSectionHolder.itemList.setAdapter(sectionAdapter);
                sectionAdapter.navigator = this.listener;
                // Sticker entries hide the title even when more items exist. This check runs after
                // the paging rule, so it overrides that rule.
                if ("StickerService".equalsIgnoreCase(this.items.get(position).header.type)
                        || "SearchSticker".equalsIgnoreCase(this.items.get(position).header.type))
                {
                    rtlSectionHolder.titleText.setVisibility(View.GONE);
                }
            }
            else if (viewHolder.getItemViewType()==VIEW_TYPE_BAMBOO_SECTION)
            {
                RtlSectionHolder rtlSectionHolder = (RtlSectionHolder) viewHolder;
                rtlSectionHolder.titleText.setVisibility(this.items.get(position).paging.count < this.items.get(position)
                        .paging.total ? View.VISIBLE : View.GONE);
                rtlSectionHolder.titleText.setText(this.items.get(position).header.title);
                ModuleListAdapter2 sectionAdapter = new ModuleListAdapter2(this.activity, this.items.get(position), false);
                rtlSectionHolder.itemList.removeAllViews();
                rtlSectionHolder.itemList.setAdapter(sectionAdapter);
                sectionAdapter.navigator = this.listener;
                // SearchService entries in bamboo rows also hide the title, whatever the paging
                // values are.
                if ("SearchService".equalsIgnoreCase(this.items.get(position).header.type))
                {
                    rtlSectionHolder.titleText.setVisibility(View.GONE);
                }
            }
            else if (viewHolder.getItemViewType()==VIEW_TYPE_TWIN_SECTION)
            {
                // Twin rows show only the first offer. An empty offers list throws here, and the
                // outer catch leaves the row partly bound.
                GridSectionHolder gridSectionHolder = (GridSectionHolder) viewHolder;
                gridSectionHolder.titleText.setText(this.items.get(position).offers.get(0).title);
                gridSectionHolder.ratingText.setText(this.items.get(position).offers.get(0).subtitle);

                // Clears paint flag 16 before the price branch, which may set it again, so a
                // recycled holder does not carry the flag over from an earlier entry.
                gridSectionHolder.subtitleText.setPaintFlags(gridSectionHolder.subtitleText.getPaintFlags() & ~16);
                // The amount comes from timestamp and the currency code from price. Zero or below
                // counts as free.
                if (this.items.get(position).offers.get(0).timestamp > 0L)
                {
                    long price = this.items.get(position).offers.get(0).timestamp;
                    String price2 = String.valueOf(price);
                    if ("IRR".equalsIgnoreCase(this.items.get(position).offers.get(0).price))
                    {
                        // IRR amounts are divided by 10 with integer division: 125005 becomes
                        // 12500.
                        price /= 10;
                        price2 = String.valueOf(price);
                    }

                    if ("IRT".equalsIgnoreCase(this.items.get(position).offers.get(0).price) || "IRR"
                            .equalsIgnoreCase(this.items.get(position).offers.get(0).price))
                    {
                        // IRR and IRT amounts get locale grouping separators; for example, 12500
                        // shows as 12,500 in an English locale. Other currencies go through
                        // formatDigits instead.
                        price2 = String.format(Locale.getDefault(), "%,d", Long.parseLong(price2));
                    }
                    else
                    {
                        price2 = AppUtils.formatDigits(price2);
                    }

                    // The label is looked up from the original currency code, so divided IRR
                    // amounts still carry the IRR label.
                    price2 = price2 + " " + AppUtils.getCurrencyLabel(this.items.get(position).offers.get(0).price);
                    gridSectionHolder.subtitleText.setText(price2);
                    // A discount of exactly 1 sets flag 16 back on for the price text.
                    if (this.items.get(position).offers.get(0).discount == 1)
                    {
                        gridSectionHolder.subtitleText.setPaintFlags(gridSectionHolder.subtitleText.getPaintFlags() | 16);
                    }
                }
                else
                {
                    gridSectionHolder.subtitleText.setText(this.activity.getString(R.string.free));
                }

                // Highlighted offers get the primary button with the buy label and the cart icon.
                // The text and the tint are set to -1, which is opaque white as an ARGB int.
                if (!TextUtils.isEmpty(this.items.get(position).offers.get(0).highlighted) && "yes"
                        .equalsIgnoreCase(this.items.get(position).offers.get(0).highlighted))
                {
                    gridSectionHolder.priceText.setText(R.string.buy);
                    AppUtils.setBackground(gridSectionHolder.priceLayout, AppUtils
                            .getDrawable(R.drawable.background_market_button_primary));
                    gridSectionHolder.badgeImage.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_cart));
                    gridSectionHolder.priceText.setTextColor(-1);
                    gridSectionHolder.badgeImage.setColorFilter(-1);
                }
                else
                {
                    // Otherwise, a positive amount with discount 0 shows the in-app buy label, and
                    // free or discounted offers show the get label.
                    if (this.items.get(position).offers.get(0).timestamp > 0L && this.items.get(position)
                            .offers.get(0).discount == 0)
                    {
                        gridSectionHolder.priceText.setText(R.string.inAppBuy);
                    }
                    else
                    {
                        gridSectionHolder.priceText.setText(R.string.get);
                    }
                    gridSectionHolder.badgeImage.setImageDrawable(AppUtils
                            .getDrawableWithColor(android.R.drawable.ic_input_add, -1));
                    AppUtils.setBackground(gridSectionHolder.priceLayout, AppUtils
                            .getDrawable(R.drawable.background_market_button));
                }

                // imageUrls needs at least two entries: index 0 is passed as the caller context
                // and index 1 as the image address. A shorter list throws into the outer catch.
                ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                        .setCallerContext(this.items.get(position).offers.get(0).imageUrls.get(0))
                        .setUri(this.items.get(position).offers.get(0).imageUrls.get(1));
                HierarchyBuilder options = new HierarchyBuilder();
                options.setPlaceholderImage(R.drawable.raw_placeholder);
                requestBuilder.setHierarchy(options).into(gridSectionHolder.coverImage);

                // The gallery adapter gets the first offer's gallery and the shared listener, like
                // the other nested adapters.
                ImageGridAdapter imageAdapter = new ImageGridAdapter(this.activity, this.items.get(position)
                        .offers.get(0).gallery);
                gridSectionHolder.itemList.setAdapter(imageAdapter);
                imageAdapter.listener = this.listener;
                // The handler captures the position from bind time. If rows shift without a
                // rebind, it reports whichever entry is now at that index.
                gridSectionHolder.priceLayout.setOnClickListener(view -> onItemClick(position, view));
            }
            else if (viewHolder.getItemViewType()==VIEW_TYPE_PRODUCT_PAGE)
            {
                // Becomes true once any variant's link is yes, and that also ends the search loop
                // early.
                boolean setList = false;

                ProductViewHolder productViewHolder = (ProductViewHolder) viewHolder;
                // Only the ServiceDetails and GroupDetails types fill the page fields. Every
                // product row, whatever its type, still loads the thumbnail at the end.
                if ("ServiceDetails".equalsIgnoreCase(this.items.get(position).header.type))
                {
                    productViewHolder.detailsButton.setVisibility(View.VISIBLE);
                    productViewHolder.summaryView.setVisibility(View.VISIBLE);
                    productViewHolder.nameText.setText(this.items.get(position).offers.get(0).name);
                    productViewHolder.typeText.setText(String.format(Locale.getDefault(), "%d", this.items.get(position)
                            .offers.get(0).typeId));

                    try
                    {
                        // A null username makes concat throw. This local catch keeps the rest of
                        // the service bind running.
                        productViewHolder.descriptionText.setText("@".concat(this.items.get(position).offers.get(0).username));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    productViewHolder.statusText.setText(this.activity.getString(R.string.userStatus, this.items.get(position).offers.get(0).username));
                    productViewHolder.captionText.setText(this.items.get(position).offers.get(0).subtitle);
                    String key;
                    // The cover image is chosen in this order: the second thumbnail, then
                    // imageUrl, then a res URI for the bundled logo.
                    if (this.items.get(position).offers.get(0).thumbnails != null && this.items.get(position).offers.get(0).thumbnails.size() > 1)
                    {
                        key = this.items.get(position).offers.get(0).thumbnails.get(1);
                    }
                    else if (!TextUtils.isEmpty(this.items.get(position).offers.get(0).imageUrl))
                    {
                        key = this.items.get(position).offers.get(0).imageUrl;
                    }
                    else
                    {
                        // Builds a res scheme URI from the drawable's resource id, so the same
                        // setUri call can load a bundled image.
                        key = new Uri.Builder().scheme("res")
                                .path(String.valueOf(R.drawable.messages_logo)).build().toString();
                    }

                    ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                            .setUri(key);
                    HierarchyBuilder options = new HierarchyBuilder();
                    options.setPlaceholderImage(R.drawable.messages_logo);
                    requestBuilder.setHierarchy( options.setAllImages(ImageScale.DEFAULT)).into(
                            productViewHolder.coverImage);

                    if (this.items.get(position).offers.get(0).items != null &&
                            this.items.get(position).offers.get(0).items.size() > 0)
                    {
                        // buy buttons only when at least one variant is available
                        for (int x = 0; x < this.items.get(position).offers.get(0).items.size() && !setList; x++)
                        {
                            if ("yes".equalsIgnoreCase(this.items.get(position).offers.get(0).items
                                    .get(x).link))
                            {
                                setList = true;
                            }
                        }

                        // When there are variants but none has link yes, the expand button shows
                        // in place of open and buy.
                        if (setList)
                        {
                            productViewHolder.openButton.setVisibility(View.VISIBLE);
                            productViewHolder.buyButton.setVisibility(View.VISIBLE);
                            productViewHolder.downloadButton.setVisibility(View.GONE);
                            productViewHolder.expandButton.setVisibility(View.GONE);
                        }
                        else
                        {
                            productViewHolder.openButton.setVisibility(View.GONE);
                            productViewHolder.buyButton.setVisibility(View.GONE);
                            productViewHolder.downloadButton.setVisibility(View.GONE);
                            productViewHolder.expandButton.setVisibility(View.VISIBLE);
                        }

                        productViewHolder.sellerText.setText(this.activity.getString(R.string.sellerPack));
                        // The grid needs at least one column, so a span count of 0 is raised to 1.
                        // A single variant also uses one column.
                        int spanCount = AppUtils.getSpanCount();
                        if (spanCount == 0)
                        {
                            spanCount = 1;
                        }

                        if (this.items.get(position).offers.get(0).items.size() == 1)
                        {
                            spanCount = 1;
                        }
                        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this.activity, spanCount);
                        layoutManager.setAutoMeasureEnabled(true);
                        layoutManager.isLayoutRTL();
                        productViewHolder.imageList.setLayoutManager(layoutManager);
                        productViewHolder.imageList.setVisibility(View.VISIBLE);
                        // The rate adapter receives the whole entry, not just its list of
                        // variants.
                        RateAdapter rateAdapter = new RateAdapter(this.activity, this.items.get(position));
                        productViewHolder.imageList.setAdapter(rateAdapter);
                        rateAdapter.listener = this.listener;
                    }
                    else
                    {
                        // With no variants, the seller line reads free and the variant grid is
                        // hidden.
                        productViewHolder.sellerText.setText(this.activity.getString(R.string.free));
                        productViewHolder.imageList.setVisibility(View.GONE);

                        // Offers without items show open and buy only when purchasable is 1.
                        // Otherwise they show download.
                        if (this.items.get(position).offers.get(0).purchasable == 1)
                        {
                            productViewHolder.openButton.setVisibility(View.VISIBLE);
                            productViewHolder.buyButton.setVisibility(View.VISIBLE);
                            productViewHolder.downloadButton.setVisibility(View.GONE);
                            productViewHolder.expandButton.setVisibility(View.GONE);
                        } else
                        {
                            productViewHolder.openButton.setVisibility(View.GONE);
                            productViewHolder.buyButton.setVisibility(View.GONE);
                            productViewHolder.downloadButton.setVisibility(View.VISIBLE);
                            productViewHolder.expandButton.setVisibility(View.GONE);
                        }
                    }
                }
                else if ("GroupDetails".equalsIgnoreCase(this.items.get(position).header.type))
                {
                    // Group pages show only the download button, relabelled with the join text,
                    // and hide the details and summary views that the service branch shows.
                    productViewHolder.imageList.setVisibility(View.GONE);
                    productViewHolder.openButton.setVisibility(View.GONE);
                    productViewHolder.buyButton.setVisibility(View.GONE);
                    productViewHolder.downloadButton.setVisibility(View.VISIBLE);
                    productViewHolder.downloadButton.setText(activity.getText(R.string.joinDialog));
                    productViewHolder.detailsButton.setVisibility(View.GONE);
                    productViewHolder.summaryView.setVisibility(View.GONE);

                    productViewHolder.typeText.setText(String.format(Locale.getDefault(), "%d", this.items
                            .get(position).offers.get(0).typeId));
                    // Unlike in the service branch, a null username here throws into the outer
                    // catch, which skips the thumbnail load.
                    productViewHolder.descriptionText.setText("@".concat(this.items.get(position).offers.get(0).username));
                    productViewHolder.statusText.setText(this.activity
                            .getString(R.string.userStatus, this.items.get(position).offers.get(0).username));
                    productViewHolder.captionText.setText(this.items.get(position).offers.get(0).subtitle);
                    // The cover always comes from the bundled logo resource, not from the offer.
                    ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                            .setResourceId(R.drawable.messages_logo);
                    requestBuilder.into(productViewHolder.coverImage);
                }

                // Runs for every product row, loading imageUrls index 1 as a circular thumbnail.
                // An offer with fewer than two URLs throws into the outer catch.
                ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                        .setCallerContext(this.items.get(position).offers.get(0).imageUrls.get(0))
                        .setUri(this.items.get(position).offers.get(0).imageUrls.get(1));
                HierarchyBuilder options = new HierarchyBuilder();
                options.setPlaceholderImage(R.drawable.generic_avatar);
                requestBuilder.setHierarchy(options.setCircular()).into(productViewHolder.thumbnail);
            }
        }
        catch (Exception e)
        {
            // Any failure in any branch is logged, and the holder keeps whatever had been set
            // before the throw, which can include values from an entry bound earlier.
            AppUtils.logException(e);
        }
    }
}
