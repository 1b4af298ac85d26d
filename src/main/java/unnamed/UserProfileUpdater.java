/*
 * Sends one profile change for the current user and copies the server's reply into the stored own
 * contact. The constructor picks the fields by task type and posts them at once. The avatar task
 * is the exception: it first requests upload details, passes the returned url and key with the
 * local path to HttpClient.downloadFile, and waits on the bus for an UploadEvent tagged
 * UserAvatar. When that step fails or finishes, sendUpdate() posts the fields, adding the avatar
 * data only after a positive upload result.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileUpdater {

	/**
	 * Filled by the constructor; the avatar flow may add an avatar entry before sendUpdate posts
	 * them.
	 */
	private final HttpClient http;
	private final Map<String, String> params;

	/**
	 * selectFrom[0] is the field value. For the nickname and avatar tasks, a third element is used
	 * as referrer id only when exactly three are given and it is non-empty. The avatar task reads
	 * selectFrom[1] as the local image path, and an unknown task does nothing.
	 */
	public UserProfileUpdater(int task, String... selectFrom) {
		params = new HashMap<String, String>();
		http = new HttpClient();
		switch (task) {
			case UserUpdateType.NICKNAME:
				params.put("nickname", selectFrom[0]);
				if (selectFrom.length == 3 && !TextUtils.isEmpty(selectFrom[2])) {
					params.put("referrer_id", selectFrom[2]);
				}
				sendUpdate();
				break;
			case UserUpdateType.USERNAME:
				params.put("username", selectFrom[0]);
				sendUpdate();
				break;
			case UserUpdateType.AVATAR:
				params.put("nickname", selectFrom[0]);
				if (selectFrom.length == 3 && !TextUtils.isEmpty(selectFrom[2])) {
					params.put("referrer_id", selectFrom[2]);
				}
				final String path = selectFrom[1];
				// Registers before the request so the upload event cannot arrive unheard. The
				// check avoids registering twice, which the bus rejects with an exception.
				if (!SmsApp.getImageLoader().isRegistered(this))
					SmsApp.getImageLoader().register(this);
				http.request(ApiConfig.baseUrl + "/sign/user/avatar.json", 0, new HttpCallback() {
					@Override
					public final void onSuccess(HttpResponse response) {
						try {
							// Expects data.avatar with url and key. A missing field throws
							// JSONException, which ends the step and sends the update without an
							// avatar.
							JSONObject jdata = new JSONObject(response.body).getJSONObject("data").getJSONObject("avatar");
							HttpClient.downloadFile(jdata.getString("url"), jdata.getString("key"), path, FileUploader.generateId("UserAvatar"));
						} catch (JSONException e) {
							e.printStackTrace();
							finishAvatarStep();
						}
					}

					@Override
					public final void onFailure(HttpResponse response) {
						AppUtils.logError();
						finishAvatarStep();
					}
				});
				break;
			case UserUpdateType.DESCRIPTION:
				params.put("description", selectFrom[0]);
				sendUpdate();
				break;
		}
	}

	/** The avatar step has ended: the updater leaves the bus, and the update is sent. */
	private void finishAvatarStep() {
		if (SmsApp.getImageLoader().isRegistered(this)) SmsApp.getImageLoader().unregister(this);
		sendUpdate();
	}

	/**
	 * Posts params to the update endpoint. On success each own-contact field is overwritten from
	 * data, with JSON null becoming null. The "512" avatar becomes the url and "128" the path,
	 * then the contact is saved and an AvatarChangeEvent is posted.
	 */
	final void sendUpdate() {
		http.request(ApiConfig.baseUrl + "/user/update.json", 2, params, new HttpCallback() {
			@Override
			public final void onSuccess(HttpResponse response) {
				try {
					JSONObject jdata = (new JSONObject(response.body)).getJSONObject("data");
					ContactController.getInstance().getMyContact().username = !jdata.isNull("username") ? jdata.getString("username"): null;
					ContactController.getInstance().getMyContact().nickname = !jdata.isNull("nickname") ? jdata.getString("nickname"): null;
					ContactController.getInstance().getMyContact().description = !jdata.isNull("description") ? jdata.getString("description"): null;
					// A missing avatars object throws here, which skips the save and the event and
					// only logs an error.
					ContactController.getInstance().getMyContact().setAvatarUrl(!jdata.getJSONObject("avatars").isNull("512") ? jdata.getJSONObject("avatars").getString("512") : null);
					ContactController.getInstance().getMyContact().setAvatarPath(!jdata.getJSONObject("avatars").isNull("128") ? jdata.getJSONObject("avatars").getString("128") : null);
					ContactController.getInstance().saveMyContact();
					SmsApp.getImageLoader().post(new AvatarChangeEvent(0L, ContactController.getInstance().getMyContact().userId));
				} catch (Exception e) {
					AppUtils.logError();
				}
			}
			@Override
			public final void onFailure(HttpResponse response) {
				// Posts the raw error body as an ApiErrorEvent, then logs the status, nickname and
				// error text.
				SmsApp.getImageLoader().post(new ApiErrorEvent(response.body));
				Preferences.init();
				// only report whether a token exists, never its value
				String error = "UserTask -> UpdateUser -> Failed -> statusCode : " +
						response.code +
						" -> gap_name : " + ContactController.getInstance().getMyContact().nickname +
						" -> Token : " +
						(TextUtils.isEmpty(Preferences.getString("PROPERTY_TOKEN", "")) ? "<none>" : "<redacted>") +
						" -> Exception : "+
						response.error;
				AppUtils.logException(new Exception(error));
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(UploadEvent uploadEvent) {
		try {
			// Other tags are ignored. Type 1 takes the failure path, type 2 the completion path,
			// and any other type does nothing.
			if (!uploadEvent.tag.startsWith("UserAvatar"))
				return;
			if (uploadEvent.type == 1) {
				AppUtils.logError();
				finishAvatarStep();
			} else if (uploadEvent.type == 2) {
				if (SmsApp.getImageLoader().isRegistered(this)) SmsApp.getImageLoader().unregister(this);
				// result stays 0 if the response cannot be parsed, so the update goes out without
				// an avatar. Only a positive result adds the whole data object as the avatar
				// string.
				int result = 0;
				JSONObject input = null;
				try {
					input = (new JSONObject(uploadEvent.response)).getJSONObject("data");
					result = input.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (result > 0) {
					params.put("avatar", input.toString());
				}
				sendUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
