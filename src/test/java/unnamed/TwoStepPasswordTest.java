package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The two-step password screens of Privacy against the stand-in server: the list (GalleryPickerFragment's first
 * MediaGalleryFragment) loads the state from /device/1.json, the form sends password, hint and email to
 * /user/setPassword.json, and once its dialog is closed the list shows the password as set.
 */
public class TwoStepPasswordTest extends ContactsTest {
    @Test
    public void passwordSetOnTheFormIsShownAsSetOnTheList() throws Exception {
        session.signIn("09120000041");
        GalleryPickerFragment picker = session.open(GalleryPickerFragment.newInstance());
        MediaGalleryFragment list = (MediaGalleryFragment) picker.actionBarLayout.fragmentsStack.get(0);
        session.await(() -> !list.loading && list.info != null);
        assertEquals(0, list.passwordIndex);

        MediaGalleryFragment form = new MediaGalleryFragment(1); // as the password row opens it
        form.info = list.info;
        list.presentFragment(form);
        for (String input : new String[] {"s3cret", "s3cret", "a hint", "me@example.com"}) {
            form.inputField.setText(input);
            form.onSubmit();
        }
        // the progress dialog, then the confirmation that the server took it
        session.await(() -> ShadowDialog.getShownDialogs().size() == 2);
        ShadowDialog.getLatestDialog().dismiss();
        session.await(() -> !list.loading && list.info.status == 1);
        assertEquals("a hint", list.info.hint);
        assertEquals("me@example.com", list.info.unverifiedEmail);
        assertTrue(list.passwordIndexAlt >= 0);
    }
}
