package unnamed;

/**
 * The row click listener under the name the service chat uses.
 */
public interface ItemClickListener2 extends ItemPressListener {
}
