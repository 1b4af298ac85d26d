/*
 * Headless fragment that turns its host activity's framework callbacks into Lifecycle events.
 * installIn adds at most one instance per activity under a fixed tag. Each callback first calls
 * super and then passes the matching event to dispatch. dispatch delivers the event to the
 * activity's LifecycleRegistry when it can find one.
 */
package unnamed;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LifecycleReportFragment extends Fragment
{
    private DispatcherHolder dispatcher;
    public static void installIn(Activity activity) {
        android.app.FragmentManager manager = activity.getFragmentManager();
        // The tag lookup stops repeated calls from adding a second fragment, which would deliver
        // every event twice.
        if (manager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new LifecycleReportFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Runs the commit at once, so a second installIn call made right after this one finds
            // the fragment by its tag.
            manager.executePendingTransactions();
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // ON_CREATE is sent from onActivityCreated rather than onCreate, so it goes out once the
        // host activity has finished creating.
        this.dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The event is sent before the field is cleared, so observers still receive ON_DESTROY.
        this.dispatch(Lifecycle.Event.ON_DESTROY);
        this.dispatcher = null;
    }

    /**
     * Prefers a LifecycleRegistryOwner's registry. Otherwise it uses the owner's lifecycle only if it
     * is a LifecycleRegistry, and any other activity gets no event.
     */
    private void dispatch(Lifecycle.Event event) {
        // getActivity returns null once the fragment is detached. Null fails both instanceof
        // checks, so in that case no event is delivered.
        Activity activity = this.getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            LifecycleRegistryOwner provider = (LifecycleRegistryOwner) activity;
            LifecycleRegistry dispatcher = provider.getLifecycle();
            dispatcher.handleLifecycleEvent(event);
        } else if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }
}
