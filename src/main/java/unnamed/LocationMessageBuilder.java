/*
 * Binds a location message. It creates a map image view once, places it in the cell's
 * messageContainer sized to the media dimensions and routes its gestures through
 * LocationMessageListener. It then loads a static map image. Coordinates are read from message
 * data as JSON with string fields lat and long, or, if that fails, as a plain "lat,long" pair.
 * Both paths build the same URL, with the point as both map centre and marker. If neither parse
 * succeeds, url is null and no image request is made.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.CustomImageView;

import java.util.Locale;

import org.json.JSONObject;

public final class LocationMessageBuilder {

    SimpleDraweeView mapView;
    BaseCell cell;

    public LocationMessageBuilder(BaseCell cell) {
        this.cell = cell;
    }

    public final LocationMessageBuilder bind() {
        // prepareMessage runs only for a message not yet prepared.
        if (!cell.message.prepared) {
            AppUtils.prepareMessage(cell.message);
        }
        new StringBuilder("msgLocationView width=").append(cell.message.mediaWidth).append("  height=").append(cell.message.mediaHeight);

        if (mapView == null) {
            Context context = cell.getContext();
            if (ChatroomManager.getInstance().active) {
                ChatroomManager.getInstance();
            }
            // The view is constructed with AppUtils.dp(200) by AppUtils.dp(100), while its layout
            // params and the image request use mediaWidth and mediaHeight.
            mapView = new CustomImageView(context, AppUtils.dp(200), AppUtils.dp(100));
        }

        // Unlike the image and GIF builders, this one attaches to messageContainer rather than
        // contentLayout.
        if (cell.messageContainer.indexOfChild(mapView) == -1) {
            cell.messageContainer.addView(mapView, LayoutParamsFactory.create(cell.message.mediaWidth,
                    cell.message.mediaHeight, Gravity.CENTER, 2, 2, 2, 2));
        }

        mapView.setOnTouchListener(new GestureTouchListener(cell.getContext(), cell.adapter.config.allowLongPress,
                new LocationMessageListener(this)));

        // If the content parses neither as JSON nor as a comma pair, no map is loaded.
        String url;
        try {
            JSONObject urlObj = new JSONObject(cell.message.data);
            // Locale.US makes %f print a dot as the decimal separator whatever the device locale,
            // with six decimals; for example, lat "35.7" becomes 35.700000.
            url = String.format(Locale.US,
                    "https://maps.googleapis.com/maps/api/staticmap?key=%s"
                            + "&center=%f,%f&zoom=15&size=200x100&maptype=roadmap"
                            + "&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false",
                    "YOUR_GOOGLE_MAPS_API_KEY",
                    Float.parseFloat(urlObj.getString("lat")),
                    Float.parseFloat(urlObj.getString("long")),
                    Math.min(2, (int) Math.ceil(AppUtils.density)),
                    Float.parseFloat(urlObj.getString("lat")),
                    Float.parseFloat(urlObj.getString("long")));
        } catch (Exception e) {
            try {
            // content may also be a plain "lat,long" pair
            url = String.format(Locale.US,
                    "https://maps.googleapis.com/maps/api/staticmap?key=%s"
                            + "&center=%f,%f&zoom=15&size=200x100&maptype=roadmap"
                            + "&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false",
                    "YOUR_GOOGLE_MAPS_API_KEY",
                    Float.parseFloat(cell.message.data.split(",")[0]),
                    Float.parseFloat(cell.message.data.split(",")[1]),
                    Math.min(2, (int) Math.ceil(AppUtils.density)),
                    Float.parseFloat(cell.message.data.split(",")[0]),
                    Float.parseFloat(cell.message.data.split(",")[1]));
            } catch (Exception e2) {
                AppUtils.logException(e2);
                url = null;
            }
        }

        // Load errors are logged and do not stop bind. refreshMessage runs only when a URL exists,
        // just before resize reads the media dimensions.
        try {
            if (!TextUtils.isEmpty(url)) {
                AppUtils.refreshMessage(cell.message);
                new ImageRequestBuilder()
                        .resize(cell.message.mediaWidth, cell.message.mediaHeight)
                        .setUri(url)
                        .setOptions(new ImageOptions().apply(cell.imageOptions))
                        .into(mapView);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return this;
    }

}
