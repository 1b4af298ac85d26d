package unnamed;

/**
 * One column being laid out: how many items it holds, where its content ends and where the canvas
 * ends.
 */
final class LayoutState {
    int itemCount;
    int contentBottom;
    int canvasBottom;
}
