/*
 * Holds one chat category's state, including a title, a badge count and the ids of its users.
 * Badge changes take two routes: setBadgeCount stores the number and posts a BadgeUpdateEvent for
 * this category, while updateBadgeCount hands a change to BadgeUtil.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class ChatCategory {

    public long categoryId;
    public String title;
    public boolean archived = false;
    public int type = 1;

    public int badgeCount = 0;

    public List<Long> userIds;

    public int order;

    /** The last page loaded of this category's chat list, where paging resumes. */
    public int position;


    public void setTitle(String title) {
        // Null or empty titles are refused: the old title stays and an exception carrying
        // categoryId is logged.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        } else {
            AppUtils.logException(new Exception("categoryTitle is empty --" + categoryId));
        }
    }

    public void setBadgeCount(int badgeCount) {
        new StringBuilder("categorySetBadgeCount count=").append(badgeCount).append("    cateogryId=").append(categoryId).append("   ");
        AppUtils.debugLog();

        // The count is stored before the event is posted, so anything that reads badgeCount on
        // that event sees the new value.
        this.badgeCount = badgeCount;
        SmsApp.getImageLoader().post(new BadgeUpdateEvent(categoryId));
    }
    public void updateBadgeCount(int change, boolean... mute) {

        new StringBuilder("categoryUpdateBadgeCount count=").append(change).append("    cateogryId=").append(categoryId).append("   ");
        AppUtils.debugLog();
        final GroupInfo2 group = null;

        // A null group with this category passes the change and any mute flags on to
        // BadgeUtil.updateBadge.
        BadgeUtil.updateBadge(group, this, change, mute);


    }


}
