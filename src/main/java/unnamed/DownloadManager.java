/*
 * Tracks DownloadTask objects in SmsApp's holder cache, keyed by download id; static methods add,
 * fetch and remove entries, and createTask asks CacheManager for a new id. On release, an instance
 * unregisters its taskHolder from CacheManager and then, on the message executor, cancels every
 * cached download whose id is absent from SmsApp.messageIds and drops those entries.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

public final class DownloadManager {

  public final MusicController context;

  private DownloadTaskHolder taskHolder;

  public DownloadManager(MusicController context) {
    this.context = context;
  }

  public static void addTask(DownloadTask task) {
    SmsApp.getInstance().putHolderCache(task.getId(), task);
  }

  public static void removeTask(int id) {
    SmsApp.getInstance().getHolderCache().remove(id);
  }

  public static int createTask(long size, String url) {
    // size is cast to int, so values above Integer.MAX_VALUE wrap.
    return CacheManager.getInstance().createTask((int) size, url);
  }

  private void scheduleRelease() {

    // cancel and drop every cached task whose download id is no longer in use
    MessageManager.getMessageExecutor().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Ids are collected here and removed after the loop, so the index-based loop over a size
        // read once is not disturbed.
        List<Integer> needsRemoveKey = new ArrayList<>();
        for (int i = 0, size =
             SmsApp.getInstance().getHolderCache().size(); i < size; ++i) {
          int id = SmsApp.getInstance().getHolderCache().keyAt(i);
          DownloadTask dt = SmsApp.getInstance().getHolderCache().get(id);
          if (dt == null) {
            continue;
          }
          // A failed cancel is printed and the entry is still dropped.
          if (!SmsApp.getInstance().messageIds.contains(id)) {
            EventLogger.logEvent("babiDownload", "releaseTask(2)" +
                "  downloadId=" + String.valueOf(id));
            try {
              CacheManager.getInstance().cancelDownload(id);
            } catch (Exception e) {
              e.printStackTrace();
            }
            needsRemoveKey.add(id);
          }
          // Every task's listener is cleared, including tasks kept because their id is still in
          // messageIds.
          dt.setListener(null);
        }

        for (int j = 0; j < needsRemoveKey.size(); j++) {
          int id = needsRemoveKey.get(j);
          SmsApp.getInstance().getHolderCache().remove(id);
        }

      }
    }, 0);
  }

  public void release() {
    CacheManager.getInstance().unregisterHolder(taskHolder);
    taskHolder = null;
    scheduleRelease();
  }

  public static DownloadTask getTask(int id) {
    return SmsApp.getInstance().getHolderCache().get(id);
  }
}
