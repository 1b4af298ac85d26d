package unnamed;

/**
 * The result of a market purchase.
 */
public class ResultEvent {
    public String type;
    public String status;
    public int id;
    public String source;

    public ResultEvent(String type, String status, int id) {
        this.type = type;
        this.status = status;
        this.id = id;
    }
}
