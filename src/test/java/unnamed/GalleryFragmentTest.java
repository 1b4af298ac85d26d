package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The profile gallery against the stand-in server: two pictures handed back by the picker are uploaded as jobs
 * (signed, uploaded, added to the gallery) and take their places in the owner's grid.
 */
public class GalleryFragmentTest extends MediaTest {
    @Test
    public void picturesFromThePickerAreUploadedIntoTheGallery() throws Exception {
        session = new MediaSession(server);
        session.signIn("09120000311");
        String me = String.valueOf(session.me.getInt("userId"));
        session.activity.openGalleryFragment(me);
        session.await(() -> gallery() != null && gallery().isVisible());

        ArrayList<BitmapEntry> picked = new ArrayList<>();
        for (String name : new String[]{"one.png", "two.png"}) {
            BitmapEntry entry = new BitmapEntry();
            entry.title = MediaSession.png(name).getPath();
            picked.add(entry);
        }
        gallery().onActivityResult(105, Activity.RESULT_OK, new Intent().putExtra("MEDIA", picked));

        session.await(() -> MessageDatabase.getMediaByUser(me).size() == 2 && gallery().currentItem != null); // the grid refreshes on the main thread
        assertEquals(2, gallery().currentItem.uploadState);
        JSONObject stored = new JSONObject(new String(session.call("GET", "/gallery.json?user_id=" + me, null), StandardCharsets.UTF_8));
        assertEquals(2, stored.getJSONObject("data").getInt("num_rows"));
    }

    private GalleryFragment gallery() {
        return (GalleryFragment) session.activity.getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG);
    }
}
