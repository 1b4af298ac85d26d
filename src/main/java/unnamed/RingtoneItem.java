package unnamed;

/**
 * A notification sound of the device (title and content uri), as ManagerRegistry lists them.
 */
public class RingtoneItem {
    public final String title;
    public final String uri;

    public RingtoneItem(String title, String uri) {
        this.title = title;
        this.uri = uri;
    }
}
