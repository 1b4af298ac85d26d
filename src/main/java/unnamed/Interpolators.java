package unnamed;

/**
 * How a tab strip's indicator moves between two tabs while the pager scrolls: given the scroll
 * offset (0 to 1), how far its left and right edges have gone.
 */
public abstract class Interpolators {
    /** The indicator stretches: its leading edge runs ahead and its trailing edge catches up. */
    public static final Interpolators DEFAULT = new Interpolators() {
        @Override
        public float getLeftEdge(float offset) {
            return (float) (1.0 - Math.cos(offset * Math.PI / 2.0));
        }

        @Override
        public float getRightEdge(float offset) {
            return (float) Math.sin(offset * Math.PI / 2.0);
        }
    };

    /** Both edges move together. */
    public static final Interpolators LINEAR = new Interpolators() {
        @Override
        public float getLeftEdge(float offset) {
            return offset;
        }

        @Override
        public float getRightEdge(float offset) {
            return offset;
        }
    };

    public abstract float getLeftEdge(float offset);

    public abstract float getRightEdge(float offset);
}
