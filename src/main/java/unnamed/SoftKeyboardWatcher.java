package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

/*
 * A simple class that can be used to get notified when the software
 * keyboard is shown or hidden in the app.  Listeners are registered
 * with attach().  This class uses some heuristics to detect whether
 * the keyboard is visible or not.
 */
public final class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener
{
	/**
	 * Holds one watcher per listener, and the listener's views stay referenced until detach runs.
	 */
	private static HashMap<SoftKeyboardListener, SoftKeyboardWatcher> watchers = new HashMap<>();
      
	private SoftKeyboardListener listener;
    private View contentView;
    private Boolean lastVisible = null;
    private float density = 1;

	private SoftKeyboardWatcher(Activity activity, SoftKeyboardListener listener)
	{
        this.listener = listener;
        // Observes the first child of the content frame, so the activity's content view must
        // already be set.
        contentView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        density = activity.getResources().getDisplayMetrics().density;
    }
	
	@Override
	public final void onGlobalLayout()
	{
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The keyboard counts as open when the root height minus the visible frame height exceeds
        // 200 dp. At density 3, a 900 px gap is 300 dp, which counts as open.
        boolean isOpen = (contentView.getRootView().getHeight() - (r.bottom - r.top)) / density > 200;

        // The listener is always told on the first layout, and after that only when the state
        // changes.
        if (listener != null && (lastVisible == null || isOpen != lastVisible))
        {
            lastVisible = isOpen;
            listener.onToggleSoftKeyboard(isOpen);
        }
    }

    public static void attach(Activity activity, SoftKeyboardListener listener) {
        if (watchers.containsKey(listener)) {
			watchers.get(listener).detach();
			watchers.remove(listener);
		}

		// Attaching the same listener again detaches the old watcher first, so callbacks never
		// arrive twice.
		watchers.put(listener, new SoftKeyboardWatcher(activity, listener));
    }

    public static void detachAll() {
		for (SoftKeyboardListener item: watchers.keySet()) {
			watchers.get(item).detach();
		}

		// Safe to clear here because detach does not touch the map during the loop.
		watchers.clear();
    }

    private void detach()
	{
		// Nulling the listener stops callbacks even if a layout pass is already queued.
		listener = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
