package unnamed;

/**
 * Maps a LookupKind to the case of ChatroomManager.getGroupByKey that handles it.
 */
final class LookupKindSwitch {
    static final int[] mapping = { 1, 2, 3, 4, 5 };

    private LookupKindSwitch() {
    }
}
