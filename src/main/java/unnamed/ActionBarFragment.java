/*
 * Hosts a contact picker inside an ActionBarLayout that fills a plain FrameLayout, and passes the
 * picker's result outward as events. onCreateView builds the layout and hands it the shared items
 * list and a back-press delegate. It then presents the picker as the first fragment on the
 * layout's stack. When that stack holds one fragment or none, a back press removes this whole
 * fragment from whichever fragment manager owns it. The lifecycle overrides forward pause, resume
 * and low-memory calls to the layout, which exists only between onCreateView and onDestroy.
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

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarLayout;

import java.util.ArrayList;

public class ActionBarFragment extends BaseFragment {

    public ActionBarLayout actionBarLayout;
    private ContactPicker contactPicker;
    private ArrayList<BaseCaptionEnterView> items = new ArrayList<>();

    public static ActionBarFragment newInstance() {
        return new ActionBarFragment();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getContext());

        // Every touch on the container is consumed, so touches never fall through to views beneath
        // this fragment.
        frameLayout.setOnTouchListener((v, event) -> {
            return consumeTouch(v, event);
        });

        // Only the menu key is forwarded. Returning false leaves every key, the menu key included,
        // unconsumed for other handlers.
        frameLayout.setOnKeyListener((v, keyCode, event) -> {
            return handleKeyEvent(v, keyCode, event);
        });

        actionBarLayout = new ActionBarLayout(getContext());
        frameLayout.addView(actionBarLayout);
        actionBarLayout.init(items);
        actionBarLayout.setDelegate(new ActionBarCallbacks() {
            @Override
            public final boolean isSwipeBackEnabled() {
                return false;
            }

            @Override
            public final boolean onBackPressed(ActionBarLayout actionBarLayout) {
                // With only the picker stacked, backing out means closing this host. A parent
                // fragment's child manager is popped, after resuming a ComposeFragment parent;
                // otherwise the activity's manager is popped. Failures are only printed.
                if (actionBarLayout.fragmentsStack.size() <= 1) {
                    ActionBarFragment fragment = ActionBarFragment.this;
                    try {
                        if (fragment.getParentFragment() != null) {
                            if (fragment.getParentFragment() instanceof ComposeFragment) {
                                ((ComposeFragment) fragment.getParentFragment()).resumeConversation();
                            }
                            fragment.getParentFragment().getChildFragmentManager().popBackStack();
                        } else {
                            fragment.getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return true;
            }
        });
        contactPicker = new ContactPicker();
        contactPicker.listener = new ContactPickerListener() {
            @Override
            public final void onContactsSelected(ContactPicker picker, ArrayList<String> contacts) {
                // The picker is finished before the selection event is posted, so subscribers
                // react after it has left the stack.
                picker.finishFragment();
                SmsApp.getImageLoader().post(new ContactsSelectedEvent(contacts));
            }

            @Override
            public final void onCancel() {
                SmsApp.getImageLoader().post(new ContactsCancelEvent());
            }
        };

        // The picker becomes the root of the layout's stack, which is why the back delegate treats
        // a stack size of one as the exit case.
        actionBarLayout.presentFragment(contactPicker, true);
        return frameLayout;
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            actionBarLayout.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        actionBarLayout.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The picker is told it is being destroyed before references are dropped. items is cleared
        // before it is nulled, so any other holder of that list sees it empty.
        if (contactPicker != null) {
            contactPicker.onFragmentDestroy();
        }
        items.clear();
        items = null;
        actionBarLayout = null;
        contactPicker = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBarLayout.onResume();
    }

}
