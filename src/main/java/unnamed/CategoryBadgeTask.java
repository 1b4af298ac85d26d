package unnamed;

/**
 * Posted on the badge thread when a category is added: its badge becomes the sum of the unread
 * counts of the chats it holds.
 */
final class CategoryBadgeTask implements Runnable {
    final ChatCategory category;

    CategoryBadgeTask(ChatCategory category) {
        this.category = category;
    }

    @Override
    public void run() {
        int total = 0;
        if (category.userIds != null) {
            for (Long id : category.userIds) {
                GroupInfo2 group = ChatroomManager.getChatrooms().get(id);
                if (group != null && !group.muted) {
                    total += Math.max(0, group.badgeCount);
                }
            }
        }
        BadgeUtil.updateBadge(null, category, total, true);
    }
}
