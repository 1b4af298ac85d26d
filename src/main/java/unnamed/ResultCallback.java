/*
 * Callback that receives an upload url, key and avatar flag.
 */
package unnamed;

public interface ResultCallback {
    void onResult(String url, String key, boolean isAvatar);
}
