/*
 * Plays one or more media URIs taken from the fragment arguments ("PATH", or "PATHS" with optional
 * "POSITION") in a full-screen SimpleExoPlayer. initializePlayer creates the player in onResume
 * and onPause releases it, saving play-when-ready, window and position in between so the next
 * initializePlayer seeks back there. VideoEventListener drives closing and error recovery through
 * the package-private fields, and needsNewSource marks the period between an error and the next
 * prepare. A process-wide cookie manager is installed as the default CookieHandler when the view
 * is created.
 */
package unnamed;

import com.pelbenix.messenger.R;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/** A fragment that plays media using {@link SimpleExoPlayer}. */
public final class VideoFragment extends BaseFragment implements PlaybackPreparer {
  /**
   * One meter shared by every instance, passed to both the data source factories and the player.
   */
  private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
  private static final CookieManager cookieManager = new CookieManager();

  static {
    // Accepts cookies only from the server that set them; once installed as the default
    // CookieHandler, it applies to all HttpURLConnection traffic in the process.
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Activity activity;
    // The host must be a MainActivity, since the cast fails for any other activity; a non-Activity
    // context leaves activity unset.
    if (context instanceof Activity) {
      activity= (Activity) context;
      this.activity = (MainActivity)activity;
    }
  }
  MainActivity activity;

  private SimpleExoPlayer player;

  private DataSource.Factory dataSourceFactory;
  PlayerView playerView;

  DefaultTrackSelector trackSelector;
  TrackGroupArray lastTrackGroups;

  private EventLogger eventLogger;

  private boolean startAutoPlay;
  /**
   * Window to resume from; -1 means no saved window. Together with startPosition and startAutoPlay
   * it is saved in onPause and read by initializePlayer.
   */
  int startWindowIndex;
  private long startPosition;

  // Fragment lifecycle

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Each new view starts from a cleared resume point and autoplay, so no saved position carries
    // over from an earlier view.
    startAutoPlay = true;
    clearResumePosition();

    // DefaultDataSourceFactory reads local URIs itself and delegates http and https to the HTTP
    // factory, which sends the literal user agent "userAgent".
    dataSourceFactory = new DefaultDataSourceFactory(activity, BANDWIDTH_METER, new DefaultHttpDataSourceFactory("userAgent", BANDWIDTH_METER));
    if (CookieHandler.getDefault() != cookieManager) {
      CookieHandler.setDefault(cookieManager);
    }

    try {
      // Fullscreen is added to the host window here and cleared again in onDestroy.
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } catch (Exception e) {
      e.printStackTrace();
    }

    View view=inflater.inflate(R.layout.fragment_video_view, container, false);
    playerView = (PlayerView) view.findViewById(R.id.player_view);
    playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
      @Override
      public void onVisibilityChange(int visibility) {
      }
    });
    playerView.requestFocus();

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the release in onPause, so a new player is built every time the fragment
    // resumes.
    initializePlayer();
  }

  @Override
  public void onPause() {
    // Saves the resume state before release, because updateResumePosition reads from the player;
    // the track selector and logger are dropped with it and rebuilt by initializePlayer.
    if (player != null){
      startAutoPlay = player.getPlayWhenReady();
      updateResumePosition();
      player.release();
      player = null;
      trackSelector = null;
      eventLogger = null;
    }
    try {
      // Clears the keep-screen-on flag that the listener may have set during playback.
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } catch (Exception e) {
      AppUtils.logError();
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    try {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Handles the storage permission asked for in initializePlayer: granted retries playback,
    // anything else shows a toast and closes.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      initializePlayer();
    } else {
      AppUtils.showToast(R.string.storage_permission_denied);
      closeFragment();
    }
  }

  // PlaybackPreparer implementation

  @Override
  public void preparePlayback() {
    // PlayerView calls this when the user asks to retry, for example after an error.
    initializePlayer();
  }

  // Internal methods
  public void closeFragment() {
    try {
      if (getParentFragment() != null) {
        if (getParentFragment() instanceof ComposeFragment) {
          ((ComposeFragment) getParentFragment()).resumeConversation();
        }else if(getParentFragment() instanceof ComposeServiceFragment){
          ((ComposeServiceFragment)getParentFragment()).leaveChat();
        }
        getParentFragment().getChildFragmentManager().popBackStack();
      } else {
        activity.getSupportFragmentManager().popBackStack();
      }
    } catch (Exception e) {
    }
  }

  final void initializePlayer() {
      // A player is built only when none exists, so retries and the live-window restart reuse it
      // and only prepare a new source.
      boolean needNewPlayer = player == null;
      if(needNewPlayer) {
        AdaptiveTrackSelection.Factory trackSelectionFactory=new AdaptiveTrackSelection.Factory();
          trackSelector = new DefaultTrackSelector(trackSelectionFactory);
          // Reset so the listener treats the first track groups of the new player as new and
          // checks their support.
          lastTrackGroups=null;
          eventLogger = new EventLogger(trackSelector);
          player  = new SimpleExoPlayer.Builder(activity, new DefaultRenderersFactory(activity))
              .setTrackSelector(trackSelector).setBandwidthMeter(BANDWIDTH_METER).build();
        player.addListener(new VideoEventListener(this, (byte) 0));
        // metadata, video and text events reach the logger as analytics events
        player.addAnalyticsListener(eventLogger);
        player.setPlayWhenReady(startAutoPlay);
        playerView.setPlayer(player);
        playerView.setPlaybackPreparer(this);
      }
    // PATH gives a single URI and PATHS a list; with neither key, or with a null array, the list
    // stays empty.
    Uri[] uris = new Uri[0];
    if (getArguments() != null) {
      Bundle extras = getArguments();
      if (extras.containsKey("PATH")) {
        uris = new Uri[]{Uri.parse(extras.getString("PATH"))};
      } else if (extras.containsKey("PATHS")) {
        String[] uriStrings = extras.getStringArray("PATHS");
        if (uriStrings != null) {
          uris = new Uri[uriStrings.length];
        for (int i = 0; i < uriStrings.length; i++) {
          uris[i] = Uri.parse(uriStrings[i]);
        }
      }
      }

      if (extras.containsKey("POSITION") && startWindowIndex == -1) {
        // POSITION applies only when updateResumePosition has saved no window.
        startWindowIndex = extras.getInt("POSITION");
      }
    }
    // Returns true after asking for the read-storage permission; the player then exists but stays
    // unprepared until onRequestPermissionsResult calls this method again.
    if (Util.maybeRequestReadExternalStoragePermission(activity, uris))
      return;
      MediaSource[] mediaSources = new MediaSource[uris.length];
      for (int i = 0; i < uris.length; i++) {
        mediaSources[i] = buildMediaSource(uris[i],eventLogger);
      }
      // A single source is used directly; several are concatenated so window indexes follow the
      // PATHS order, e.g. three paths with POSITION 2 start at the third item.
      MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
      boolean haveStartPosition = startWindowIndex != -1;
      if (haveStartPosition) {
        // startPosition equals ExoPlayer's C.TIME_UNSET after clearResumePosition, so the seek
        // goes to that window's default position.
        player.seekTo(startWindowIndex, startPosition);
      }
      // The position is reset only when there is no start window, so the seek above is kept; state
      // is not reset.
      player.prepare(mediaSource, !haveStartPosition, false);
      needsNewSource = false;
  }
  
  /**
   * Set by VideoEventListener on a player error and cleared once initializePlayer prepares a
   * source.
   */
  boolean needsNewSource;
  private MediaSource buildMediaSource(Uri uri,  @Nullable AnalyticsListener eventListener) {
    // the listener hears this source's load events through the player's analytics
    return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
  }

  /**
   * Needs a live player, so callers use it before release; negative positions are clamped to 0.
   */
  final void updateResumePosition() {
      startWindowIndex = player.getCurrentWindowIndex();
      startPosition = Math.max(0, player.getCurrentPosition());
  }

  /**
   * Marks that no window is saved; -9223372036854775807 is ExoPlayer's C.TIME_UNSET.
   */
  final void clearResumePosition() {
    startWindowIndex = -1;
    startPosition = -9223372036854775807L;
  }

  // True when a source error was caused by a LiveWindowLostException anywhere in its cause chain
  static boolean isBehindLiveWindow(ExoPlaybackException e) {
    // Only source errors (type 0, TYPE_SOURCE) are inspected; the loop follows getCause from the
    // source exception until it finds a BehindLiveWindowException or reaches the end.
    if (e.type == 0) {
      for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()) {
        if (cause instanceof BehindLiveWindowException) {
          return true;
        }
      }
    }
    return false;
  }

}
