/*
 * Abstract cache entry with a flag, a timestamp, and integer order and flags fields.
 */
package unnamed;

public abstract class CacheEntry extends FlagHolder {
    public long timestamp;
    public int order, flags;
}
