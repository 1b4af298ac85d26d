/*
 * Runs the gallery-to-pager flow end to end. It uploads one picture, adds it to the user's gallery
 * through the server API, opens the gallery, and opens the picture from the header. It then checks
 * the pager's title, taps like, and polls the server until the like is counted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.gallery_profile.GalleryProfileDetailItemsFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A picture of the user's gallery opened from the header in the pager, titled by its place ("1 of 1"), and liked there:
 * the server counts the like.
 */
public class GalleryPagerFragmentTest extends MediaTest {
    @Test
    public void likesThePictureOpenedInThePager() throws Exception {
        session = new MediaSession(server);
        session.signIn("09120000331");
        String me = String.valueOf(session.me.getInt("userId"));
        String url = session.uploadsPicture();
        // The caption "sea" and is_avatar=no are set here, and the caption is checked at the end
        // to confirm the liked row is this picture.
        session.call("POST", "/gallery.json", "file=" + URLEncoder.encode(url, "UTF-8") + "&caption=sea&is_avatar=no");
        session.activity.openGalleryFragment(me);
        session.await(() -> gallery() != null && gallery().currentItem != null);

        gallery().getView().findViewById(R.id.avatar).performClick();
        session.await(() -> page() != null && page().getView() != null);
        // The gallery holds one picture, so the pager's title gives its place as 1 of 1.
        assertEquals("1 of 1", ((TextView) page().getView().findViewById(R.id.tvTitle)).getText().toString());
        page().getView().findViewById(R.id.layout_like).performClick();

        session.await(() -> item(me).getInt("likes") == 1);
        assertEquals("sea", item(me).getString("caption"));
    }

    private JSONObject item(String me) throws Exception {
        String answer = new String(session.call("GET", "/gallery.json?user_id=" + me, null), StandardCharsets.UTF_8);
        // Takes row 0 only, since the user has just the one picture, so the first row is the liked
        // one.
        return new JSONObject(answer).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
    }

    private GalleryFragment gallery() {
        return (GalleryFragment) session.activity.getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG);
    }

    private GalleryProfileDetailItemsFragment page() {
        return (GalleryProfileDetailItemsFragment) find(session.activity.getSupportFragmentManager());
    }

    /**
     * Searches depth-first through each manager's fragments and their child managers, skipping
     * null entries. It returns the first resumed detail fragment, or null while none is resumed,
     * which keeps the awaits polling.
     */
    private static android.support.v4.app.Fragment find(android.support.v4.app.FragmentManager fm) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (f instanceof GalleryProfileDetailItemsFragment && f.isResumed()) return f;
            android.support.v4.app.Fragment inner = find(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }
}
