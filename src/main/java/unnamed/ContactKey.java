package unnamed;

/**
 * Names an end-to-end session: the contact's id as text and its device id.
 */
public final class ContactKey {
    public final String name;
    public final int deviceId;

    public ContactKey(String name, int deviceId) {
        this.name = name;
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContactKey && ((ContactKey) other).name.equals(name) && ((ContactKey) other).deviceId == deviceId;
    }

    @Override
    public int hashCode() {
        return name.hashCode() ^ deviceId;
    }
}
