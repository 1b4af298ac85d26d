/*
 * Holds one true/false flag per kind of content. The flags start false and are set together
 * through setFlags.
 */
package unnamed;

/**
 * Which kinds of content a flavor's account keeps, as listed on the account screen.
 */
public final class StorageConfig {
    public boolean images;
    public boolean videos;
    public boolean audio;
    public boolean voice;
    public boolean files;
    public boolean contacts;
    public boolean locations;
    public boolean gifs;
    public boolean stickers;
    public boolean links;
    public boolean polls;

    /**
     * Sets ten of the eleven flags, in declaration order; polls is not among its arguments and
     * keeps whatever value it had.
     */
    public void setFlags(boolean images, boolean videos, boolean audio, boolean voice, boolean files,
                         boolean contacts, boolean locations, boolean gifs, boolean stickers, boolean links) {
        this.images = images;
        this.videos = videos;
        this.audio = audio;
        this.voice = voice;
        this.files = files;
        this.contacts = contacts;
        this.locations = locations;
        this.gifs = gifs;
        this.stickers = stickers;
        this.links = links;
    }
}
