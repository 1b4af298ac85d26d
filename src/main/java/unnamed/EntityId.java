package unnamed;

/**
 * Wraps a single int id, which is 0 when never assigned.
 */
public final class EntityId {

    @chi(a = "id")
    public int id;

}
