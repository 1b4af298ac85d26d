/*
 * Tracks which conversations are pinned without keeping state between calls: every query rereads
 * the PinnedConvs preference and every change rewrites it. pin and unpin act only when the pinned
 * state would actually change, and they call the listener only after a successful write. When
 * cameFromLocal is true they also send the new state through MqttCommands, even if the local write
 * failed; with false no MQTT message is sent. setPinned toggles by checking isPinned first.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.LazyKt;
import kotlin.Lazy;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps pinned conversation ids in Preferences under PinnedConvs as
 * {"data":{"userId":...,"groupIds":[...]}}.
 */
public final class ControllerPinToTop {
    /**
     * Companion exposing getInstance, backed by instanceLazy and PinToTopHolder.
     */
    public static final ChatController Companion = new ChatController((byte) 0);
    private static final Lazy instanceLazy = LazyKt.lazy((Function0) InstanceFactory.INSTANCE);
    /**
     * Reused by getPinnedIds, which clears and refills it on each call, so a list already returned
     * changes under its caller when getPinnedIds runs again.
     */
    private final ArrayList<Long> pinnedIds = new ArrayList<>();
    private final String tag = "ControllerPinToTop";

    public static final Lazy getLazy() {
        return instanceLazy;
    }

    public static ControllerPinToTop getInstance() {
        return ChatController.getInstance();
    }

    /** A pin or unpin that came from the server ("pin"/"unpin" messages). */
    public final void pinChat(long convId, boolean cameFromLocal, CallbackListener listener) {
        pin(convId, cameFromLocal, listener);
    }

    public final void unpinChat(long convId, boolean cameFromLocal, CallbackListener listener) {
        unpin(convId, cameFromLocal, listener);
    }

    /** A deleted chat leaves the pinned list. */
    public final void remove(long convId, boolean cameFromLocal, CallbackListener listener) {
        unpin(convId, cameFromLocal, listener);
    }

    /**
     * Parses groupIds from the stored record; an empty preference yields an empty list, and a
     * parse error is logged and leaves whatever ids were read before it.
     */
    public final List<Long> getPinnedIds() {
        Preferences.init();
        String pinnedConvs = Preferences.getString("PinnedConvs", "");
        this.pinnedIds.clear();

        try {
            if (!TextUtils.isEmpty((CharSequence) pinnedConvs)) {
                JSONObject pinnedObject = new JSONObject(pinnedConvs);
                JSONArray dataArray = pinnedObject.getJSONObject("data").getJSONArray("groupIds");
                int i = 0;

                for (int count = dataArray.length(); i < count; ++i) {
                    this.pinnedIds.add(dataArray.getLong(i));
                }
            }
        } catch (Exception e) {
            EventLogger.logEvent(tag, e.getMessage());
        }

        return (List<Long>) this.pinnedIds;
    }

    /** Unpins a pinned chat and pins any other. */
    public final void setPinned(long convId, boolean cameFromLocal, CallbackListener listener) {
        if (isPinned(convId))
            unpin(convId, cameFromLocal, listener);
        else
            pin(convId, cameFromLocal, listener);
    }

    /**
     * Rereads preferences on each call, so pin and unpin always decide from the latest stored
     * state.
     */
    public final boolean isPinned(long convId) {
        return this.getPinnedIds().contains(convId);
    }

    public final void pin(final long convId, boolean cameFromLocal, CallbackListener listener) {
        // Pinning only an absent id keeps the list free of duplicates. Nothing is written when
        // PinnedConvs is empty, because the code appends to an existing record and never creates
        // one. Example: {"data":{"userId":"u","groupIds":[5,7]}} pinned with 9 becomes groupIds
        // [5,7,9].
        if (!this.isPinned(convId)) {
            Preferences.init();
            String pinnedConvs = Preferences.getString("PinnedConvs", "");

            try {
                if (!TextUtils.isEmpty((CharSequence) pinnedConvs)) {
                    JSONObject pinnedObject = new JSONObject(pinnedConvs);
                    String userId = pinnedObject.getJSONObject("data").getString("userId");
                    JSONArray allIdsArray = pinnedObject.getJSONObject("data").getJSONArray("groupIds");
                    allIdsArray.put(convId);
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("userId", userId);
                    dataObject.put("groupIds", allIdsArray);
                    pinnedObject.put("data", dataObject);
                    Preferences.init();
                    Preferences.put("PinnedConvs", (Object) pinnedObject.toString());
                    Preferences.init();
                    // Set true on each successful pin; unpin never clears it.
                    Preferences.put("ShowPinnedConvs", Boolean.TRUE);
                    if (listener != null) {
                        listener.call();
                    }
                }
            } catch (Exception e) {
                EventLogger.logEvent(tag, e.getMessage());
            } finally {
                // The finally block sends the MQTT update whether the local write succeeded,
                // failed or was skipped because PinnedConvs was empty; errors from
                // ChatroomManager.getGroup or the send are logged.
                if (cameFromLocal) {
                    try {
                        MqttCommands.getInstance();
                        MqttCommands.setPinned(ChatroomManager.getGroup(convId), true);
                    } catch (Exception e) {
                        EventLogger.logEvent(tag, e.getMessage());
                    }
                }
            }
        }

    }

    public final void unpin(final long convId, boolean cameFromLocal, CallbackListener listener) {
        // An id that is not pinned causes no write, no listener call and no MQTT update.
        if (this.isPinned(convId)) {
            Preferences.init();
            CharSequence pinnedConvs = (CharSequence) Preferences.getString("PinnedConvs", "");
            JSONArray allIdsArray = new JSONArray();

            try {
                if (!TextUtils.isEmpty(pinnedConvs)) {
                    JSONObject pinnedObject = new JSONObject((String) pinnedConvs);
                    // pinnedConvs is reused to hold the userId, which is written back unchanged.
                    pinnedConvs = pinnedObject.getJSONObject("data").getString("userId");
                    JSONArray idsArray = pinnedObject.getJSONObject("data").getJSONArray("groupIds");
                    int i = 0;

                    // Copies every id except convId into a fresh array, which also drops any
                    // repeated copies of it. Example: groupIds [5,7,9] unpinned with 7 becomes
                    // [5,9].
                    for (int count = idsArray.length(); i < count; ++i) {
                        long listId = idsArray.getLong(i);
                        if (convId != idsArray.getLong(i)) {
                            allIdsArray.put(listId);
                        }
                    }

                    JSONObject dataObject = new JSONObject();
                    dataObject.put("userId", pinnedConvs);
                    dataObject.put("groupIds", allIdsArray);
                    pinnedObject.put("data", dataObject);
                    Preferences.init();
                    Preferences.put("PinnedConvs", (Object) pinnedObject.toString());
                    if (listener != null) {
                        listener.call();
                    }
                }
            } catch (Exception e) {
                EventLogger.logEvent(tag, e.getMessage());
            } finally {
                // As in pin, the MQTT update is sent even when the local rewrite failed.
                if (cameFromLocal) {
                    try {
                        MqttCommands.getInstance();
                        MqttCommands.setPinned(ChatroomManager.getGroup(convId), false);
                    } catch (Exception e) {
                        EventLogger.logEvent(tag, e.getMessage());
                    }
                }
            }
        }

    }


    /**
     * Initializer for instanceLazy; the lazy calls it once and caches PinToTopHolder's controller.
     */
    static final class InstanceFactory extends Lambda implements Function0 {
        public static final InstanceFactory INSTANCE;

        @Override
        public final Object invoke() {
            return PinToTopHolder.get();
        }

        static {
            InstanceFactory factory = new InstanceFactory();
            INSTANCE = factory;
        }

        InstanceFactory() {
            super(0);
        }
    }
}
