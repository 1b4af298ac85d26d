package unnamed;

import android.text.TextUtils;

/**
 * The media tags of a message (ChatMessage.getMediaInfo): artist, album and album art from its audio info, and whether
 * the media has a source to show (a local path or a url).
 */
public class MediaInfo {
    private final ChatMessage message;
    public String artistName;
    public String albumName;
    public String albumArtUri;

    public MediaInfo(ChatMessage message) {
        this.message = message;
        AudioItem item = message.getAudioItem();
        artistName = item.artist;
        albumName = item.title;
        albumArtUri = item.cover;
    }

    public boolean hasAlbumArt() {
        return !TextUtils.isEmpty(albumArtUri);
    }

    public boolean isReady() {
        return !TextUtils.isEmpty(message.mediaPath) || !TextUtils.isEmpty(message.url);
    }
}
