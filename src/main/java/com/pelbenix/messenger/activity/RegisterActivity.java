/*
 * Hosts the login flow in an action bar layout built in code and, once the pin is verified, turns
 * the server login reply into stored credentials and a local profile before leaving for the next
 * screen. onCreate uses the actionBarLayout that getContentView assigns, so that method must run
 * first. The lifecycle callbacks forward to the same layout. VerifyCodeCallback calls
 * handleLoginToApp with the successful response; it writes preferences, fills ContactController's
 * own contact, starts background loads, opens MainActivity or RegUserInfoActivity, and finishes
 * this activity.
 */
package com.pelbenix.messenger.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelbenix.messenger.BuildConfig;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ContactController;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BaseCaptionEnterView;
import unnamed.CafeBazaarProductsLoader;
import unnamed.CategoryLoader;
import unnamed.UserProfile;
import unnamed.ContactsSyncStartEvent;
import unnamed.DataManager;
import unnamed.DeviceSettingsManager;
import unnamed.Preferences;
import unnamed.HttpResponse;
import unnamed.ConnectionManager;
import unnamed.StickerManager;
import unnamed.AbuseReporter;
import unnamed.SupportSettingsLoader;
import unnamed.WalletLoader;

/**
 * Activity hosting the registration views.
 */
public class RegisterActivity extends BaseActivity {
	private ActionBarLayout actionBarLayout;
	private RegisterActivity$LoginActivity loginActivity;
	private ArrayList<BaseCaptionEnterView> fragmentList = new ArrayList<>();

	@Override
	protected final int getLayoutResId() {
		return 0;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected final View getContentView() {
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setId(R.id.fragment_container);
		// consumeTouch always returns true, so touches that no child handles stop at this
		// container.
		frameLayout.setOnTouchListener((v, event) -> consumeTouch(v, event));

		frameLayout.setOnKeyListener((v, keyCode, event) -> handleMenuKey(v, keyCode, event));
		actionBarLayout = new ActionBarLayout(this);
		frameLayout.addView(actionBarLayout);
		// The same list is cleared and dropped in onDestroy.
		actionBarLayout.init(fragmentList);

		actionBarLayout.setDelegate(new RegisterActionBarCallbacks(this));
		return frameLayout;
	}

	/**
	 * Only the menu key is forwarded, as a key-up, to the action bar. Returning false in every
	 * case leaves the event unconsumed.
	 */
	private boolean handleMenuKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			actionBarLayout.onKeyUp(keyCode, event);
		}

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login screen is the root of the stack. RegisterActionBarCallbacks finishes the activity when
		// back is pressed with one or no fragments left.
		loginActivity = new RegisterActivity$LoginActivity(this);
		actionBarLayout.presentFragment(loginActivity, true);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		actionBarLayout.onLowMemory();
	}

	@Override
	public void onBackPressed() {
		actionBarLayout.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		actionBarLayout.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		actionBarLayout.onResume();
	}

	@Override
	public void onDestroy() {
		// The login page is destroyed before the list and references are dropped, and
		// super.onDestroy runs last.
		loginActivity.onFragmentDestroy();
		fragmentList.clear();
		fragmentList = null;
		actionBarLayout = null;
		loginActivity = null;
		super.onDestroy();
	}

	/**
	 * On login successful.
	 * @param response HttpResponse
	 */
	public final void handleLoginToApp(HttpResponse response) {
		try {
			AppUtils.onLoginStart();
			// A missing required field (data, clientId, token, mqtt_server, userId, mobile,
			// existed, avatars) throws. The catch only logs, so nothing after the failing read
			// runs and the activity stays open.
			JSONObject result = new JSONObject(response.body);
			JSONObject data = result.getJSONObject("data");
			String clientId = data.getString("clientId");
			String token = data.getString("token");
			String mqttServer = data.getString("mqtt_server");
			String userId = data.getString("userId");
			String mobile = data.getString("mobile");
			String sipPassword = "";
			if (data.has("sip_password") && !data.isNull("sip_password"))
				sipPassword = data.getString("sip_password");
			// mqtt protocol
			if (data.has("protocol")) {
				// Only a protocol equal to mqtt, in any case, turns MQTT on. A null or absent
				// protocol turns it off, and every branch marks the protocol as received.
				if (!data.isNull("protocol")) {
					String protocol = data.getString("protocol");
					ConnectionManager.getInstance().setUseMqtt(protocol.equalsIgnoreCase("mqtt"));
					ConnectionManager.getInstance().setProtocolReceived(true);
				} else {
					ConnectionManager.getInstance().setUseMqtt(false);
					ConnectionManager.getInstance().setProtocolReceived(true);
				}
			} else {
				ConnectionManager.getInstance().setUseMqtt(false);
				ConnectionManager.getInstance().setProtocolReceived(true);
			}

			// store credentials
			Preferences.getInstance().put("PROPERTY_TOKEN", (Object) token);
			// The login token doubles as the MQTT password.
			Preferences.getInstance().put("MQTT_PASSWORD", (Object) token);
			Preferences.getInstance().put("MQTT_CLIENTID", (Object) clientId);
			Preferences.getInstance().put("MQTT_USERID", (Object) userId);
			Preferences.getInstance().put("MQTT_SERVER_ADDRESS", (Object) mqttServer);
			Preferences.getInstance().put("SIP_PASSWORD", (Object) sipPassword);

			// The mobile returned by the server overwrites the number that PhoneSubmitCallback
			// stored.
			Preferences.getInstance().put("PHONE_NUMBER", (Object) mobile);

			AppUtils.onCredentialsSaved();

			// now we have our user account
			boolean existed = data.getBoolean("existed");

			// A fresh profile replaces any earlier own contact. The nickname is read only for
			// existing accounts, so a new account keeps the default.
			ContactController.getInstance().myContact = new UserProfile();
			ContactController.getInstance().getMyContact().mobile = mobile;
			// A non-numeric userId makes parseInt throw, and the catch is reached after the
			// credentials are already saved.
			ContactController.getInstance().getMyContact().userId = Integer.parseInt(userId);
			if (existed) ContactController.getInstance().getMyContact().nickname = !data.isNull("nickname") ? data.getString("nickname") : null;
			// The avatars object must exist. Its 512 entry becomes the URL and its 128 entry the
			// path, each null when the entry is absent or JSON null, since isNull covers both
			// cases.
			ContactController.getInstance().getMyContact().setAvatarUrl(!data.getJSONObject("avatars").isNull("512") ? data.getJSONObject("avatars").getString("512") : null);
			ContactController.getInstance().getMyContact().setAvatarPath(!data.getJSONObject("avatars").isNull("128") ? data.getJSONObject("avatars").getString("128") : null);
			ContactController.getInstance().getMyContact().username = data.has("username") && !data.isNull("username") ? data.getString("username") : null;
			ContactController.getInstance().getMyContact().description = data.has("description") && !data.isNull("description") ? data.getString("description") : null;
			ContactController.getInstance().saveMyContact();
			AppUtils.onProfileSaved();

			// Two detail fetches, with arguments 3 and 1; both listeners pass the loaded contact
			// to MessageParser.postUpdate.
			ContactController.getInstance().fetchContactDetails(3, new FirstContactDetailsListener(this));
			ContactController.getInstance().fetchContactDetails(1, new SecondContactDetailsListener(this));

			StickerManager.scheduleMyStickersSync();
			new WalletLoader();
			new SupportSettingsLoader();
			CafeBazaarProductsLoader.fetchProducts();
			CategoryLoader.fetchCategory("services");
			CategoryLoader.fetchCategory("stickers");
			AbuseReporter.fetchAbuseSections();

			ContactController.getInstance().registerObserver();

			// An existing user with a nickname goes to the main screen, others to profile setup
			if (existed && !TextUtils.isEmpty(ContactController.getInstance().getMyContact().nickname)) {
				// goto main activity
				startActivity(new Intent(SmsApp.appContext, MainActivity.class));
				// The sync-start event is posted on the main handler 200 ms after MainActivity is
				// started.
				SmsApp.mainHandler.postDelayed(RegisterActivity::postSessionReady, 200L);
			} else {
				// goto update profile activity
				Intent intent = new Intent(SmsApp.appContext, RegUserInfoActivity.class);
				// flag whether the user already existed
				intent.putExtra("isUserExisted", existed);
				// New accounts, and existing ones with an empty nickname, go to profile setup with
				// isUserExisted set, and contact sync starts with a null list.
				this.startActivity(intent);
				// sync contacts
				ContactController.getInstance().syncContacts((List) null);
			}

			// The pas flavor loads a whitelist instead of fetching contacts, the same flavor check
			// that PhoneSubmitCallback uses for paging.
			if ("pas".equalsIgnoreCase(AppSettings.getInstance().flavor)) {
				ContactController.getInstance().loadWhiteListAsync();
			} else {
				ContactController.getInstance().fetchContacts();
			}

			// close register activity
			this.finish();
			// finish() does not stop this method, so these calls still run.
			// BlacklistReloadCallback reloads the blacklist on any successful device-settings
			// reply.
			DataManager.getInstance();
			DeviceSettingsManager.getInstance().fetchDeviceSettings(new BlacklistReloadCallback(this));

			SmsApp.isDebug = BuildConfig.DEBUG;
		} catch (Exception e) {
			AppUtils.logError(RegisterActivity.class, "handleLoginToApp");
		}
	}

	/**
	 * Posts a contacts sync start event.
	 */
	private static void postSessionReady() {
		SmsApp.getImageLoader().post(new ContactsSyncStartEvent());
	}

	private static boolean consumeTouch(View v, MotionEvent event) {
		return true;
	}
}
