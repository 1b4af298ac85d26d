/*
 * Carries draft or link-preview data stored as a string through SerializableModel's serialize and
 * deserialize. deserialize parses into the inherited value and copies the message fields (type,
 * text, preview, media URL, sender, extra, title) back onto this object. save does the same and
 * then also copies the link-preview fields. toJson simply returns serialize.
 */
package unnamed;

public final class DraftSaver extends SerializableModel {
    public String text;
    public String senderName;
    public String messageType;
    public String preview;
    public String mediaUrl;
    public String extra;
    public String title;
    /** A link preview (ControllerOpenGraph): the site's icon and description, and the page's image. */
    public String favicon;
    public String description;
    public String image;

    public final void setPreview(final String preview) {
        this.preview = preview;
    }

    @Override
    public final String serialize() {
        return super.serialize();
    }

    @Override
    public final void deserialize(final String s) {
        super.deserialize(s);
        // When the inherited value is null, the fields here are left as they were.
        if (this.value != null) {
            final DraftSaver value = (DraftSaver)this.value;
            this.messageType = value.messageType;
            this.text = value.text;
            this.preview = value.preview;
            this.mediaUrl = value.mediaUrl;
            this.senderName = value.senderName;
            this.extra = value.extra;
            this.title = value.title;
        }
    }

    public final void setImage(final String image) {
        this.image = image;
    }

    public final String toJson() {
        return serialize();
    }

    /**
     * Takes the fields of a preview kept as JSON (toJson).
     */
    public final void save(final String json) {
        // deserialize already copies title, but description, favicon and image are copied only
        // here, so a link preview must be loaded through save to get them back.
        deserialize(json);
        if (this.value != null) {
            final DraftSaver value = (DraftSaver) this.value;
            this.title = value.title;
            this.description = value.description;
            this.favicon = value.favicon;
            this.image = value.image;
        }
    }
}
