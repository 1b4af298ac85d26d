package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame MySupportMapFragment puts around the map's own view.
 */
public class MapContainer extends FrameLayout {
    public MapContainer(Context context) {
        super(context);
    }
}
