package unnamed;

import java.util.List;

/**
 * The search screen's first-view row: a strip of the top contacts (SearchDispatcher builds it, RVSearchAdapter
 * shows it).
 */
public final class RecentContactsItem {
    public final List<UserProfile> contacts;

    public RecentContactsItem(List<UserProfile> contacts) {
        this.contacts = contacts;
    }
}
