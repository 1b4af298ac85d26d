package unnamed;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public final class TaskQueue<T> {

  private BlockingDeque<T> queue;
  private TaskQueue parent;
  final MusicController owner;

  public TaskQueue(MusicController owner) {
    this.owner = owner;
    this.parent = null;
  }

  // Lazily creates the queue
  public BlockingDeque<T> getQueue() {
    if (queue == null) {
      queue = new LinkedBlockingDeque<T>();
    }
    return queue;
  }

  public void enqueue(T item) {
    addToQueue(item);
  }

  // The names the service chat's rows queue under.
  public void execute(T item) {
    addToQueue(item);
  }

  public void submit(T item) {
    addToQueue(item);
  }

  /**
   * Add item to the end of the queue
   */
  public void addToQueue(T item) {
    // The task runner is initialized before the item is enqueued.
    owner.initTaskRunner();
    new StringBuilder("AddToQueue - Queue Size: ").append(getQueue().size());
    try {
      // Uses the field directly; getQueue() on the line above has already created the queue. The
      // deque is unbounded, and failures are only logged.
      queue.putLast(item);
    } catch (Exception ex) {
      AppUtils.logError(MusicController.class, "AddToQueue");
    }
  }
}
