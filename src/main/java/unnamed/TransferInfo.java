package unnamed;

/**
 * Holds group data together with a sender entity and an int target.
 */
public class TransferInfo {

    @chi(a = "data")
    public GroupInfo data;

    @chi(a = "from")
    public EntityId from;

    @chi(a = "to")
    public int to;

}
