/*
 * Carries the outcome of a permission request: its request code, the permissions asked for and
 * their grant results, which share one order.
 */
package unnamed;

/**
 * The result of a permission request.
 */
public class PermissionEvent {
    public int requestCode;
    public String[] permissions;
    public int[] grantResults;

    public PermissionEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
