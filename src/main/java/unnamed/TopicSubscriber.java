package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.ConversationCell;

import java.util.ArrayList;

/**
 * Manages MQTT topic subscription and unsubscription
 * and tracks the subscribed topics
 */
public final class TopicSubscriber {

    // Singleton instance
    private static TopicSubscriber instance = null;
    // List of subscribed topics
    public ArrayList<String> topics = new ArrayList<>();

    /**
     * Get the singleton instance of TopicSubscriber
     *
     * @return TopicSubscriber instance
     */
    public static TopicSubscriber getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null)
            instance = new TopicSubscriber();
        return instance;
    }

    /**
     * Check if MQTT is connected
     *
     * @return Boolean, true if connected, false otherwise
     */
    public static boolean isConnected() {
        // Any state other than CONNECTED, including a null state, gives false.
        return ConnectionState.CONNECTED == ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier);
    }

    /**
     * Subscribe to a topic
     * The subscribe job is queued and the topic tracked only while the app
     * is in the foreground
     *
     * @param topic Topic name (String)
     */
    public final void subscribe(final String topic) {
        // Nothing is recorded while disconnected, so a topic requested offline is dropped rather
        // than kept for later. Null and own topics never enter the list (isOwnTopic is true for
        // null), and contains() keeps it free of duplicates.
        synchronized (topics) {
            if (isConnected() && !isOwnTopic(topic) && !topics.contains(topic)) {
                // The job and the tracking both depend on the foreground check, so a call made in
                // the background leaves the topic free for a later call to subscribe.
                if (AppForegroundWatcher.getInstance().isForeground()){
                    // Only logs; the job is queued the same whether or not this matches.
                    if (topic.contains("p/49556")) {
                        AppUtils.debugLog();
                    }
                    JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SubscribeJob("com.pelbenix.messenger.task.Subscribe.SUB", topic));
                    topics.add(topic);
                    new StringBuilder("topic= ").append(topic).append("    **size=").append(topics.size());
                }
            }
        }
    }

    /**
     * Unsubscribe from a topic
     *
     * @param topic Topic name (String)
     */
    public final void unsubscribe(final String topic) {
        // A null topic counts as own, so it returns here without touching the list.
        if (!isOwnTopic(topic)) {
            synchronized (topics) {
                // There is no connection or foreground check on this path. A tracked topic always
                // gets an UNSUB job queued before it is removed.
                if (topics.contains(topic)) {
                    if (topic.contains("p/49556")) {
                        AppUtils.debugLog();
                    }
                    JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SubscribeJob("com.pelbenix.messenger.task.Subscribe.UNSUB", topic));
                    topics.remove(topic);
                    new StringBuilder("topic= ").append(topic).append("    **size=").append(topics.size());
                }
            }
        }
    }

    /**
     * Send online status to server
     */
    public static void sendOnlineStatus() {
        // The ONLNNE job carries no topic. Nothing is queued while disconnected.
        if (isConnected())
            JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SubscribeJob("com.pelbenix.messenger.task.Subscribe.ONLNNE"));
    }

    /**
     * Check if topic is user own topic
     * Also true for a null topic or when no user id is set
     *
     * @param topic Topic name to check
     * @return Boolean, true if it's own topic
     */
    static boolean isOwnTopic(String topic) {
        // Null is treated as own so that callers skip it instead of queuing a job for it.
        if (topic==null)
            return true;

        // With a user id of 0, every topic counts as own, so subscribe and unsubscribe do nothing
        // until an id is set.
        if (ContactController.getInstance().getMyContact().userId==0)
            return true;

        // For user id 42 this matches only "p/42/#", ignoring case. "p/42/x" is not treated as
        // own.
        return topic.equalsIgnoreCase("p/" + ContactController.getInstance().getMyContact().userId + "/#");
    }

    /** The chat list's name for subscribeVisible. */
    public final void subscribe(RecyclerView recyclerView, LinearLayoutManager manager, GroupInfo2 groupInfo) {
        subscribeVisible(recyclerView, manager, groupInfo);
    }

    /** The chat list's name for refreshVisibleSubscriptions. */
    public final void unsubscribe(RecyclerView recyclerView, LinearLayoutManager manager, GroupInfo2 groupInfo) {
        refreshVisibleSubscriptions(recyclerView, manager, groupInfo);
    }

    /**
     * Subscribe to visible items in the RecyclerView
     * and subscribe again whenever scrolling stops
     *
     * @param recyclerView RecyclerView containing items
     * @param manager      Layout manager for RecyclerView
     * @param groupInfo    Chat group info (can be null)
     */
    public final void subscribeVisible(RecyclerView recyclerView, final LinearLayoutManager manager, final GroupInfo2 groupInfo) {
        // Check if RecyclerView, manager is empty or full sync is needed
        if (recyclerView == null || manager == null || ConnectionManager.needsFullSync) {
            return;
        }
        // Get connection state
        if (ConnectionManager.getInstance().getConnectionState(ConnectionManager.clientIdentifier) != ConnectionState.CONNECTED)
            return;

        // Schedule subscriptions after layout is complete
        recyclerView.post(() -> scheduleSubscriptions(manager, recyclerView, groupInfo));

        // If no scroll listener, add one
        if (recyclerView.getTag() == null) {
            // The tag marks that the listener is attached and is set before adding it, so repeated
            // calls add it only once. detachRecyclerView clears the tag, which lets the next call
            // attach one again.
            recyclerView.setTag(true);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops, subscribe to visible items again
                    if (recyclerView == null || newState != RecyclerView.SCROLL_STATE_IDLE)
                        return;
                    try {
                        // Re-entering rechecks the connection and full-sync flag before posting.
                        // The tag is already set, so no second listener is added. Failures are
                        // only printed, so none leave the scroll callback.
                        subscribeVisible(recyclerView, manager, groupInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Schedule subscriptions on the global thread
     */
    private static void scheduleSubscriptions(LinearLayoutManager manager, RecyclerView recyclerView, GroupInfo2 groupInfo) {
        // The post to the view runs first; this step then moves the per-item pass to globalThread
        // with no delay.
        TaskThreads.globalThread.postDelayed(() -> processVisibleSubscriptions(manager, recyclerView, groupInfo), 0);
    }

    /**
     * Process subscriptions for all visible items
     */
    private static void processVisibleSubscriptions(LinearLayoutManager manager, RecyclerView recyclerView, GroupInfo2 groupInfo) {
        try {
            // Find visible range
            int first = manager.findFirstVisibleItemPosition();
            // When nothing is laid out, both positions are -1. Since i starts at 0, the range
            // check below then matches no item.
            int last = manager.findLastVisibleItemPosition();
            // Get total items count
            int listSize = recyclerView.getAdapter().getItemCount() - 1;
            // Loop through all items, handling only the visible ones
            for (int i = 0; i <= listSize; i++) {
                // Positions without a bound holder return null and are skipped. The first/last
                // check below narrows the rest to visible items.
                RecyclerView.ViewHolder childView = recyclerView.findViewHolderForAdapterPosition(i);
                if (childView == null || childView.itemView == null) continue;
                // Handle item based on tag type (Integer or Long)
                if (childView.itemView.getTag() instanceof Integer) {
                    // Subscribe if in visible range and valid ID
                    if (i >= first && i <= last) {
                        // A tag of 0 or below skips only the profile; a ConversationCell is still
                        // handled.
                        if ((int) childView.itemView.getTag() > 0) {
                            ContactController.getInstance().subscribeProfile((int) childView.itemView.getTag(), groupInfo, childView.itemView);
                        }
                        // Subscribe to the conversation's message view
                        if (childView.itemView instanceof ConversationCell) {
                            GroupInfo2 groupInfo2 = ChatroomManager.getGroupByServiceId((int) childView.itemView.getTag());
                            MessageManager.subscribeMessageView(groupInfo2, groupInfo2.draft, false);
                            new StringBuilder(" subscribe groupId=").append(groupInfo2.groupId).append("    serverId=")
                                    .append(groupInfo2.draft.serverId);
                        }
                    }
                } else if (childView.itemView.getTag() instanceof Long) {
                    if (i >= first && i <= last) {
                        // For Long tags the profile is subscribed with the chat's avatarType, not
                        // the tag value.
                        GroupInfo2 groupInfo2 = ChatroomManager.getGroup((Long) childView.itemView.getTag());
                        // Subscribe to profile
                        if ((Long) childView.itemView.getTag() > 0) {
                            ContactController.getInstance().subscribeProfile(groupInfo2.avatarType, groupInfo, childView.itemView);
                        }
                        // Subscribe to the conversation's or the message's view
                        if (childView.itemView instanceof ConversationCell) {
                            MessageManager.subscribeMessageView(groupInfo2, groupInfo2.draft, false);
                        } else if (childView.itemView instanceof BaseCell) {
                            // Message cells use the current chat and the message at adapter
                            // position i, with true. Conversation cells pass false.
                            MessageManager.subscribeMessageView(ChatroomManager.getCurrentGroup(), MessageManager.getMessageAt(i), true);
                            // Subscribe for sender and forwarded-from user profiles
                            if (ChatroomManager.getCurrentGroup().hasLocalData && !ChatroomManager.getCurrentGroup().muted) {
                                // The sender profile is subscribed only for a chat with local data
                                // that is not muted, and never for the own user.
                                if (MessageManager.getMessageAt(i).messageSender.id != ContactController.getInstance().getMyContact().userId) {
                                    ContactController.getInstance().subscribeProfile(MessageManager.getMessageAt(i).messageSender.id, ChatroomManager.getCurrentGroup(), childView.itemView);
                                }

                            }
                            // The forwarded-from check does not depend on the muted or local-data
                            // condition. It passes the cell's avatar view rather than itemView.
                            if (MessageManager.getMessageAt(i).forwardUserId > 0 && MessageManager.getMessageAt(i).forwardUserId != ContactController.getInstance().getMyContact().userId) {
                                ContactController.getInstance().subscribeProfile((int) MessageManager.getMessageAt(i).forwardUserId, ChatroomManager.getCurrentGroup(), ((BaseCell) childView.itemView).avatar);
                            }

                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedule unsubscriptions on the global thread
     */
    private static void scheduleUnsubscriptions(LinearLayoutManager manager, RecyclerView recyclerView, GroupInfo2 groupInfo) {
        // Same post-then-schedule path as subscribing, but it ends in updateVisibleSubscriptions,
        // which only unsubscribes.
        TaskThreads.globalThread.postDelayed(() -> updateVisibleSubscriptions(manager, recyclerView,
                groupInfo), 0);
    }

    /**
     * Unsubscribe from the visible items of the list
     *
     * @param layoutManager Layout manager for the RecyclerView
     * @param list          RecyclerView containing visible items
     * @param currentChat   Current chat group
     */
    public static void refreshVisibleSubscriptions(final RecyclerView list, final LinearLayoutManager layoutManager, final GroupInfo2 currentChat) {
        // Unlike subscribeVisible, there is no connection or full-sync check, so unsubscribing
        // also runs while offline.
        if (list == null || layoutManager == null)
            return;

        list.post(() -> {
            scheduleUnsubscriptions(layoutManager, list, currentChat);
        });
    }


    /**
     * Unsubscribe from profiles and message views of the visible items
     */
    private static void updateVisibleSubscriptions(LinearLayoutManager layoutManager, final RecyclerView list, final GroupInfo2 currentChat) {
        try {
            EventLogger.logEvent("subUnsubItems", "run()");
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Get total items count
            int listSize = list.getAdapter().getItemCount() - 1;

            // Loop through all items, handling only the visible ones
            for (int i = 0; i <= listSize; i++) {
                // This pass looks holders up by layout position, the subscribe pass by adapter
                // position. The two differ while adapter changes are pending.
                RecyclerView.ViewHolder childView = list.findViewHolderForLayoutPosition(i);
                if (childView == null || childView.itemView == null) continue;

                if (childView.itemView.getTag() instanceof Integer) {
                    // Unsubscribe if in visible range and valid ID
                    if (i >= first && i <= last) {
                        if ((int) childView.itemView.getTag() > 0) {
                            ContactController.getInstance().unsubscribeProfile((int) childView.itemView.getTag(), currentChat, childView.itemView);
                        }
                        // Unsubscribe from the conversation's message view
                        if (childView.itemView instanceof ConversationCell) {
                            GroupInfo2 groupInfo2 = ChatroomManager.getGroupByServiceId((int) childView.itemView.getTag());
                            // Unlike the subscribe pass, the message view is released only for a
                            // groupId above 0.
                            if (groupInfo2.groupId > 0) {
                                MessageManager.unsubscribeMessageView(groupInfo2, groupInfo2.draft, new boolean[]{false});
                                new StringBuilder(" subscribe groupId=").append(groupInfo2.groupId).append("    serverId=")
                                        .append(groupInfo2.draft.serverId);
                            }
                        }
                    }
                } else if (childView.itemView.getTag() instanceof Long) {
                    if (i >= first && i <= last) {
                        GroupInfo2 groupInfo2 = ChatroomManager.getGroup((Long) childView.itemView.getTag());
                        // Unsubscribe from profile
                        if ((Long) childView.itemView.getTag() > 0) {
                            ContactController.getInstance().unsubscribeProfile(groupInfo2.avatarType, currentChat, childView.itemView);
                        }
                        // Unsubscribe from the conversation's message view
                        if (childView.itemView instanceof ConversationCell) {
                            if (groupInfo2.groupId > 0) {
                                MessageManager.unsubscribeMessageView(groupInfo2, groupInfo2.draft, new boolean[]{false});
                                new StringBuilder(" subscribe groupId=").append(groupInfo2.groupId).append("    serverId=")
                                        .append(groupInfo2.draft.serverId);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Detach recycler view from list and backgrounds
     *
     * @param recyclerView to cleanup
     */
    public static void detachRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null)
            return;

        // The handler is the one the view posts to. Passing null removes every pending callback
        // and message on it, not only the ones this class posted.
        if (recyclerView.getHandler() != null)
            recyclerView.getHandler().removeCallbacksAndMessages(null);

        recyclerView.clearOnChildAttachStateChangeListeners();
        recyclerView.clearOnScrollListeners();
        // Clearing the tag lets the next subscribeVisible call attach a scroll listener again.
        recyclerView.setTag(null);
    }


    /**
     * The app went to the background (AppForegroundWatcher): every tracked topic is unsubscribed, so the screens that
     * come back subscribe again to what they show.
     */
    public static final class OfflineTask implements Runnable {
        private final TopicSubscriber subscriber;

        public OfflineTask(TopicSubscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void run() {
            ArrayList<String> tracked;
            synchronized (subscriber.topics) {
                tracked = new ArrayList<>(subscriber.topics);
            }
            for (String topic : tracked) {
                subscriber.unsubscribe(topic);
            }
        }
    }
}
