/*
 * Hosts a gallery picker as a stack of screens inside an ActionBarLayout, placed in a FrameLayout
 * that swallows touches, with a MediaGalleryFragment as the root screen. The layout receives the
 * shared fragments list first, then ActionBarDelegate, then the root screen. ActionBarDelegate
 * removes this fragment when the stack shrinks to one. Lifecycle events are forwarded to the
 * layout, and onDestroy releases the root screen and all references.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarLayout;

import java.util.ArrayList;

public class GalleryPickerFragment extends BaseFragment {
    public ActionBarLayout actionBarLayout;
    private MediaGalleryFragment firstFragment;
    /**
     * Backing list for the layout's screen stack. It is cleared and nulled in onDestroy.
     */
    private ArrayList<BaseCaptionEnterView> fragments = new ArrayList<>();
    // Back handler used by PrivacyFragment.handleBack: Back goes to the inner action bar stack.
    public final BackHandler backHandler = new BackHandler();

    public final class BackHandler {
        public void onBack() {
            actionBarLayout.onBackPressed();
        }
    }

    public static GalleryPickerFragment newInstance() {
        return new GalleryPickerFragment();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setOnTouchListener((v, event) -> consumeTouch(v, event));
        frameLayout.setOnKeyListener((view, i, keyEvent) -> onMenuKey(view, i, keyEvent));
        actionBarLayout = new ActionBarLayout(getContext());
        frameLayout.addView(actionBarLayout);
        actionBarLayout.init(fragments);
        actionBarLayout.setDelegate(new ActionBarDelegate(this));
        SmsApp.flavorName = "";
        firstFragment = new MediaGalleryFragment(0);
        actionBarLayout.presentFragment(firstFragment, true);
        return frameLayout;
    }

    private boolean onMenuKey(View view, int i, KeyEvent keyEvent) {
        // Only key code 82 is passed to the layout. Returning false leaves the event unconsumed.
        if (i == 82) {
            actionBarLayout.onKeyUp(i, keyEvent);
        }
        return false;
    }

    // Swallows every touch so it does not reach the views below
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onLowMemory() {
        actionBarLayout.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        // Pause reaches the layout before this fragment's own onPause, while resume reaches it
        // after super.onResume, so the inner screens are active only while this fragment is.
        actionBarLayout.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBarLayout.onResume();
    }

    @Override
    public void onDestroy() {
        // After this, actionBarLayout is null, so backHandler.onBack must not be called once the
        // fragment is destroyed.
        firstFragment.onFragmentDestroy();
        fragments.clear();
        fragments = null;
        actionBarLayout = null;
        firstFragment = null;
        super.onDestroy();
    }
}
