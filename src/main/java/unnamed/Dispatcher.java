package unnamed;

/**
 * Hands work from a system callback (MusicController's phone-state listener) to the main thread,
 * where the player may be touched.
 */
public final class Dispatcher {

    public static void dispatch(Runnable task) {
        AppUtils.runOnUiThread(task);
    }
}
