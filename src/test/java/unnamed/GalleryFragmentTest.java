package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * The profile gallery against the stand-in server: two of the device's pictures, picked by touch in the photo picker
 * that the gallery's add button opens and sent by its NEXT, are uploaded as jobs (signed, uploaded, added to the
 * gallery) and take their places in the owner's grid.
 */
public class GalleryFragmentTest extends MediaTest {
    @Test
    public void picturesFromThePickerAreUploadedIntoTheGallery() throws Exception {
        session = new MediaSession(server);
        session.signIn("09120000311");
        MediaSession.devicePictures("one.png", "two.png");
        String me = String.valueOf(session.me.getInt("userId"));
        session.activity.openGalleryFragment(me);
        session.await(() -> gallery() != null && gallery().isVisible());

        // both pictures picked in the picker's grid and sent by its NEXT
        GridView grid = session.opensPicker(gallery());
        MediaSession.tapsCell(grid, 0);
        MediaSession.tapsCell(grid, 1);
        View next = ContactsSession.find(gallery().getView().getRootView().findViewById(com.pelbenix.messenger.R.id.container),
                com.pelbenix.messenger.gallery_picker.Components.PickerBottomLayout.class).counterContainer;
        ServerTest.tap(next);

        session.await(() -> MessageDatabase.getMediaByUser(me).size() == 2 && gallery().currentItem != null); // the grid refreshes on the main thread
        assertEquals(2, gallery().currentItem.uploadState);
        JSONObject stored = new JSONObject(new String(session.call("GET", "/gallery.json?user_id=" + me, null), StandardCharsets.UTF_8));
        assertEquals(2, stored.getJSONObject("data").getInt("num_rows"));
    }

    private GalleryFragment gallery() {
        return (GalleryFragment) session.activity.getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG);
    }
}
