package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelbenix.messenger.app.SmsApp;


/**
 * The app's one key-value store, kept in the default shared preferences. Every part of the app
 * reads and writes its keys through these static members; init() and getInstance() make sure the
 * store is open and hand back the holder so that calls can be chained.
 */
public class Preferences {
    private static Preferences instance;
    private static SharedPreferences store;

    public static synchronized Preferences init() {
        if (instance == null) {
            instance = new Preferences();
        }
        if (store == null) {
            store = PreferenceManager.getDefaultSharedPreferences(SmsApp.appContext);
        }
        return instance;
    }

    public static Preferences getInstance() {
        return init();
    }

    private static SharedPreferences store() {
        init();
        return store;
    }

    /**
     * Stores a value under its own type; null removes the key, and any other object is kept as its
     * string form.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = store().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static void putObject(String key, Object value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    /**
     * Reads a key as the type of its default. A value stored under another type is converted where
     * that makes sense (numbers between widths, anything to its string); otherwise the default is
     * returned.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        Object value = store().getAll().get(key);
        if (value == null || defaultValue == null) {
            return value == null ? defaultValue : (T) value;
        }
        try {
            if (defaultValue instanceof String) {
                return (T) value.toString();
            }
            if (defaultValue instanceof Boolean) {
                return (T) (value instanceof Boolean ? value : Boolean.valueOf(value.toString()));
            }
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
            }
            if (defaultValue instanceof Long) {
                return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
            }
            if (defaultValue instanceof Float) {
                return (T) Float.valueOf(value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString()));
            }
            return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return get(key, defaultValue);
    }

    public static boolean contains(String key) {
        return store().contains(key);
    }

    public static void remove(String key) {
        store().edit().remove(key).apply();
    }

    public static void clear() {
        store().edit().clear().apply();
    }

}
