/*
 * Handles the server reply to a GroupController update. Failures are ignored, and on success only
 * the DESCRIPTION and TAGS types act. For those types it parses the response's "data" entry as
 * JSON and writes the new value through ChatroomManager for the numeric group id. It then posts a
 * ChannelErrorEvent on the image loader bus carrying the field name, the value and a code, "333"
 * or "444". Name and avatar updates get no local follow-up here.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONException;
import org.json.JSONObject;

final class GroupUpdateCallback implements HttpCallback {
   final GroupController group;

   GroupUpdateCallback(GroupController group) {
      this.group = group;
   }

   @Override
   public final void onFailure(HttpResponse response) {
   }

   @Override
   public final void onSuccess(HttpResponse response) {
      try {
         StringBuilder log = new StringBuilder();
         log.append("(6)  resp.getResponse()=");
         log.append(response.body);
         JSONObject result = new JSONObject(response.body);
         if (this.group.type == ChannelActionType.DESCRIPTION) {
            // The "data" entry is read with getString and parsed again as a separate JSONObject
            // before the changed field is taken from it.
            JSONObject data = new JSONObject(result.getString("data"));
            boolean[] flags = new boolean[]{true};
            // Long.parseLong throws NumberFormatException for a non-numeric groupId. That
            // exception is not a JSONException, so it is not caught by this method.
            ChatroomManager.setAvatarPath(Long.parseLong(this.group.groupId), data.getString("description"), flags);
            ChannelErrorEvent event = new ChannelErrorEvent(this.group.groupId);
            event.field = "description";
            event.value = data.getString("description");
            // Subscribers tell updates apart by field and code: "description" with "333" here, and
            // "tags" with "444" below.
            event.code = "333";
            SmsApp.getImageLoader().post(event);
         }

         if (this.group.type == ChannelActionType.TAGS) {
            JSONObject data = new JSONObject(result.getString("data"));
            boolean[] flags = new boolean[]{true};
            // Mirrors the description block above, writing the returned tags through
            // ChatroomManager.setDescription with a one-element flag array set to true.
            ChatroomManager.setDescription(Long.parseLong(this.group.groupId), data.getString("tags"), flags);
            ChannelErrorEvent event = new ChannelErrorEvent(this.group.groupId);
            event.field = "tags";
            event.value = data.getString("tags");
            event.code = "444";
            SmsApp.getImageLoader().post(event);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
