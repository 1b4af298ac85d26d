/*
 * Starts a request for a group's admin list as soon as the constructor runs. On success the
 * parsing is moved onto TaskThreads.globalThread, where the group's stored admins or members are
 * cleared and each returned user is saved as a member join. The callback field is only read when
 * the response is handled, so it must be assigned right after construction, before a response
 * arrives, for the caller to be notified.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupAdminsLoader {
    public GroupAdminsLoader(final long id, final boolean isAdmin) {
        HttpClient httpClient = new HttpClient();
        String url = ApiConfig.baseUrl + "/group/getAdmins/" + id + ".json";
        httpClient.request(url, 0, new HttpCallback()
        {
            @Override
            public void onSuccess(final HttpResponse response) {
                // A zero-delay post queues the database work on the global thread instead of
                // running it in the HTTP callback.
                TaskThreads.globalThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(response.body);
                            JSONArray array = object.getJSONArray("data");
                            // isAdmin picks which stored set for this group is cleared before the
                            // list is saved again.
                            if (isAdmin)
                                SmsApp.dataManager.clearAdmins(id);
                            else
                                SmsApp.dataManager.clearMembers(id);
                            for (int i = 0; i < array.length(); i++) {
                                ChatMemberJoin joinObject = new ChatMemberJoin();
                                // Every saved entry is marked admin, whichever set was cleared
                                // above.
                                joinObject.isAdmin = true;
                                joinObject.userId = array.getJSONObject(i).getInt("id");
                                joinObject.groupId = id;
                                // isOwner is set only when "owner" is present and non-null;
                                // otherwise it keeps the ChatMemberJoin default.
                                if (array.getJSONObject(i).has("owner") && !array.getJSONObject(i).isNull("owner"))
                                    joinObject.isOwner = array.getJSONObject(i).getBoolean("owner");
                                SmsApp.dataManager.saveMemberJoin(joinObject);
                            }
                            // On success the raw response body is handed to the callback.
                            if (callback != null)
                                callback.onSuccess(response.body);
                        }
                        catch (Exception e){
                            // Missing "data" or "id" fields land here after the clear may already
                            // have run, so entries saved before the failure remain and the
                            // callback gets onError.
                            AppUtils.logError(GroupAdminsLoader.class, "Success");
                            if (callback != null)
                                callback.onError();
                        }
                    }
                }, 0);
            }

            @Override
            public void onFailure(HttpResponse response) {
                if (callback != null)
                    callback.onError();
            }
        });
    }

    /**
     * Optional; while null, results are still saved and errors are dropped.
     */
    DeviceCallback callback = null;
}
