/*
 * Keeps emoji-related settings in a private SharedPreferences file named EmojiSettings. The static
 * accessors all read the preferences field, which only the constructor sets, so getInstance must
 * run once before any of them or they hit a null field.
 */
package unnamed;

import android.content.SharedPreferences;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Set;

public final class EmojiSettings {
    private static EmojiSettings instance;
    private static SharedPreferences preferences = null;

    private EmojiSettings() {
        preferences = SmsApp.appContext.getSharedPreferences("EmojiSettings", 0);
    }

    public static synchronized EmojiSettings getInstance() {
        if (instance == null)
            instance = new EmojiSettings();
        return instance;
    }

    // Stores the value with the editor method matching its type; other types are ignored
    public static void putValue(String key, Object value) {
        // Each call opens its own editor and commits it with apply, which queues the write instead
        // of finishing it before return.
        SharedPreferences.Editor editor = preferences.edit();
        if(value instanceof Integer)
            editor.putInt(key, ((Integer)value).intValue());
        else if(value instanceof String)
            editor.putString(key, (String) value);
        else if(value instanceof Boolean)
        	editor.putBoolean(key, ((Boolean) value).booleanValue());
        else if(value instanceof Long)
            editor.putLong(key, ((Long) value).longValue());
        else if(value instanceof Set)
        	editor.putStringSet(key, (Set<String>) value);

        editor.apply();
    }

    /**
     * Missing keys read as 0 here and as false in getBoolean.
     */
    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * Only stages the removal: the caller must apply or commit the returned editor for it to take
     * effect.
     */
    public static SharedPreferences.Editor removeKey(String key) {
        return preferences.edit().remove(key);
    }

}
