package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The end-to-end sessions this device holds, by contact. EncryptionFragment reads the two identity
 * keys of a session from here; a contact without a session gives an empty state.
 */
public final class KeyManager {
    private static KeyManager instance;
    public final Store store = new Store();

    public static synchronized KeyManager getInstance() {
        if (instance == null)
            instance = new KeyManager();
        return instance;
    }

    public static final class Store {
        private final Map<ContactKey, SessionRecord> sessions = new HashMap<>();

        /** The session with this contact; a new empty one when there is none. */
        public synchronized SessionRecord lookup(ContactKey key) {
            SessionRecord record = sessions.get(key);
            return record != null ? record : new SessionRecord();
        }

        public synchronized void save(ContactKey key, SessionRecord record) {
            sessions.put(key, record);
        }
    }

    public static final class SessionRecord {
        public final SessionState state = new SessionState();
    }

    /** The identity keys of both sides; null until the session is set up. */
    public static final class SessionState {
        private PublicKeyData localKey;
        private PublicKeyData remoteKey;

        public PublicKeyData getLocalKey() {
            return localKey;
        }

        public PublicKeyData getRemoteKey() {
            return remoteKey;
        }

        public void setKeys(PublicKeyData localKey, PublicKeyData remoteKey) {
            this.localKey = localKey;
            this.remoteKey = remoteKey;
        }
    }
}
