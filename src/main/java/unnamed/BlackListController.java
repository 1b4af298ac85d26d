package unnamed;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The users this user has blocked. The ids are kept in the preference BLACKLIST, read at start,
 * and a change made here is sent to the server as a block or unblock command when asked.
 */
public final class BlackListController {
    public static final Companion Companion = new Companion();

    public final Set<Integer> blacklist = Collections.synchronizedSet(new HashSet<Integer>());

    public static final class Companion {
        private BlackListController instance;

        public synchronized BlackListController getInstance() {
            if (instance == null) {
                instance = new BlackListController();
            }
            return instance;
        }
    }

    /** Reads the stored ids. */
    public void init() {
        loadBlacklist();
    }

    /** Replaces the ids in memory with the stored ones. */
    public void loadBlacklist() {
        String stored = Preferences.getString("BLACKLIST", "");
        synchronized (blacklist) {
            blacklist.clear();
            for (String id : TextUtils.split(stored, ",")) {
                blacklist.add(Integer.valueOf(id));
            }
        }
    }

    public boolean isBlocked(int userId) {
        return blacklist.contains(userId);
    }

    /** BlackListFragment's name for setBlocked. */
    public void changeBlockStatus(int userId, boolean blocked, boolean notifyServer, CallbackListener listener) {
        setBlocked(userId, blocked, notifyServer, listener);
    }

    /**
     * Blocks or unblocks a user, stores the list and the user's blocked flag, and with notifyServer also sends the command;
     * the listener is told once that is done.
     */
    public void setBlocked(int userId, boolean blocked, boolean notifyServer, CallbackListener listener) {
        if (blocked) {
            blacklist.add(userId);
        } else {
            blacklist.remove(userId);
        }
        synchronized (blacklist) {
            Preferences.put("BLACKLIST", TextUtils.join(",", blacklist));
        }
        // the block list screen reads the stored users (MessageDatabase.getBlockedUsers)
        if (blocked) {
            MessageDatabase.addBlockedUser(userId);
        } else {
            MessageDatabase.deleteBlockedUser(userId);
        }
        if (notifyServer) {
            try {
                // getInstance makes the generator of the request identifiers that setBlocked draws from
                MqttCommands.getInstance();
                MqttCommands.setBlocked(userId, blocked);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
        if (listener != null) {
            listener.onDone();
        }
    }
}
