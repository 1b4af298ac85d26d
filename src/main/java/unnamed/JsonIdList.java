/*
 * Keeps an ordered list of long ids as a JSONArray with a JSON string copy, and persists the
 * string through MessageDatabase. The array is transient, so after Java deserialization getArray
 * rebuilds it from json, or from the database when json is empty. Each mutating method changes the
 * array, then copies it into json before saveAsync, so the saved string matches the array.
 */
package unnamed;

import android.os.Build;

import com.pelbenix.messenger.app.SmsApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonIdList implements Serializable {

    public transient JSONArray array;
    public String json;
    public long lastUpdated;

    /**
     * Lazily builds the array from the cached json, loading it from the database when no json is cached.
     */
    public JSONArray getArray() {
        // A parse failure is printed and swallowed, and the return in finally hands back the array
        // as it stands, null when nothing was built yet.
        try {
            if (array == null) {
                if (json != null && !json.isEmpty()) {
                    array = new JSONArray(json);
                } else {
                    MessageDatabase dataManager = SmsApp.dataManager;
                    json = dataManager.loadIdList(lastUpdated);
                    if (json != null && !json.isEmpty()) {
                        array = new JSONArray(json);
                    } else {
                        array = new JSONArray();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return array;
        }
    }

    /**
     * Leaves a non-null empty array, so the next getArray neither parses nor reads the database.
     */
    public void clear() {
        array = new JSONArray();
        json = null;
    }

    /**
     * Synchronized. Adds [id] only when [messageId] is one of the [entries].
     */
    public void addToArray(JSONArray entries, int messageId, long id, long lastUpdated) {
        if (entries == null) return;

        synchronized (this) {
            // lastUpdated is set before the search, so it changes even when messageId is absent
            // and nothing is added.
            this.lastUpdated = lastUpdated;

            boolean found = false;

            try {
                for (int i = 0; i < entries.length(); i++) {
                    if (entries.getInt(i) == messageId) {
                        found = true;
                        break;
                    }
                }

                if (!found) return;

                getArray().put(id);

                this.json = this.array.toString();

                saveAsync(this);

            } catch (JSONException e) {
            }
        }

    }


    /**
     * Starts a new thread per call and saves only the first argument; the caller returns before
     * the write finishes.
     */
    public void saveAsync(final JsonIdList... cacheHolder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageDatabase.saveIdList(cacheHolder[0]);
            }
        }).start();
    }

    public void removeAt(int index, boolean save) {

        synchronized (this) {

            try {
                if (Build.VERSION.SDK_INT >= 19) {
                    // The field is used directly here, so the array must already have been built
                    // by getArray.
                    array.remove(index);
                } else {
                    // Older releases lack JSONArray.remove, so items are copied as strings, one is
                    // dropped and a new array replaces the old; getLong still reads the numeric
                    // strings.
                    ArrayList<String> arrayList = new ArrayList<>();
                    JSONArray jSONArray = getArray();
                    int length = jSONArray.length();
                    if (jSONArray != null) {
                        for (int i = 0; i < length; i++) {
                            Object item = jSONArray.get(i);
                            arrayList.add(item.toString());
                        }
                    }
                    arrayList.remove(index);

                    JSONArray remaining = new JSONArray(arrayList);

                    json = remaining.toString();
                    array = remaining;
                }

                // save false lets a loop remove several items and save once; exceptions such as an
                // index out of range are swallowed.
                if (!save) return;
                json = array.toString();
                saveAsync(this);

            } catch (Exception e) {
            }

        }
    }


    /**
     * Removes every id less than or equal to [from]
     */
    public void removeOlderThan(long from) {
        try {
            // Walks from the end so a removal never shifts an index not yet checked. Example: [5,
            // 9, 12] with from 9 removes index 1, then index 0, leaving [12].
            for (int i = getArray().length() - 1; i >= 0; i--) {
                if (getArray().getLong(i) <= from) {
                    removeAt(i, false);
                }
            }
        } catch (Exception e) {
            // On any failure the whole list is emptied; finally then saves once either way.
            clear();
        } finally {
            json = array.toString();
            saveAsync(this);
        }
    }

    public void removeValue(long remove) {
        try {
            // Removes every occurrence of the value, not just the first.
            for (int i = getArray().length() - 1; i >= 0; i--) {
                if (getArray().getLong(i) == remove) {
                    removeAt(i, false);
                }
            }
        } catch (Exception e) {
            clear();
        } finally {
            json = array.toString();
            saveAsync(this);
        }
    }

    public int size() {
        synchronized (this) {
            if (getArray().length() > 0) {
                return getArray().length();
            }
        }
        return 0;
    }

    /**
     * Sorts ascending by numeric value, so [30, 10, 20] becomes [10, 20, 30], then refills the
     * cleared array and saves. A non-numeric entry throws JSONException before anything changes.
     */
    public void sortIds() throws JSONException {
        if (getArray().length() == 0) return;

        List list = new ArrayList();

        for (int i = 0; i < getArray().length(); i++) {
            list.add(getArray().getLong(i));
        }
        Collections.sort(list,new Comparator() {
            @Override
            public int compare(Object o, Object t1) {

                return ((Long) o).compareTo((Long) t1);
            }
        });

        clear();

        for (int j = 0; j < list.size(); j++) {
            getArray().put(list.get(j));
        }

        json = array.toString();
        saveAsync(this);
    }

    public boolean containsId(long messageId) {

        synchronized (this) {
            try {
                // Linear scan from the end; a read failure counts as not found.
                for (int i = getArray().length() - 1; i >= 0; i--) {
                    if (getArray().getLong(i) == messageId) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }

            return false;
        }
    }
}
