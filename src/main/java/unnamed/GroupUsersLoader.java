/*
 * Loads the first page of a group's users and rebuilds the static
 * ChannelDetailFragment.channelMembers list from them. Each user gets a rank (owner, admin or
 * member) stored in unreadCount, is registered in ContactController if unknown, and the current
 * user is put first with status "now". The list is then sorted by expireTime, and a
 * GroupMembersLoadedEvent is posted so listeners can refresh.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.pelbenix.messenger.activity.ChannelDetailFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class GroupUsersLoader {
    public GroupUsersLoader(final long id) {
        HttpClient httpClient = new HttpClient();
        // Only page 1 is requested; the page field carried in the event is also 1.
        String url = ApiConfig.baseUrl + "/group/" + id + ".json?page=1";
        httpClient.request(url, 0, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    JSONObject object = new JSONObject(response.body);
                    TypeToken<List<UserProfile>> token = new TypeToken<List<UserProfile>>() {
                    };
                    // The "users" value is read as a string and converted by Gson into UserProfile
                    // objects.
                    List<UserProfile> users = (List<UserProfile>) SmsApp.getGson().fromJson(object.getJSONObject("data")
                            .getString("users"), token.getType());

                    // The shared list is cleared before it is refilled; if parsing throws further
                    // on, it is left partly filled.
                    ChannelDetailFragment.channelMembers.clear();
                    int owner = 0;
                    if (object.getJSONObject("data").has("owner") && !object.getJSONObject("data").isNull("owner")) {
                        owner = object.getJSONObject("data").getInt("owner");
                    }

                    for (UserProfile u : users) {
                        // unreadCount holds a rank here: 2 for the owner, 1 for admins, 0
                        // otherwise. With owner 42, user 42 gets 2 even if isAdmin is true; an
                        // owner of 0 means no user ranks as owner.
                        u.unreadCount = owner > 0 && u.userId == owner ? 2
                                : u.isAdmin ? 1 : 0;
                        // Known users get contactNickname from getDisplayName(); unknown ones are
                        // added to contactsById so later lookups find them.
                        if (ContactController.getInstance().contactsById.containsKey(u.userId)) {
                            u.contactNickname = u.getDisplayName();
                        } else {
                            ContactController.getInstance().contactsById.put(u.userId, u);
                        }

                        // The current user's entry is put at index 0 with expireTime
                        // Integer.MAX_VALUE.
                        if (ContactController.getInstance().getMyContact().userId == u.userId) {
                            u.contactNickname = ContactController.getInstance().getMyContact().nickname;
                            u.status = "now";
                            u.expireTime = Integer.MAX_VALUE;
                            ChannelDetailFragment.channelMembers.add(0, u);
                        }
                        else {
                            ChannelDetailFragment.channelMembers.add(u);
                        }
                    }

                    // With no users, nothing is sorted and no event is posted.
                    if (users.size() > 0) {
                        Collections.sort(ChannelDetailFragment.channelMembers, new Comparator<UserProfile>() {
                            @Override
                            public int compare(UserProfile lhs, UserProfile rhs) {
                                // Orders members so that the larger expireTime comes first.
                                return (int) (rhs.expireTime - lhs.expireTime);
                            }
                        });
                        // The event carries the group id and page and is posted through
                        // SmsApp.getImageLoader().
                        SmsApp.getImageLoader().post(new GroupMembersLoadedEvent(id, page));
                    }
                }
                catch (Exception e){
                    AppUtils.logError(GroupUsersLoader.class, "makeServiceCall");
                }
            }

            @Override
            public void onFailure(HttpResponse response) {

            }
        });
    }

    /**
     * Never changed in this class, so it stays 1.
     */
    int page =1;
}
