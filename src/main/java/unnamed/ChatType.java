package unnamed;

/**
 * Kind of chat a lookup in ChatroomManager is made for.
 */
public enum ChatType {
    GROUP, SERVICE
}
