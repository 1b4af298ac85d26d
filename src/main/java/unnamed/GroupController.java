/*
 * Performs one group edit, chosen by the type given to the constructor; the constructor starts the
 * work immediately. For name, description, tags or avatar removal it fills a parameter map and
 * sends it to the group's JSON endpoint, with GroupUpdateCallback handling the reply. An avatar
 * change first requests a signature and lets GroupAvatarUpload register this object and start the
 * transfer. When an UploadEvent with the matching tag arrives, onEventMainThread unregisters this
 * object and, on success, stores the returned data as the avatar field. It then sends that through
 * the same update call, reusing the params map.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupController {
    final String groupId;
    final int type;
    private final Map<String, String> params;
    private final HttpClient requestHelper;

    /**
     * args[0] is always the group id. The other entries depend on type: args[1] carries the avatar
     * path, description or tags, and args[2] carries the name.
     */
    public GroupController(int type, String... args) {
        this.groupId = args[0];
        this.type = type;
        this.params = new HashMap<>();
        this.requestHelper = new HttpClient();
        switch (type) {
            case ChannelActionType.AVATAR_UPLOAD:
                // Ask the server for an upload slot; the upload itself starts in the callback
                this.requestHelper.request(ApiConfig.baseUrl + "/sign/group/avatar.json", 0, new GroupAvatarUpload(this, args[1]));
                return;
            // An empty "avatar" value is the request sent to clear the group's avatar.
            case ChannelActionType.AVATAR_REMOVE:
                this.params.put("avatar", "");
                updateGroup();
                return;
            // The name is read from args[2], so this type needs at least three arguments. It also
            // sends the id alongside the name.
            case ChannelActionType.NAME:
                this.params.put("name", args[2]);
                this.params.put("id", args[0]);
                updateGroup();
                return;
            case ChannelActionType.DESCRIPTION:
                this.params.put("description", args[1]);
                updateGroup();
                return;
            case ChannelActionType.TAGS:
                this.params.put("tags", args[1]);
                updateGroup();
                return;
            default:
                return;
        }
    }

    /**
     * Sends every entry currently in params with mode 2. For TAGS with args[1] "a,b", the body
     * holds tags=a,b, posted to baseUrl + "/group/" + groupId + ".json".
     */
    private void updateGroup() {
        this.requestHelper.request(ApiConfig.baseUrl + "/group/" + this.groupId + ".json", 2, this.params, new GroupUpdateCallback(this));
    }

    /**
     * Registers only when not already registered, so repeated calls from the upload callback do
     * not register twice.
     */
    public final void register() {
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(UploadEvent e) {
        try {
            // Events for other uploads are ignored. The comparison ignores case and must match the
            // tag GroupAvatarUpload passed to downloadFile.
            if (!e.tag.equalsIgnoreCase("GroupAvatar" + this.groupId)) {
                return;
            }
            // Type 1 is handled as a failure: it logs, unregisters and leaves the group unchanged.
            // Type 2 unregisters, then applies the result; any other type is ignored and the
            // registration is kept.
            if (e.type == 1) {
                EventLogger.logEvent("GroupAvatarChangeTask", "(4---1) error=" + e.error);
                AppUtils.logError();
                if (SmsApp.getImageLoader().isRegistered(this)) {
                    SmsApp.getImageLoader().unregister(this);
                }
            } else if (e.type == 2) {
                if (SmsApp.getImageLoader().isRegistered(this)) {
                    SmsApp.getImageLoader().unregister(this);
                }
                try {
                    JSONObject data = new JSONObject(e.response).getJSONObject("data");
                    // Only a positive data.result triggers the update. The whole data object is
                    // then stored as JSON text under "avatar" and sent with any params already
                    // present.
                    if (data.getInt("result") > 0) {
                        this.params.put("avatar", data.toString());
                        updateGroup();
                    }
                } catch (JSONException e2) {
                    AppUtils.logError();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
