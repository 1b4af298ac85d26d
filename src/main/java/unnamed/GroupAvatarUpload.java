/*
 * Callback for the avatar signing request that GroupController starts. On success it reads
 * data.avatar.url and data.avatar.key from the response body and registers the controller on the
 * image loader bus. It then passes the url, key and local file path to HttpClient.downloadFile,
 * tagged "GroupAvatar" plus the group id. That tag is what the controller's event handler matches
 * later.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class GroupAvatarUpload implements HttpCallback {
   final GroupController group;
   final String localPath;

   GroupAvatarUpload(GroupController group, String localPath) {
      this.group = group;
      this.localPath = localPath;
   }

   @Override
   public final void onSuccess(HttpResponse response) {
      try {
         JSONObject avatar = (new JSONObject(response.body)).getJSONObject("data").getJSONObject("avatar");
         String url = avatar.getString("url");
         String key = avatar.getString("key");
         StringBuilder log = new StringBuilder();
         log.append("(3) resp.response=");
         log.append(response.body);
         // Registration has to come before the transfer starts, so the controller is already
         // subscribed when the UploadEvent carrying the same tag is posted.
         this.group.register();
         // The tag is built from the same prefix and groupId that
         // GroupController.onEventMainThread compares against; changing one side alone stops the
         // avatar from being applied.
         HttpClient.downloadFile(url, key, this.localPath, "GroupAvatar" + this.group.groupId);
      } catch (JSONException e) {
         AppUtils.logError();
      }
   }

   @Override
   public final void onFailure(HttpResponse response) {
      AppUtils.logError();
   }
}
