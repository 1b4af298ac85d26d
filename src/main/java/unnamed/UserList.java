/*
 * Wraps a list of UserProfile, keeping the caller's list reference, so later changes to that list
 * show here.
 */
package unnamed;

import java.util.List;

public final class UserList {
    public List<UserProfile> users;

    public UserList(final List<UserProfile> users) {
        this.users = users;
    }
}
