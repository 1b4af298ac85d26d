package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.io.Serializable;

/**
 * A model kept as a JSON string: serialize writes this object's fields, deserialize reads a string into a new
 * instance of the same class, left in value (null when nothing could be read).
 */
public abstract class SerializableModel implements Serializable {
    protected transient Object value;

    public String serialize() {
        return SmsApp.getGson().toJson(this);
    }

    public void deserialize(final String s) {
        this.value = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                this.value = SmsApp.getGson().fromJson(s, getClass());
            } catch (Exception e) {
                EventLogger.logEvent("SerializableModel", "deserialize -> " + e);
            }
        }
    }
}
