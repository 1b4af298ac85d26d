/*
 * Name with a timestamp and an enabled flag; the two-argument constructor sets enabled to true,
 * while the no-argument one leaves it false.
 */
package unnamed;

public final class TimestampedName {
    public String name;
    public boolean enabled;
    public long timestamp;

    public TimestampedName() {
    }

    public TimestampedName(final String name, final long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
        this.enabled = true;
    }
}
