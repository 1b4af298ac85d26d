package unnamed;

final class LayoutMeasurer {
    /**
     * The space left below the content, never negative.
     */
    static int getFreeSpace(LayoutState state) {
        return Math.max(0, state.canvasBottom - state.contentBottom);
    }
}
