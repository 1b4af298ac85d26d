package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarLayout;

/**
 * A page of an ActionBarLayout: it builds its view in createView under its own ActionBar, and
 * can open another page on top of itself or close itself. The layout calls the lifecycle methods;
 * where a page is told the same thing under several names, each name hands on to the next.
 */
public class BaseCaptionEnterView {

    private static int lastClassGuid = 0;

    public ActionBar actionBar;
    public View fragmentView;
    public ActionBarLayout parentLayout;
    public Context context;
    public int classGuid;
    public boolean swipeBackEnabled = true;
    private Dialog visibleDialog;

    public BaseCaptionEnterView() {
        classGuid = ++lastClassGuid;
    }

    /**
     * Builds the page's view; subclasses set fragmentView and return it.
     */
    public View createView(Context context) {
        return null;
    }

    /**
     * Called before the page is shown for the first time; false keeps it from being shown.
     */
    public boolean onFragmentCreate() {
        return resetState();
    }

    public boolean resetState() {
        return true;
    }

    /**
     * Called when the page leaves its layout for good.
     */
    public void onFragmentDestroy() {
        release();
    }

    public void release() {
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = null;
    }

    public void onResume() {
    }

    public void onPause() {
        onHide();
    }

    public void onHide() {
        if (actionBar != null && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
        }
    }

    public void onLowMemory() {
    }

    /**
     * Back was pressed while this page is on top; false keeps the page open.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * The page was opened (isOpen) or covered or closed.
     */
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        onOpenChanged(isOpen, backward);
    }

    public void onOpenChanged(boolean isOpen, boolean backward) {
        onShowChanged(isOpen, backward);
    }

    public void onShowChanged(boolean isOpen, boolean backward) {
    }

    public Activity getParentActivity() {
        return parentLayout != null ? parentLayout.parentActivity : null;
    }

    /**
     * The view of the page, made with its action bar on first use.
     */
    public View getFragmentView(Context context) {
        this.context = context;
        if (fragmentView == null) {
            actionBar = new ActionBar(context);
            actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
                @Override
                public void onItemClick(int id) {
                    if (id == -1 && parentLayout != null) {
                        parentLayout.onBackPressed();
                    }
                }
            });
            fragmentView = createView(context);
        }
        if (fragmentView != null && fragmentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }
        return fragmentView;
    }

    public boolean presentFragment(BaseCaptionEnterView fragment) {
        return presentFragment(fragment, false);
    }

    public boolean presentFragment(BaseCaptionEnterView fragment, boolean removeLast) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast);
    }

    /**
     * Closes this page if it is the top one of its layout.
     */
    public void finishFragment() {
        if (parentLayout != null) {
            parentLayout.closeLastFragment();
        }
    }

    public Dialog showDialog(Dialog dialog) {
        Activity activity = getParentActivity();
        if (dialog == null || activity == null || activity.isFinishing()) {
            return null;
        }
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = dialog;
        visibleDialog.setOnDismissListener(d -> {
            if (d == visibleDialog) {
                visibleDialog = null;
            }
        });
        visibleDialog.show();
        return visibleDialog;
    }
}
