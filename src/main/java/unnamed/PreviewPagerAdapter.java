/*
 * Pager adapter that builds one page per host item. Each page holds a zoomable image view sized to
 * the screen minus the action bar and bottom row, plus a centred play button that is visible only
 * for videos. The image loads from the edited path when present, otherwise from the original path.
 * Pages are not cached: destroyItem removes them, and the page view is its own key.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;

public final class PreviewPagerAdapter extends PagerAdapter {

    final MediaPreviewPage host;
    private Context context;
    PreviewPagerAdapter(MediaPreviewPage page, Context context) {
        super();
        host = page;
        this.context = context;
    }

    @Override
    @NonNull
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout frameLayout = new FrameLayout(context);
        ZoomableDraweeView view = new ZoomableDraweeView(context);
        int width = AppUtils.displaySize.x;
        // Example: a 1920px display, a 168px action bar and dp(58) at density 3 (174px) give
        // 1578px.
        int height = AppUtils.displaySize.y - ActionBar.getCurrentActionBarHeight() - AppUtils.dp(58);
        frameLayout.addView(view, new FrameLayout.LayoutParams(width, height));

        AppUtils.enableZoom(view);

        MediaItem item = host.items.get(position);
        // Same choice as the host's editors: the edited image if set, else the original, loaded as
        // a file URI.
        Uri uri = Uri.parse("file://" + (TextUtils.isEmpty(item.imagePath) ? item.path : item.imagePath));
        ImageRequestBuilder requestBuilder = new ImageRequestBuilder();
        requestBuilder.uri = uri;
        ImageRequestBuilder sizedBuilder = requestBuilder.setResizeOptions(width, height);
        HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
        hierarchyBuilder.setCornerRadius(2131231683);
        sizedBuilder.setHierarchy(hierarchyBuilder.setAllImages(ImageScale.DEFAULT_SCALE))
                .into(view);

        ImageView infoButton = new ImageView(context);

        frameLayout.addView(infoButton, LayoutParamsFactory.create(-2, -2, 17));
        infoButton.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);
        infoButton.setImageDrawable(AppUtils.getDrawable(2131231726));
        // Captures this page's item so the click acts on it rather than on the host's current
        // index.
        infoButton.setOnClickListener(view1 -> onInfoClick(item, view1));

        container.addView(frameLayout);

        return frameLayout;
    }

    private void onInfoClick(MediaItem item, View view) {
        // Reuses the host's menu handler with id 1, which plays the host's current item, not
        // necessarily this page's.
        if (item.isVideo)
            host.actionBar.actionBarMenuOnItemClick.onItemClick(1);
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        // Follows the host list, so the host replaces the adapter whenever the items or their
        // paths change.
        return host.items.size();
    }

    @Override public final CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so the comparison is by identity.
        return view == object;
    }
}
