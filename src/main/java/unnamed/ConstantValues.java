package unnamed;

/**
 * What a link names, as LinkResolver's linkType and ChatroomManager.findChat's kind: a group join
 * hash or a group, channel or user identifier.
 */
public final class ConstantValues {
    public static final int HASH = 1;
    public static final int IDENTIFIER = 2;
}
