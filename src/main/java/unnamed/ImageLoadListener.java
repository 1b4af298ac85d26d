package unnamed;

/**
 * Both callbacks are no-ops by default, so a subclass overrides only the ones it needs.
 */
public class ImageLoadListener {
    public void onSuccess(){};
    public void onFailure(){};
}
