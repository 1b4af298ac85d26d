package unnamed;

/**
 * A titled header row between the sections of a search result list.
 */
public class SectionHeader {

    public final String title;

    public SectionHeader(String title) {
        this.title = title;
    }
}
