package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

/**
 * The chat and dial pad sounds: the incoming-message sound, the sent-message sound (played by the
 * cells from soundPool/soundId) and the dial pad's key tones.
 */
public class EditMessageHelper {
    public AudioManager audioManager;
    public SoundPool soundPool;
    public int soundId;
    public int receiveSoundId;
    public int backspaceSoundId;
    public boolean isLoading;
    private ToneGenerator toneGenerator;

    public EditMessageHelper() {
        audioManager = (AudioManager) SmsApp.appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Plays the incoming-message sound unless the ringer is silent; loads it on first use. */
    public void playSound() {
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) return;
        if (soundPool == null) {
            soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        }
        if (receiveSoundId == 0) {
            receiveSoundId = soundPool.load(SmsApp.appContext, R.raw.incoming, 1);
            return;
        }
        soundPool.play(receiveSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
    }

    /** Plays the DTMF tone of a dial pad key (0-9, 10 for *, 11 for #). */
    public void playTone(int key) {
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) return;
        if (toneGenerator == null) toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        toneGenerator.startTone(key == 10 ? ToneGenerator.TONE_DTMF_S : key == 11 ? ToneGenerator.TONE_DTMF_P : ToneGenerator.TONE_DTMF_0 + key, 150);
    }

    /** Plays a sound once it has loaded, so the first play is not lost. */
    public static class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        final EditMessageHelper helper;

        public SoundLoadListener(EditMessageHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            helper.isLoading = false;
            if (status == 0) soundPool.play(sampleId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    /** Loads the dial pad's backspace sound once the pool exists. */
    public static class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
        final EditMessageHelper helper;

        public LoadCompleteListener(EditMessageHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            if (status == 0 && helper.backspaceSoundId == 0) helper.backspaceSoundId = sampleId;
        }
    }
}
