package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.gallery_profile.PreUploadFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The photo picker, opened from the gallery's add menu, shows the device's pictures; the one picked and sent comes
 * back to the gallery, which shows it before upload (crop, caption) and uploads it when done.
 */
public class PhotoPickerFragmentTest extends MediaTest {
    @Test
    public void picksADevicePictureForTheGallery() throws Exception {
        session = new MediaSession(server);
        session.signIn("09120000321");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String name : new String[]{"a.png", "b.png"}) {
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            photo.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
            Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                file.getParentFile().mkdirs();
                Files.copy(MediaSession.png(name).toPath(), file.toPath());
            }
        }
        session.activity.openGalleryFragment(String.valueOf(session.me.getInt("userId")));
        session.await(() -> gallery() != null && gallery().isVisible());

        gallery().getView().findViewById(R.id.add).performClick();
        RecyclerView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        session.await(() -> picker() != null && picker().getView() != null);

        GridView grid = find(picker().getView(), GridView.class);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        find(picker().getView(), com.pelbenix.messenger.gallery_picker.Components.PickerBottomLayout.class).counterContainer.performClick();
        session.await(() -> preUpload() != null && preUpload().getView() != null);
        preUpload().getView().findViewById(R.id.iv_done).performClick();

        String mine = "/gallery.json?user_id=" + session.me.getInt("userId");
        session.await(() -> new JSONObject(new String(session.call("GET", mine, null), StandardCharsets.UTF_8)).getJSONObject("data").getInt("num_rows") == 1);
    }

    private GalleryFragment gallery() {
        return (GalleryFragment) session.activity.getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG);
    }

    private PreUploadFragment preUpload() {
        return (PreUploadFragment) gallery().getChildFragmentManager().findFragmentByTag(PreUploadFragment.TAG);
    }

    private PhotoPickerFragment picker() {
        return (PhotoPickerFragment) session.activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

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
