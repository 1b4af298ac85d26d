package unnamed;

import com.google.gson.reflect.TypeToken;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONObject;

/**
 * The answer of GET /group/<id>.json for MessageManager.fetchGroupUsers: the group's users ("data"."users") go into the
 * contacts, then the listener is told that the load is over.
 */
public class FetchGroupUsersCallback implements HttpCallback {
    private final ChatChangeListener listener;

    public FetchGroupUsersCallback(ChatChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        try {
            JSONObject data = new JSONObject(response.body).getJSONObject("data");
            if (data.has("users") && !data.isNull("users")) {
                List<UserProfile> users = SmsApp.getGson().fromJson(data.getString("users"), new TypeToken<List<UserProfile>>() {
                }.getType());
                ContactController.getInstance().addContacts(users);
            }
        } catch (Exception e) {
            AppUtils.logError(FetchGroupUsersCallback.class, "onSuccess");
        }
        if (listener != null) {
            listener.onLoadOver(null);
        }
    }

    @Override
    public void onError(HttpResponse response) {
        if (listener != null) {
            listener.onLoadOver(null);
        }
    }
}
