package unnamed;

/**
 * What LifecycleReportFragment holds to hand the activity's first lifecycle events on to; it is
 * let go when the fragment is destroyed.
 */
interface DispatcherHolder {
}
