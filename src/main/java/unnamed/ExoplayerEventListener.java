/*
 * Relays ExoPlayer events to ExoplayerActivity, reaching its state only through the activity's
 * static accessors. State changes toggle keep-screen-on, enable the controller once ready and
 * close the activity when playback ends. Errors map decoder failures to a toast, update or reset
 * the resume state, then pass the failed item's URI to AppUtils.playVideo and close the activity.
 * Track changes warn once per new TrackGroupArray when video or audio tracks are unsupported.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ExoplayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExoplayerEventListener implements Player.EventListener {
  final ExoplayerActivity activity;

  private ExoplayerEventListener(ExoplayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // Without a player view there is nothing to update, so no window flag or controller change is
    // made.
    if(ExoplayerActivity.getPlayerView(activity) == null)
      return;
    // Keep the screen on only while playback is active
    if (playbackState == 4 || playbackState == 1)
      try{ ExoplayerActivity.getActivity(activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }catch(Exception e){AppUtils.logError();}
    else
      try{ ExoplayerActivity.getActivity(activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }catch(Exception e){AppUtils.logError();}
    // The controller is enabled only when playback is ready (3) and meant to play.
    if(playWhenReady && playbackState == 3)
      ExoplayerActivity.getPlayerView(activity).setUseController(true);
    // Reaching the end of the media closes the activity through its back handling.
    if(playbackState == 4)
      activity.onBackPressed();
  }

  @Override
  public final void onPositionDiscontinuity(int reason) {
    // Resume state is refreshed on seeks and window changes only while isPrepared reports true.
    if (ExoplayerActivity.isPrepared(activity)) {
      ExoplayerActivity.saveResumeState(activity);
    }
  }

  @Override
  public final void onPlayerError(ExoPlaybackException e) {
    String errorString = null;
    // Type 1 is TYPE_RENDERER; only a decoder initialization failure produces a message. Without
    // codec info, the cause selects the behind-live-window text, otherwise secureDecoderRequired
    // picks between two texts naming the MIME type; with codec info, the text names the codec.
    if (e.type == 1) {
      Exception cause = e.getRendererException();
      if (cause instanceof DecoderInitializationException) {
        DecoderInitializationException sourceException = (DecoderInitializationException) cause;
        if (sourceException.codecInfo == null) {
          if (sourceException.getCause() instanceof BehindLiveWindowException) {
            errorString = activity.getString(R.string.error_behind_live_window);
          } else {
            if (sourceException.secureDecoderRequired) {
              errorString = activity.getString(R.string.error_instantiating_decoder,
                  sourceException.mimeType);
            } else {
              errorString = activity.getString(R.string.error_querying_decoders,
                  sourceException.mimeType);
            }
          }
        } else {
          errorString = activity.getString(R.string.error_no_secure_decoder,
              sourceException.codecInfo.name);
        }
      }
    }
    if (errorString != null) {
      AppUtils.showToast(errorString);
    }
    // Marked before the branch below, so both the restart path and the save path run with that
    // flag set.
    ExoplayerActivity.markPrepared(activity);
    // A behind-live-window error discards the resume point and restarts; any other error saves the
    // current one. Both paths continue to the hand-off below.
    if (ExoplayerActivity.isBehindLiveWindow(e)) {
      ExoplayerActivity.resetResumeState(activity);
      ExoplayerActivity.startPlayback(activity);
    } else {
      ExoplayerActivity.saveResumeState(activity);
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

    // Rebuilds the URI list from the launching intent: VIEW gives the single data URI, VIEW_LIST
    // the "uri_list" extra with an optional "position" resume window. The lookup below indexes
    // this array with the resume window, so the intent must carry one of these two actions.
    Intent intent = activity.getIntent();
    Uri [] uris = new Uri[0];
    String action = intent.getAction();
    if ("com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
      uris = new Uri[]{intent.getData()};
    } else if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
      String[] uriStrings = intent.getStringArrayExtra("uri_list");
      uris = new Uri[uriStrings.length];
      for (int i = 0; i < uriStrings.length; i++) {
        uris[i] = Uri.parse(uriStrings[i]);
      }
      if (intent.hasExtra("position")) {
        ExoplayerActivity.setResumeWindow(activity, intent.getIntExtra("position", -1));
      }
    }
    // Hands the current item to AppUtils.playVideo and then closes this player.
    AppUtils.playVideo(ExoplayerActivity.getActivity(activity), uris[ExoplayerActivity.getResumeWindow(activity)].toString());
    activity.onBackPressed();
  }

  @Override
  @SuppressWarnings("ReferenceEquality")
  public final void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selections) {
    // Reference comparison (hence the suppressed warning) means the checks run once per new
    // TrackGroupArray, not on every callback with the same array.
    if (tracks != ExoplayerActivity.getLastSeenTracks(activity)) {
      MappedTrackInfo mappedTrackInfo = ExoplayerActivity.getTrackSelector(activity).getCurrentMappedTrackInfo();
      if (mappedTrackInfo != null) {
        // Track type 2 is video and 1 is audio; support value 1 means the renderer found tracks of
        // that type but none it can play.
        if (mappedTrackInfo.getTypeSupport(2) == 1) {
          AppUtils.showToast(R.string.error_unsupported_video);
        }
        if (mappedTrackInfo.getTypeSupport(1) == 1) {
          AppUtils.showToast(R.string.error_unsupported_audio);
        }
      }
      ExoplayerActivity.setLastSeenTracks(activity,tracks) ;
    }
  }
  /**
   * Only public constructor; the byte argument is ignored.
   */
  public ExoplayerEventListener(ExoplayerActivity activity, byte argument) {
    this(activity);
  }
}
