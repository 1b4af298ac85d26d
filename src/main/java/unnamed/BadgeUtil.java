package unnamed;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Unread badges: badgeCount is the app's total over the chats that are not muted; each chat and each chat-list
 * category keeps its own count.
 */
public final class BadgeUtil {
    public static volatile int badgeCount;

    private BadgeUtil() {
    }

    /**
     * Adds change to the chat's (or the category's) count and to the total; a muted chat leaves the total alone. With
     * the flag set, change is the whole count of the chat, not a difference.
     */
    public static synchronized void updateBadge(GroupInfo2 group, ChatCategory category, int change, boolean... whole) {
        boolean absolute = whole != null && whole.length > 0 && whole[0];
        if (category != null) {
            category.setBadgeCount(Math.max(0, absolute ? change : category.badgeCount + change));
        }
        if (group != null) {
            int delta = absolute ? change - group.badgeCount : change;
            group.badgeCount = absolute ? change : Math.max(0, group.badgeCount + change);
            if (!group.muted) {
                badgeCount = Math.max(0, badgeCount + delta);
            }
            post();
        }
    }

    /** Tells MainActivity the total to show. */
    private static void post() {
        BadgeCountEvent event = new BadgeCountEvent();
        event.count = badgeCount;
        SmsApp.getImageLoader().post(event);
    }

    /**
     * Adds change to the badge of the category that shows the chat, then tells the callback.
     */
    public static synchronized void updateGroupBadge(long categoryId, GroupInfo2 group, int change, CallbackListener callback) {
        for (ChatCategory category : CategoryManager.getCategories()) {
            if (category.categoryId == categoryId) {
                category.setBadgeCount(Math.max(0, category.badgeCount + change));
            }
        }
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * The total again from the chats in memory.
     */
    public static synchronized void recalculateBadge() {
        int total = 0;
        for (GroupInfo2 group : ChatroomManager.getChatrooms().values()) {
            if (!group.muted) {
                total += Math.max(0, group.badgeCount);
            }
        }
        badgeCount = total;
        post();
    }

    /**
     * The total again from the stored messages not read yet (on the database thread unless now is set).
     */
    public static void refreshBadgeFromDb(boolean now) {
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                badgeCount = SmsApp.dataManager.getUnreadCount();
            }
        };
        if (now) {
            refresh.run();
        } else {
            TaskThreads.dbThread.postDelayed(refresh, 0);
        }
    }

    /**
     * Applies a chat's badge change on the badge thread.
     */
    public static final class RunCeckBadge implements Runnable {
        final long groupId;
        final int increment;

        public RunCeckBadge(long groupId, int increment) {
            this.groupId = groupId;
            this.increment = increment;
        }

        @Override
        public void run() {
            if (increment != 0) {
                badgeCount = Math.max(0, badgeCount + increment);
            }
        }
    }
}
