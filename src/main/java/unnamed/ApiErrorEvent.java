package unnamed;

/**
 * Carries the body of a failed profile update.
 */
public class ApiErrorEvent {
    public String response;

    public ApiErrorEvent(String response) {
        this.response = response;
    }
}
