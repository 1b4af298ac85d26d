/*
 * Holds one FeedbackTokenStore, created once when this class first loads.
 */
package unnamed;

public final class FeedbackStoreHolder {
	public static final FeedbackTokenStore store;
	
	static {
        store = new FeedbackTokenStore((byte) 0);
    }
}
