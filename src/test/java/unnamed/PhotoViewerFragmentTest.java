package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The photo viewer: a chat's picture opened full screen (as the group and channel profiles open their avatar) shows
 * in the viewer, whose save item writes it as a JPEG into the device's pictures.
 */
public class PhotoViewerFragmentTest extends MediaTest {
    @Test
    public void opensAPictureFullScreenAndSavesIt() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000351", "09120000352");
        String url = session.uploadsPicture();
        session.activity.openCompose(new ChatOpenRequest(chatId, 0));
        session.await(() -> compose() != null && compose().getView() != null);

        compose().openFullscreenImage(url);
        session.await(() -> viewer() != null && viewer().photoView != null && viewer().photoView.getWidth() > 0);
        assertEquals(url, viewer().getArguments().getString("gapPhoto"));
        viewer().actionBar.actionBarMenuOnItemClick.onItemClick(1);

        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.appName));
        assertEquals(1, pictures.listFiles((dir, name) -> name.endsWith(".jpg")).length);
    }

    private ComposeFragment compose() {
        return (ComposeFragment) session.activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
    }

    private PhotoViewerFragment viewer() {
        return (PhotoViewerFragment) compose().getChildFragmentManager().findFragmentByTag("PhotoViewerFragment");
    }
}
