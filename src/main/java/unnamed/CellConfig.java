package unnamed;

/** How ChatAdapter's cells take touches: during selection a tap selects. */
public class CellConfig {
    /** True while the chat's selection bar is shown. */
    public boolean selectionMode;
    /** Whether a tap on a cell's media and sticker views counts at once (GestureTouchListener's tap-only). */
    public boolean allowLongPress = true;
}
