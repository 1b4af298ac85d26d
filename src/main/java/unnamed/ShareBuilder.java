package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in a browser tab whose toolbar takes the given color. build() hands back the
 * configured builder, whose launch starts the view intent.
 */
public final class ShareBuilder {
    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    private static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    private Integer toolbarColor;

    public final ShareBuilder setTheme(int color) {
        this.toolbarColor = color;
        return this;
    }

    public final ShareBuilder build() {
        return this;
    }

    public final void launch(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(EXTRA_SESSION, (android.os.Parcelable) null);
        if (toolbarColor != null)
            intent.putExtra(EXTRA_TOOLBAR_COLOR, toolbarColor.intValue());
        activity.startActivity(intent);
    }
}
