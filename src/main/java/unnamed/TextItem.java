package unnamed;

/**
 * A row of a mixed list that only shows a text, such as the "Remove Admin" row at the end of the admin list.
 */
public final class TextItem {
    public final String text;

    public TextItem(String text) {
        this.text = text;
    }
}
