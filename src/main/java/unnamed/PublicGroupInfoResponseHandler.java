package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of /group/getPublicInfo/<id>.json for a chat that is not stored here: handed to the resolver's
 * listener like a detected identifier, with the group id as the name.
 */
public final class PublicGroupInfoResponseHandler implements HttpCallback {
    final LinkResolver resolver;
    final long groupId;

    public PublicGroupInfoResponseHandler(LinkResolver resolver, long groupId) {
        this.resolver = resolver;
        this.groupId = groupId;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        try {
            Object data = LinkResolver.parseResponse(response.body);
            resolver.notifyResult(data, String.valueOf(groupId), new JSONObject(response.body).getInt("code"), "");
        } catch (JSONException e) {
            AppUtils.logException(e);
            resolver.notifyResult(null, String.valueOf(groupId), 500, "");
        }
    }

    @Override
    public final void onFailure(HttpResponse response) {
        resolver.notifyResult(null, String.valueOf(groupId), response.code, "");
    }
}
