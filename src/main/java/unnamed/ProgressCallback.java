/*
 * Callback that receives progress as a float and a completion signal.
 */
package unnamed;

public interface ProgressCallback {
    void onComplete();
    void onProgress(float progress);
}
