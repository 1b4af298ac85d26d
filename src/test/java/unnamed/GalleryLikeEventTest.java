/*
 * Checks that a like change posted on the app's event bus reaches an open gallery pager: the pager
 * is registered, an event carrying the new like state is posted, and the item the pager already
 * holds must then show that state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's bus (SmsApp.getImageLoader) delivers to a first-commit subscriber that was annotated @dms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryLikeEventTest {

    @Test
    public void likeChangeReachesTheOpenPager() {
        GalleryPagerFragment pager = new GalleryPagerFragment();
        MediaItem2 shown = new MediaItem2();
        shown.id = "IMG7";
        pager.items.add(shown);
        EventBus bus = SmsApp.getImageLoader();
        bus.register(pager);
        try {
            MediaItem2 changed = new MediaItem2();
            // This id differs from the shown item's only in letter case, so the assertions hold
            // only if the pager matches ids regardless of case.
            changed.id = "img7";
            changed.liked = true;
            changed.likes = 5;
            bus.post(new GalleryItemChangedEvent(changed));
        } finally {
            bus.unregister(pager);
        }
        assertTrue(shown.liked);
        assertEquals(5, shown.likes);
    }
}
