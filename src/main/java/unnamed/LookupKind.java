package unnamed;

/**
 * What ChatroomManager.getGroupByKey looks a chat up by (its 1-based position in LookupKindSwitch.mapping).
 */
public final class LookupKind {
    public static final int GROUP_ID = 1;
    public static final int SERVICE_ID = 2;
    public static final int USER_ID = 3;
    public static final int HASH = 4;
    public static final int IDENTIFIER = 5;

    private LookupKind() {
    }
}
