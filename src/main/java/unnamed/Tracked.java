package unnamed;

import java.util.ArrayList;

/**
 * A value tracked under the ids of the persisted entries that belong to it. current() is the one
 * tracked last, or null when none is.
 */
final class Tracked<T> {
    private static Tracked<?> current;
    final T value;
    private final ArrayList<Long> key;

    Tracked(T value, ArrayList<Long> key) {
        this.value = value;
        this.key = key;
        current = this;
    }

    ArrayList<Long> getKey() {
        return key;
    }

    static Tracked<?> current() {
        return current;
    }
}
