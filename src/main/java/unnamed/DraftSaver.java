package unnamed;

public final class DraftSaver extends SerializableModel {
    public String text;
    public String senderName;
    public String messageType;
    public String preview;
    public String mediaUrl;
    public String extra;
    public String title;

    public final void setPreview(final String preview) {
        this.preview = preview;
    }

    @Override
    public final String serialize() {
        return super.serialize();
    }

    /**
     * After the base class parses the string, copies every field from the parsed instance into
     * this one. If nothing was parsed, the current fields stay unchanged.
     */
    @Override
    public final void deserialize(final String s) {
        super.deserialize(s);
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
}
