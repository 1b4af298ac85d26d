package unnamed;

import com.pelbenix.messenger.R;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

public final class ThemeItem {
    public String name;
    public String path;
    public String label;

    /**
     * "Default", "Dark" and "BROWN" get localized names; any other name, null included, is returned
     * as is.
     */
    public final String getLocalizedName() {
        if ("Default".equals(name)) {
            return SmsApp.appContext.getString(R.string.theme_default);
        } else if ("Dark".equals(name)) {
            return SmsApp.appContext.getString(R.string.theme_dark);
        } else if ("BROWN".equals(name)) { // the key stays as stored; the list reads like the others
            return SmsApp.appContext.getString(R.string.theme_brown);
        }
        return name;
    }

    /**
     * label is not written. Returns null if a put fails.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("path", path);
            return json;
        } catch (Exception error) {
            return null;
        }
    }

    /**
     * Returns null for null input or a missing "name" or "path"; label stays null.
     */
    public static ThemeItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            ThemeItem theme = new ThemeItem();
            theme.name = json.getString("name");
            theme.path = json.getString("path");
            return theme;
        } catch (Exception error) {
            return null;
        }
    }
}
