/*
 * Shows one sticker pack in a bottom dialog: a grid of its stickers, its title and count, and add,
 * buy or remove controls. The constructor looks the pack up in the local sticker table. If a row
 * is found, initContent shows it at once; otherwise initContent asks the server, and
 * StickerInfoCallback replaces sticker and then calls showStickers. Tapping a sticker shows it
 * large in coverImage under a loading overlay, and a tap on the overlay or the Back key hides it
 * again. The sheet registers with SmsApp.getImageLoader() in initContent and unregisters in
 * dismiss; while registered, a ShareEvent closes it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.view.WrapGridLayoutManager;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerBottomSheet extends BottomDialog implements View.OnClickListener {

    private LinearLayout container;
    private RecyclerView stickerList;
    private TextView countText, priceText, cancelButton;
    private EmojiTextView titleText;
    private ImageView menuButton;
    SimpleDraweeView coverImage;
    /**
     * Package-visible so BackKeyListener can check whether it is showing and click it.
     */
    View loadingOverlay;
    private View addButton, removeButton, loadingContainer;
    private ProgressView progressView;

    /**
     * Side in pixels of each grid cell. It is computed in initContent and read by
     * StickerViewHolder, so it must be set before the adapter creates any holder.
     */
    int itemSize;
    /**
     * The pack on show: read from the database in the constructor, or replaced by
     * StickerInfoCallback.
     */
    StickerInfo sticker;
    String stickerName;
    /**
     * installed means a local row was found. embedded comes from that row's embed column and hides
     * both the add and the remove buttons.
     */
    private boolean installed = false, embedded = false;
    Activity activity;
    /**
     * Its child fragment manager hosts the details page that opens for priced packs.
     */
    private Fragment fragment;

    /**
     * Called by StickerViewHolder when a cell is tapped. It raises the loading overlay, then loads
     * the tapped sticker at a larger size into coverImage.
     */
    private StickerClickListener imageListener = new StickerClickListener() {
        @Override
        public void onImageLoaded(int index, Drawable drawable) {
            try {
                setLoading(true);
                // index is an adapter position. It matches sticker.items because showStickers
                // builds exactly one view item per Sticker, in order.
                Sticker item = sticker.items.get(index);
                String url;
                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder().setAllImages(ImageScale.CENTER_CROP);
                // A static sticker uses its 256 webp, with the tapped thumbnail's drawable as
                // background while loading. An animated sticker uses its 128 webp with an empty
                // overlay.
                if (TextUtils.isEmpty(item.animateJson)) {
                    JSONObject json = new JSONObject(item.staticJson);
                    JSONObject json2 = json.getJSONObject("256");
                    url = json2.getString("webp");
                    hierarchyBuilder.setBackground(drawable);
                } else {
                    JSONObject json = new JSONObject(item.animateJson);
                    JSONObject json2 = json.getJSONObject("128");
                    url = json2.getString("webp");
                    hierarchyBuilder.setEmptyOverlay();
                }

                new ImageRequestBuilder()
                        .setUri(url)
                        .enableRetry()
                        .setHierarchy(hierarchyBuilder)
                        .into(coverImage);
            } catch (JSONException e) {
                // On bad JSON no image is requested, but the overlay stays up until a tap or Back
                // hides it.
                e.printStackTrace();
            }
        }
    };

    /**
     * Private: callers go through create. It runs the database query synchronously on the calling
     * thread.
     */
    private StickerBottomSheet(Activity context, Fragment fragment, String stickerName){
        super(context);
        activity = context;
        this.fragment = fragment;
        this.stickerName = stickerName;
        // String.valueOf turns a null name into the text "null" rather than passing null as the
        // argument.
        Cursor cursor = SmsApp.dataManager.database.rawQuery("SELECT * FROM sticker WHERE name = ?",
                new String[]{String.valueOf(this.stickerName)});
        StickerInfo info = new StickerInfo();
        // Only the first matching row is read. With no row, info stays a blank StickerInfo whose
        // name is null.
        if (cursor.moveToFirst()) {
            info.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            info.cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
            info.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            info.installed = cursor.getInt(cursor.getColumnIndexOrThrow("installed"));
            info.embedded = cursor.getInt(cursor.getColumnIndexOrThrow("embed")) > 0;
            info.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            info.setItems(SmsApp.dataManager.getStickerItems(this.stickerName));
        }
        cursor.close();
        sticker = info;
        // Derived from whether a row supplied a name, not from the row's installed column.
        installed = !TextUtils.isEmpty(sticker.name);
        embedded = sticker.embedded;
    }

    public static StickerBottomSheet create(Activity context, Fragment fragment, String stickerName){
        return new StickerBottomSheet(context, fragment, stickerName);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_sticker_viewer;
    }

    @Override
    public final float getHeightRatio() {
        return 0.6f;
    }

    /**
     * Binds and themes the views, sizes the grid, wires the click and key handlers, and then
     * either shows the local pack or requests it from the server.
     */
    @Override
    public final void initContent(View view) {
        SmsApp.debugMessages.add("StickerBottomSheet");
        container = view.findViewById(R.id.container);
        titleText = view.findViewById(R.id.title);
        loadingContainer = view.findViewById(R.id.content_loading_container);
        menuButton = view.findViewById(R.id.menu_button);
        coverImage = view.findViewById(R.id.content_cover_image);
        loadingOverlay = view.findViewById(R.id.content_loading_overlay);
        countText = view.findViewById(R.id.content_count);
        priceText = view.findViewById(R.id.content_price);
        cancelButton = view.findViewById(R.id.cancel_button);
        addButton = view.findViewById(R.id.add_button);
        removeButton = view.findViewById(R.id.remove_button);
        stickerList = view.findViewById(R.id.content_sticker_list);
        progressView = view.findViewById(R.id.progress_view);

        container.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        // The window colour at alpha 200 of 255 lets the grid show faintly behind the enlarged
        // sticker.
        loadingOverlay.setBackgroundColor(ColorUtils.setAlphaComponent(ThemeManager.getColor("windowBackground"), 200));
        cancelButton.setTextColor(ThemeManager.getColor("differentTitle"));
        titleText.setTextColor(ThemeManager.getColor("defaultTitle"));
        priceText.setTextColor(ThemeManager.getColor("differentTitle"));
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(ThemeManager.getColor("primaryColor"), PorterDuff.Mode.SRC_IN);
        countText.getBackground().setColorFilter(colorFilter);
        menuButton.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);

        countText.setTypeface(SmsApp.digitRegularFont);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int dpi = displayMetrics.densityDpi;
        // one column per centimetre of screen width
        int colNum = (int) Math.floor((double) width / (double) dpi * 2.54d);
        // Example: a 1080 px wide screen at 420 dpi is 2.57 in, or 6.53 cm, so there are 6 columns
        // and itemSize is 1080/6 - 20 = 160 px.
        itemSize = (int) (width / colNum) - 20;

        stickerList.setHasFixedSize(false);
        stickerList.setLayoutManager(new WrapGridLayoutManager(getContext(), colNum));

        // The cover preview is a centred square half the screen width on each side.
        int coverWidth = (int) (AppUtils.screenSize.x * 0.5);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(coverWidth, coverWidth);
        params.gravity = Gravity.CENTER;
        coverImage.setLayoutParams(params);

        loadingContainer.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        loadingOverlay.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        setOnKeyListener(new BackKeyListener(this));

        // A local pack displays immediately. Otherwise the spinner stays up until
        // StickerInfoCallback fills sticker and calls showStickers.
        if (installed)
            showStickers();
        else {
            Map<String, String> postData = new ArrayMap<>();
            // The names field carries only this one pack's name.
            postData.put("names", stickerName);
            HttpClient.getInstance().request(StickerManager.stickerInfoUrl, 1, postData, new StickerInfoCallback(this));
        }

        // The check prevents a second registration if initContent runs again.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
    }

    /**
     * Swaps the progress spinner for the content and builds the grid. It is called from
     * initContent for local packs and from StickerInfoCallback after parsing, so it reads
     * whichever sticker is current.
     */
    final void showStickers() {
        progressView.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        stickerList.setVisibility(View.VISIBLE);
        // Embedded packs get neither button. Installed packs get remove; the others get add, whose
        // price label reads buy when the pack has an amount and is not purchased.
        if (!embedded) {
            if (installed)
                removeButton.setVisibility(View.VISIBLE);
            else {
                addButton.setVisibility(View.VISIBLE);
                if (sticker.amount > 0 && sticker.purchase == 0)
                    priceText.setText(activity.getString(R.string.buy));
            }
        }

        List<StickerViewItem> viewItems = new ArrayList<>();
        for (Sticker sticker : sticker.items) {
            StickerViewItem viewItem = new StickerViewItem();
            try {
                // jsonObject bundles the name, emoji and parsed file JSON for the view item.
                // staticJson is reused to hold the animate JSON when there is one.
                JSONObject staticJson, jsonObject = new JSONObject();
                jsonObject.put("sticker_name", sticker.name);
                jsonObject.put("emoji", sticker.emoji);
                jsonObject.put("static", new JSONObject(sticker.staticJson));
                // Animated stickers take their 128 and 256 URLs from the animate JSON; static ones
                // take 128 and 512 from the static JSON.
                if (!TextUtils.isEmpty(sticker.animateJson)) {
                    jsonObject.put("animate", new JSONObject(sticker.animateJson));
                    viewItem.animated = true;
                    staticJson = new JSONObject(sticker.animateJson);
                    viewItem.thumbUrl = staticJson.getJSONObject("128").getString("webp");
                    viewItem.fullUrl = staticJson.getJSONObject("256").getString("webp");
                } else {
                    staticJson = new JSONObject(sticker.staticJson);
                    viewItem.thumbUrl = staticJson.getJSONObject("128").getString("webp");
                    viewItem.fullUrl = staticJson.getJSONObject("512").getString("webp");
                    viewItem.animated = false;
                }
                viewItem.json = jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewItems.add(viewItem);
        }

        stickerList.setAdapter(new StickerAdapter2(this, viewItems, imageListener));

        titleText.setTypeface(SmsApp.mediumFont);
        titleText.setText(sticker.title);

        countText.setTypeface(SmsApp.mediumFont);
        // The count is the number of view items, which equals the number of sticker.items.
        countText.setText(String.valueOf(viewItems.size()));
    }

    /**
     * Switches between the enlarged-preview state and the normal one. The overlay and its
     * container show while the menu, title, cancel and the add or remove button hide, following
     * the same embedded and installed rule as showStickers.
     */
    private void setLoading(boolean isVisible) {
        loadingOverlay.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        loadingContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        menuButton.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        titleText.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        if (!embedded) {
            if (installed)
                removeButton.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            else
                addButton.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * One handler for every view wired in initContent, told apart by identity.
     */
    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dismiss();
        } else if (view == addButton) {
            // A priced, unpurchased pack opens its detail page in the host fragment's child
            // manager instead of installing. The page link is built from the numeric id.
            if (sticker.amount > 0 && sticker.purchase == 0) {
                String title = sticker.title;
                String link = "/modules/sticker_detail/" + sticker.id + ".jsonp";

                FragmentManager fm = fragment.getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                        transaction.setCustomAnimations(R.anim.browser_activity_open_enter, R.anim
                                .browser_activity_open_exit, R.anim
                                .browser_activity_close_enter, R.anim
                                .browser_activity_close_exit);
                        transaction.add(R.id.main_content, DetailsFragment.newInstance(title, link),
                                DetailsFragment.TAG).addToBackStack(DetailsFragment.TAG)
                        .commitAllowingStateLoss();
            } else {
                // A free or purchased pack is stored: first the info with a fresh updatedAt, then
                // each item. Only a non-negative result from saveStickerInfo lets the items be
                // saved and the pack be added to StickerManager.
                sticker.updatedAt = SmsApp.dataManager.getCurrentTime();
                if (SmsApp.dataManager.saveStickerInfo(sticker) >= 0) {
                    for (Sticker item : sticker.items) {
                        SmsApp.dataManager.saveSticker(item);
                    }
                    StickerManager.addSticker(sticker.name);
                }
            }
            // Both the buy and the install paths close the sheet.
            dismiss();
        } else if (view == removeButton) {
            StickerManager.removeSticker(sticker.name, -1);
            dismiss();
        } else if (view == menuButton) {
            // The order of items must match ShareMenuListener's indices: share is 0 and copy link
            // is 1.
            DialogItemAdapter adapter = new DialogItemAdapter(activity, new ShareMenuListener(this));
            adapter.addItem(new DialogItemBuilder()
                    .text(activity.getString(R.string.share))
                    .build());
            adapter.addItem(new DialogItemBuilder()
                    .text(activity.getString(R.string.copy_link))
                    .build());
            AppUtils.createDialogBuilder((Context) activity)
                    .adapter(adapter, null)
                    .show();
        } else if (view == loadingOverlay || view == loadingContainer) {
            // Leaves the preview and brings back the controls.
            setLoading(false);
        }
    }

    @Override
    public void dismiss() {
        // Unregisters before closing so that later ShareEvents no longer reach this sheet.
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        super.dismiss();
    }

    /**
     * Delivered on the main thread. Any ShareEvent closes the sheet if it is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        if (isShowing()) {
            dismiss();
        }
    }

}
