package unnamed;

/**
 * A colour picked in a colour dialog, with the dialog's tag.
 */
public class ColorSelectedEvent {
    public String key;
    public int color;

    public ColorSelectedEvent(String key, int color) {
        this.key = key;
        this.color = color;
    }
}
