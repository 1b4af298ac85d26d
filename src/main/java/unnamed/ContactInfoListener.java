package unnamed;

/**
 * Receives a user's profile once it is loaded (null when the server had none).
 */
public interface ContactInfoListener {
    void onContactLoaded(UserProfile contact);
}
