/*
 * Relays ExoPlayer events to VideoFragment, reading and writing its package-private fields
 * directly: playerView, activity, needsNewSource, startWindowIndex, trackSelector and
 * lastTrackGroups. State changes toggle keep-screen-on, enable the controller when ready and close
 * the fragment when playback ends. Errors produce a decoder-specific toast, set needsNewSource,
 * save or reset the resume position, then rebuild the URI list from the fragment arguments, hand
 * the current item to AppUtils.playVideo and close the fragment.
 */
package unnamed;

import com.pelbenix.messenger.R;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VideoEventListener implements Player.EventListener {
  final VideoFragment owner;

  private VideoEventListener(VideoFragment videoFragment) {
    this.owner = videoFragment;
  }

  /**
   * The constructor visible in the package; initializePlayer creates the listener with (byte) 0,
   * which is ignored.
   */
  VideoEventListener(VideoFragment videoFragment, byte argument) {
    this(videoFragment);
  }

  @Override
  public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    if(owner.playerView == null)
      return;
    // Keep the screen on only while playback is active
    if (playbackState == 4 || playbackState == 1)
      try{ owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }catch(Exception e){AppUtils.logError();}
    else
      try{ owner.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }catch(Exception e){AppUtils.logError();}
    if(playWhenReady && playbackState == 3)
      owner.playerView.setUseController(true);
    if(playbackState == 4)
      owner.closeFragment();
  }

  @Override
  public final void onPositionDiscontinuity(int reason) {
    // needsNewSource is true only between an error and the next successful initializePlayer, so
    // only then do discontinuities refresh the resume position.
    if (owner.needsNewSource) {
      owner.updateResumePosition();
    }
  }

  @Override
  public final void onPlayerError(ExoPlaybackException e) {
    String errorString = null;
    // Type 1 is TYPE_RENDERER; only decoder initialization failures produce a message, chosen the
    // same way as in the activity listener.
    if (e.type == 1) {
      Exception cause = e.getRendererException();
      if (cause instanceof DecoderInitializationException) {
        DecoderInitializationException sourceException = (DecoderInitializationException) cause;
        if (sourceException.codecInfo == null) {
          if (sourceException.getCause() instanceof BehindLiveWindowException) {
            errorString = owner.getString(R.string.error_behind_live_window);
          } else {
            if (sourceException.secureDecoderRequired) {
              errorString = owner.getString(R.string.error_instantiating_decoder,
                      sourceException.mimeType);
            } else {
              errorString = owner.getString(R.string.error_querying_decoders,
                      sourceException.mimeType);
            }
          }
        } else {
          errorString = owner.getString(R.string.error_no_secure_decoder,
                  sourceException.codecInfo.name);
        }
      }
    }
    if (errorString != null) {
      AppUtils.showToast(errorString);
    }
    // In the behind-live-window branch, initializePlayer runs next and clears the flag again once
    // it prepares a source.
    owner.needsNewSource = true;
    if (VideoFragment.isBehindLiveWindow(e)) {
      // A window of -1 makes initializePlayer prepare from the default position, or from POSITION
      // if the arguments give one.
      owner.clearResumePosition();
      owner.initializePlayer();
    } else {
      owner.updateResumePosition();
    }

    JSONObject jsonObject=new JSONObject();
    try {
      jsonObject.put("type",e.type);
    } catch (JSONException e1) {

    }
    try {
      jsonObject.put("Message",e.getMessage());
    } catch (JSONException e1) {

    }
    try {
      jsonObject.put("errorString",errorString);
    } catch (JSONException e1) {

    }

    // PATH gives one URI and forces window 0; PATHS gives the list and POSITION, when present,
    // replaces the window; without either key the saved window is kept.
    Uri [] uris = new Uri[0];
    if (owner.getArguments() != null) {
      Bundle extras = owner.getArguments();
      if (extras.containsKey("PATH")) {
        uris = new Uri[1];
        uris[0] = Uri.parse(extras.getString("PATH"));
        owner.startWindowIndex = 0;
      } else if (extras.containsKey("PATHS")) {
        String[] uriStrings = extras.getStringArray("PATHS");
        if (uriStrings != null) {
          uris = new Uri[uriStrings.length];
          for (int i = 0; i < uriStrings.length; i++) {
            uris[i] = Uri.parse(uriStrings[i]);
          }
        }

        if (extras.containsKey("POSITION")) {
          owner.startWindowIndex = extras.getInt("POSITION");
        }
      }
    }
    // Every error path ends here, so the fragment is closed even after the live-window restart
    // above.
    AppUtils.playVideo(owner.activity, uris[owner.startWindowIndex].toString());
    owner.closeFragment();
  }

  @Override
  @SuppressWarnings("ReferenceEquality")
  public final void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selections) {
    // Reference comparison: warnings appear once per new TrackGroupArray; initializePlayer resets
    // lastTrackGroups to null so a new player warns again.
    if (tracks != owner.lastTrackGroups) {
      MappedTrackInfo mappedTrackInfo = owner.trackSelector.getCurrentMappedTrackInfo();
      if (mappedTrackInfo != null) {
        if (mappedTrackInfo.getTypeSupport(2) == 1) {
          AppUtils.showToast(R.string.error_unsupported_video);
        }
        if (mappedTrackInfo.getTypeSupport(1) == 1) {
          AppUtils.showToast(R.string.error_unsupported_audio);
        }
      }
      owner.lastTrackGroups= tracks;
    }
  }

}
