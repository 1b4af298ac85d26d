/*
 * Tests choosing a group avatar from the device. It creates a group with one friend, puts a PNG in
 * the device's media store, then picks it through the info screen's round button menu and the
 * photo picker. It checks that the upload spinner shows, waits for the server's 512 avatar, then
 * waits for the spinner to hide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Against the stand-in server: from a new group's info screen the owner picks a device picture as the group's avatar,
 * which is uploaded and set on the group, the server's groupAvatar ending the screen's upload spinner.
 */
public class GroupAvatarTest extends GroupsTest {

    private static Fragment picker() {
        // The picker is a child fragment of the group info screen, found by its tag, and is null
        // until it has been added.
        return child("GroupDetailFragment").getChildFragmentManager().findFragmentByTag("PhotoPickerFragment");
    }

    @Test
    public void ownerPicksANewAvatar() throws Exception {
        MainActivity activity = session.signIn("09120000403");
        long groupId = openNewGroup(activity, session.friend("09120000404", "Sara"));
        // Granted on the shadow application before the picker opens, so the app is allowed to read
        // external storage.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
        photo.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        Uri row = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor c = activity.getContentResolver().query(row, null, null, null, null)) {
            c.moveToFirst();
            // The media store assigns the new row a file path in its DATA column. The PNG is
            // copied there after its folders are created, so the row points at a real image.
            // Files.copy throws if the file already exists.
            File file = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            file.getParentFile().mkdirs();
            Files.copy(MediaSession.png("a.png").toPath(), file.toPath());
        }

        child("GroupDetailFragment").getView().findViewById(R.id.fab).performClick();
        RecyclerView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        menu.measure(0, 0);
        // Measured and laid out by hand so the dialog's list creates its view holders; before
        // that, the holder for position 0 is null.
        menu.layout(0, 0, 1000, 1000);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick(); // pick from gallery
        session.await(() -> picker() != null && picker().getView() != null);
        ContactsSession.find(picker().getView(), GridView.class).performItemClick(null, 0, 0); // one picture: sent at once
        View progress = child("GroupDetailFragment").getView().findViewById(R.id.avatar_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        session.await(() -> !group(groupId).getJSONObject("avatars").optString("512").isEmpty());
        session.await(() -> progress.getVisibility() == View.GONE); // the server's groupAvatar reached the screen
    }
}
