/*
 * Saves a feedback token under a fixed key in a private SharedPreferences file, overwriting any
 * earlier token.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class FeedbackTokenStore {
	
	public SharedPreferences preferences;
	private SharedPreferences feedbackPreferences;
	
	FeedbackTokenStore(byte marker) {
		this();
	}
	
	private FeedbackTokenStore() {
	}
	
	/**
	 * A null context makes this do nothing; apply() updates the in-memory preferences at once and
	 * writes to disk in the background.
	 */
	public final void saveToken(Context context, String token) {
		if (context != null) {
			feedbackPreferences = context.getSharedPreferences("net.hockeyapp.android.prefs_feedback_token", Context.MODE_PRIVATE);
			if (feedbackPreferences != null) {
				SharedPreferences.Editor editor = feedbackPreferences.edit();
				editor.putString("net.hockeyapp.android.prefs_key_feedback_token", token);
				editor.apply();
			}
		}
	}
}
