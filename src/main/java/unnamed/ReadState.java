/*
 * Serializable, cloneable holder of a key with a sequence number and timestamp.
 */
package unnamed;

import java.io.Serializable;

public final class ReadState implements Serializable, Cloneable {

    public String key;
    public long sequence;
    public long timestamp;
}
