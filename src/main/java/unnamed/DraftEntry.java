/*
 * Plain holder pairing a draft's text with its DraftSaver and an id; the no-argument constructor
 * leaves all three unset.
 */
package unnamed;

public final class DraftEntry {
    public int id;
    public String text;
    public DraftSaver draft;

    public DraftEntry() {
    }

    public DraftEntry(final String text, final DraftSaver draft) {
        this.text = text;
        this.draft = draft;
    }
}
