package unnamed;

/**
 * One sticker of a pack: its id and pack name, the emoji it stands for, its place in the pack,
 * and the JSON of its static and animated image sets ({"128":{"webp"},"512":{"webp"}}).
 */
public class Sticker {
    public String id;
    /** The name of the pack it belongs to. */
    public String name;
    public String emoji;
    public int seq;
    public long time;
    public String staticJson;
    public String animateJson;
    public String config;
    public String category;

    public void setTime(long time) {
        this.time = time;
    }

    /** The animated image set, as ComposeStickerListener reads it. */
    public String getAnimatedJson() {
        return animateJson;
    }
}
