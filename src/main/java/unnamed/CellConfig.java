package unnamed;

/** How ChatAdapter's cells take touches: during selection a tap selects, and long press may be off. */
public class CellConfig {
    /** True while the chat's selection bar is shown. */
    public boolean selectionMode;
    /** Whether media and sticker views of a cell react to a long press. */
    public boolean allowLongPress = true;
}
