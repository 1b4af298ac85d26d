/*
 * Hosts a stack of BaseCaptionEnterView pages and shows only the last one. Each time the stack
 * changes, the top page is rebuilt as its action bar stacked over its view. presentFragment and
 * closeLastFragment edit the list shared through init, call the pages' pause, transition and
 * destroy hooks, and then call showTop, which resumes the new top page. Back and menu keys go to
 * the top page's action bar or to the page itself, and the ActionBarCallbacks delegate is asked
 * first. init must run before pages are presented, because a null stack makes presentFragment
 * return false.
 */
package com.pelbenix.messenger.gallery_picker.Actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.ActionBarCallbacks;
import unnamed.BaseCaptionEnterView;

/**
 * A stack of pages (BaseCaptionEnterView), the top one shown with its ActionBar above its view.
 * Back closes the top page, asking the delegate first.
 */
public class ActionBarLayout extends FrameLayout {

    /**
     * The last element is the page on screen. The list belongs to the caller, so entries it adds
     * or removes only show at the next showTop, which runs through presentFragment or
     * closeLastFragment.
     */
    public ArrayList<BaseCaptionEnterView> fragmentsStack;
    /**
     * Null when the context's wrapper chain holds no Activity.
     */
    public Activity parentActivity;
    private ActionBarCallbacks delegate;

    public ActionBarLayout(Context context) {
        super(context);
        Context base = context;
        // Unwraps ContextWrapper layers, such as a theme wrapper around an activity, until it
        // reaches an Activity or a context that is not a wrapper.
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        parentActivity = base instanceof Activity ? (Activity) base : null;
    }

    /**
     * Uses stack, owned by the caller, as the page stack.
     */
    public void init(ArrayList<BaseCaptionEnterView> stack) {
        fragmentsStack = stack;
    }

    public void setDelegate(ActionBarCallbacks callbacks) {
        delegate = callbacks;
    }

    /**
     * The page's action bar above its view; a bar set to GONE leaves the view the whole height.
     */
    private View pageContainer(BaseCaptionEnterView fragment) {
        View view = fragment.getFragmentView(getContext());
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        if (fragment.actionBar != null) {
            // A view may have only one parent, and Android throws when a child that already has
            // one is added. showTop builds a new container on every stack change, so the bar is
            // detached from its old container before it is added again.
            if (fragment.actionBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) fragment.actionBar.getParent()).removeView(fragment.actionBar);
            }
            container.addView(fragment.actionBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (view != null) {
            // Zero height with weight 1 makes the page view take whatever height the bar leaves.
            container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return container;
    }

    private void showTop() {
        // Drops the previous page's container, so only the top page is ever attached.
        removeAllViews();
        if (!fragmentsStack.isEmpty()) {
            BaseCaptionEnterView top = fragmentsStack.get(fragmentsStack.size() - 1);
            addView(pageContainer(top), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The new top page is resumed after its container is attached. Pages leaving the
            // screen get false as the first transition argument, and the page coming in gets true.
            top.onResume();
            top.onTransitionAnimationEnd(true, false);
        }
    }

    /**
     * Shows fragment on top of the stack; with removeLast the page it covers leaves the stack.
     * Returns false when the page refuses to be created.
     */
    public boolean presentFragment(BaseCaptionEnterView fragment, boolean removeLast) {
        if (fragment == null || fragmentsStack == null) {
            return false;
        }
        // Set before onFragmentCreate so the page can reach this layout while it creates itself,
        // and cleared again if it refuses.
        fragment.parentLayout = this;
        if (!fragment.onFragmentCreate()) {
            fragment.parentLayout = null;
            return false;
        }
        if (!fragmentsStack.isEmpty()) {
            BaseCaptionEnterView previous = fragmentsStack.get(fragmentsStack.size() - 1);
            // The covered page is paused even when it stays on the stack. With removeLast it is
            // also destroyed before the new page is added, so the stack keeps its size.
            previous.onPause();
            previous.onTransitionAnimationEnd(false, false);
            if (removeLast) {
                fragmentsStack.remove(previous);
                previous.onFragmentDestroy();
                previous.parentLayout = null;
            }
        }
        fragmentsStack.add(fragment);
        showTop();
        return true;
    }

    /**
     * Closes the top page, unless the delegate keeps it.
     */
    public void closeLastFragment() {
        if (fragmentsStack == null || fragmentsStack.isEmpty()) {
            return;
        }
        // When the delegate's onBackPressed(this) returns false, the page stays open and nothing
        // changes.
        if (delegate != null && !delegate.onBackPressed(this)) {
            return;
        }
        // Removed first so that showTop shows the page below. The closed page is paused, gets
        // (false, true) as it leaves, and is then destroyed and detached from this layout.
        BaseCaptionEnterView last = fragmentsStack.remove(fragmentsStack.size() - 1);
        last.onPause();
        last.onTransitionAnimationEnd(false, true);
        last.onFragmentDestroy();
        last.parentLayout = null;
        showTop();
    }

    /**
     * Back: the delegate may take it first, then the top page may keep itself open.
     */
    public void onBackPressed() {
        // A delegate that returns true consumes back entirely, even with pages on the stack.
        if (delegate != null && delegate.onBackPressed()) {
            return;
        }
        if (fragmentsStack == null || fragmentsStack.isEmpty()) {
            return;
        }
        BaseCaptionEnterView last = fragmentsStack.get(fragmentsStack.size() - 1);
        // An open search field is closed first, so one back press closes search and the next may
        // close the page. When the page's onBackPressed returns true it closes, and
        // closeLastFragment asks the delegate again.
        if (last.actionBar != null && last.actionBar.isSearchFieldVisible()) {
            last.actionBar.closeSearchField();
        } else if (last.onBackPressed()) {
            closeLastFragment();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && fragmentsStack != null && !fragmentsStack.isEmpty()) {
            BaseCaptionEnterView last = fragmentsStack.get(fragmentsStack.size() - 1);
            if (last.actionBar != null) {
                last.actionBar.onMenuButtonPressed();
            }
        }
        // The menu key is passed to the top bar but not consumed, so the default handling still
        // runs.
        return super.onKeyUp(keyCode, event);
    }

    public void onResume() {
        if (fragmentsStack != null && !fragmentsStack.isEmpty()) {
            // Only the top page is resumed or paused; pages under it stay paused because
            // presentFragment paused them.
            fragmentsStack.get(fragmentsStack.size() - 1).onResume();
        }
    }

    public void onPause() {
        if (fragmentsStack != null && !fragmentsStack.isEmpty()) {
            fragmentsStack.get(fragmentsStack.size() - 1).onPause();
        }
    }

    public void onLowMemory() {
        if (fragmentsStack != null) {
            // Every page gets the low-memory call, whether covered or not.
            for (BaseCaptionEnterView fragment : fragmentsStack) {
                fragment.onLowMemory();
            }
        }
    }
}
