/*
 * Drives the gallery's photo picker for a signed-in user. The test opens the user's own gallery,
 * enters the picker and leaves it by the bottom bar's left label, then reopens it. It then picks
 * the first of two device pictures, sends the selection and confirms the pre-upload screen.
 * Finally it polls the server's gallery listing until it holds one row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.gallery_profile.PreUploadFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * The photo picker, opened from the gallery's add menu, shows the device's pictures; the one picked and sent comes
 * back to the gallery, which shows it before upload (crop, caption) and uploads it when done.
 */
public class PhotoPickerFragmentTest extends MediaTest {
    @Test
    public void picksADevicePictureForTheGallery() throws Exception {
        session = new MediaSession(server);
        session.signIn("09120000321");
        MediaSession.devicePictures("a.png", "b.png");
        session.activity.openGalleryFragment(String.valueOf(session.me.getInt("userId")));
        session.await(() -> gallery() != null && gallery().isVisible());

        GridView grid = session.opensPicker(gallery());
        // The Back label leaves the picker for the gallery.
        ServerTest.tap(find(picker().getView(), com.pelbenix.messenger.gallery_picker.Components.PickerBottomLayout.class).leftText);
        // The picker is gone once the container holds something else; the gallery must also be
        // visible again before it can reopen the picker.
        session.await(() -> !(session.activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhotoPickerFragment) && gallery().isVisible());
        grid = session.opensPicker(gallery());
        // Exactly the two pictures placed on the device above, so an extra or missing file fails
        // here.
        assertEquals(2, grid.getAdapter().getCount());
        MediaSession.tapsCell(grid, 0);
        // A touch on the counter sends the checked cell, which leads to the pre-upload screen
        // inside the gallery.
        ServerTest.tap(find(picker().getView(), com.pelbenix.messenger.gallery_picker.Components.PickerBottomLayout.class).counterContainer);
        session.await(() -> preUpload() != null && preUpload().getView() != null && preUpload().getView().findViewById(R.id.iv_done).isShown());
        ServerTest.tap(preUpload().getView().findViewById(R.id.iv_done));

        String mine = "/gallery.json?user_id=" + session.me.getInt("userId");
        // The upload runs asynchronously, so the listing is polled until num_rows reaches 1.
        session.await(() -> new JSONObject(new String(session.call("GET", mine, null), StandardCharsets.UTF_8)).getJSONObject("data").getInt("num_rows") == 1);
    }

    private GalleryFragment gallery() {
        return (GalleryFragment) session.activity.getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG);
    }

    /**
     * The pre-upload screen is a child of the gallery, so it is looked up in the gallery's own
     * fragment manager.
     */
    private PreUploadFragment preUpload() {
        return (PreUploadFragment) gallery().getChildFragmentManager().findFragmentByTag(PreUploadFragment.TAG);
    }

    private PhotoPickerFragment picker() {
        return (PhotoPickerFragment) session.activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Depth-first search that checks the view itself, then each child in order. It returns the
     * first match or null, so callers that read a field from the result fail on a view that is
     * absent.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
