package unnamed;

import android.media.MediaPlayer;

/**
 * Plays Opus voice notes (MusicController's isCurrentOpusVoice tracks) through the platform's
 * MediaPlayer, which decodes Ogg Opus. Positions are in milliseconds; seekTo takes microseconds.
 */
public final class AudioEngine {
    private static final AudioEngine instance = new AudioEngine();
    public final Player player = new Player();

    public static AudioEngine getInstance() {
        return instance;
    }

    public boolean isPlaying() {
        return player.mediaPlayer != null && player.mediaPlayer.isPlaying();
    }

    /** Plays the file at path from its start; a file that can't be played leaves nothing playing. */
    public void play(String path) {
        reset();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            player.mediaPlayer = mediaPlayer;
        } catch (Exception e) {
            mediaPlayer.release();
            AppUtils.logError(AudioEngine.class, "play");
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.mediaPlayer.pause();
        }
    }

    public void stop() {
        reset();
    }

    /** Releases the current file's player. */
    public void reset() {
        if (player.mediaPlayer != null) {
            player.mediaPlayer.release();
            player.mediaPlayer = null;
        }
    }

    public void seekTo(float micros) {
        if (player.mediaPlayer != null) {
            player.mediaPlayer.seekTo((int) (micros / 1000));
        }
    }

    /** The playing file's position and length, 0 when nothing is loaded. */
    public static final class Player {
        MediaPlayer mediaPlayer;

        public long getPosition() {
            return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
        }

        public long getDuration() {
            return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        }
    }
}
