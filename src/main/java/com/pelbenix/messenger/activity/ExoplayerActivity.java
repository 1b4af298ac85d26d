/*
 * Plays one URI, or a list of URIs, taken from the launching intent in a full-screen player view.
 * The player is built in onResume and released on pause, on back and on a new intent. Releasing
 * saves the play/pause flag, window index and position, and the next build seeks there before
 * preparing, so playback resumes where it stopped. A storage permission request can defer
 * preparation to onRequestPermissionsResult. Static accessors that take an instance expose resume,
 * preparation and track state to code outside the class, such as the event listener that is given
 * this activity.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.pelbenix.messenger.R;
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

import unnamed.AppUtils;
import unnamed.ExoplayerEventListener;

public class ExoplayerActivity extends Activity
    implements PlaybackPreparer {

  /**
   * Shared by all instances; the cookie manager accepts cookies only from the original server and
   * becomes the process-wide default handler in onCreate.
   */
  private static final CookieManager cookieManager;
  /**
   * The same meter feeds the data sources and each new player.
   */
  private static final DefaultBandwidthMeter bandwidthMeter;

  static {
    bandwidthMeter = new DefaultBandwidthMeter();
    cookieManager = new CookieManager();
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  /**
   * Points at this instance after onCreate; it is kept for the inner listener and the getActivity
   * accessor.
   */
  private ExoplayerActivity activity;
  private SimpleExoPlayer player;
  private PlayerView playerView;
  private boolean playWhenReady;
  private DataSource.Factory dataSourceFactory;
  private DefaultTrackSelector trackSelector;
  private EventLogger playerListener;

  /**
   * Reset to false after each prepare; only markPrepared sets it to true.
   */
  private boolean isPrepared;
  /**
   * -1 means no saved window; any other value is the window index the next prepare seeks to.
   */
  private int resumeWindow;
  private long resumePosition;
  private TrackGroupArray lastSeenTracks;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    playWhenReady = true;
    clearResumePosition();
    // HTTP requests send the literal "userAgent" as their user agent.
    dataSourceFactory = new DefaultDataSourceFactory(activity, bandwidthMeter, new DefaultHttpDataSourceFactory(
        "userAgent", bandwidthMeter));
    // Installed only when another handler is the default, so a second onCreate does not replace
    // it.
    if (CookieHandler.getDefault() != cookieManager) {
      CookieHandler.setDefault(cookieManager);
    }

    setContentView(R.layout.plyer_activity);

    playerView = findViewById(R.id.player_view);
    playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
      @Override
      public void onVisibilityChange(int visibility) {

        // Each show or hide of the controller flips the requested orientation, portrait to
        // landscape or landscape to portrait, so a show followed by a hide returns to the start;
        // square leaves it as it is.
        switch (activity
            .getResources().getConfiguration().orientation) {

          case Configuration.ORIENTATION_PORTRAIT: {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
          }
          case Configuration.ORIENTATION_LANDSCAPE: {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
          }
          case Configuration.ORIENTATION_SQUARE:
            break;
        }
      }
    });
    playerView.requestFocus();
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Release and reset come first, then setIntent, so the next initializePlayer, run from
    // onResume, reads the new intent from its start instead of the old position.
    releasePlayer();
    playWhenReady = true;
    clearResumePosition();
    setIntent(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    initializePlayer();
  }

  @Override
  public void onPause() {
    // Releasing here means each onResume builds a fresh player and restores the saved position.
    releasePlayer();
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    releasePlayer();
    super.onBackPressed();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {

    // Reached after initializePlayer asked for storage access: a grant retries setup, and an empty
    // or denied result shows a toast and closes.
    if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

      initializePlayer();
    } else {

      AppUtils
          .showToast(R.string.storage_permission_denied);

      onBackPressed();
    }
  }

  // Activity input

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // See whether the player view wants to handle media or DPAD keys events.
    return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  @Override
  public final void preparePlayback() {
    // The player view calls this to prepare again; the existing player is reused and its sources
    // rebuilt.
    initializePlayer();
  }

  private void initializePlayer() {
    Intent intent = getIntent();
    // An existing player is kept and only its media sources are rebuilt; a new player also gets a
    // fresh adaptive track selector and logger, and lastSeenTracks is cleared.
    boolean needNewPlayer = player == null;
    if (needNewPlayer) {
      AdaptiveTrackSelection.Factory trackSelectionFactory;
      trackSelectionFactory = new AdaptiveTrackSelection.Factory();
      trackSelector = new DefaultTrackSelector(trackSelectionFactory);
      lastSeenTracks = null;
      playerListener = new EventLogger(trackSelector);
      player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this))
          .setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
      player.addListener(new ExoplayerEventListener(this, (byte) 0));
      // player, metadata, audio and video events all reach the logger as analytics events
      player.addAnalyticsListener(playerListener);
      // Carries over the play/pause choice saved by releasePlayer.
      player.setPlayWhenReady(playWhenReady);
      playerView.setPlayer(player);
      playerView.setPlaybackPreparer(this);
    }

    // Actions other than the two handled below leave zero URIs.
    Uri[] uris = new Uri[0];
    String action = intent.getAction();

    if ("com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
      uris = new Uri[]{intent.getData()};
    } else if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
      // The list action needs the uri_list extra; without it, reading the array length throws.
      String[] uriStrings = intent.getStringArrayExtra("uri_list");
      uris = new Uri[uriStrings.length];
      for (int i = 0; i < uriStrings.length; i++) {
        uris[i] = Uri.parse(uriStrings[i]);
      }
      // The position extra picks the start window only when no resume window is saved, so a
      // resumed player keeps its place.
      if (resumeWindow == -1 && intent.hasExtra("position")) {
        resumeWindow = intent.getIntExtra("position", -1);
      }
    }
    // True means storage access has been requested for these URIs, and setup then waits for
    // onRequestPermissionsResult.
    if (!Util.maybeRequestReadExternalStoragePermission(this, uris)) {
      MediaSource[] mediaSources = new MediaSource[uris.length];
      for (int i = 0; i < uris.length; i++) {
        mediaSources[i] = buildMediaSource(uris[i], playerListener);
      }

      // Exactly one URI plays alone; zero or several are wrapped in a ConcatenatingMediaSource,
      // whose window indexes are what resumeWindow refers to.
      MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
          : new ConcatenatingMediaSource(mediaSources);
      boolean haveResumePosition = resumeWindow != -1;
      if (haveResumePosition) {
        // The seek comes before prepare, and prepare is told not to reset the position when one is
        // saved, so the seek holds. For example, a list opened with position 2 and no saved state
        // seeks to window 2 with the unset time.
        player.seekTo(resumeWindow, resumePosition);
      }
      player.prepare(mediaSource, !haveResumePosition, false);
      isPrepared = false;
    }
  }

  @SuppressWarnings("ConstantConditions")
  private MediaSource buildMediaSource(Uri uri, @Nullable AnalyticsListener listener) {
    // the listener hears this source's load events through the player's analytics
    ProgressiveMediaSource.Factory build;
    // Each URI gets a progressive source over the shared data source factory.
    build = new ProgressiveMediaSource.Factory(dataSourceFactory);
    return build.createMediaSource(uri);
  }

  private void releasePlayer() {

    if (player != null) {
      // Read before release, because the player can't be queried afterwards.
      playWhenReady = player.getPlayWhenReady();
      updateResumePosition();
      player.release();
      // Nulling the player makes the next initializePlayer build a new one, and saveResumeState
      // unusable until then.
      player = null;
      trackSelector = null;
      playerListener = null;
    }

    // Clearing keep-screen-on runs even when there is no player; a failure is only logged.
    try {
      activity.getWindow()
          .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } catch (Exception e) {
      AppUtils.logError();
    }
  }

  private void updateResumePosition() {
    resumeWindow = player.getCurrentWindowIndex();
    // The content position is floored at 0, so a negative value never becomes the resume point.
    resumePosition =
        Math.max(
            0,
            player.getContentPosition());
  }

  private void clearResumePosition() {
    // -1 and the time value below mark an unset resume position
    resumeWindow = -1;
    resumePosition = -9223372036854775807L;
  }

  public static boolean isBehindLiveWindow(ExoPlaybackException e) {
    // Type 0 is the source-error type, the only type for which getSourceException may be read.
    if (e.type != 0) {
      return false;
    }

    Throwable cause = e.getSourceException();
    // Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth counts.
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  public static PlayerView getPlayerView(ExoplayerActivity a) {
    return a.playerView;
  }

  /**
   * Returns the instance itself once onCreate has run, and null before that.
   */
  public static ExoplayerActivity getActivity(ExoplayerActivity a) {
    return a.activity;
  }

  public static boolean isPrepared(ExoplayerActivity a) {
    return a.isPrepared;
  }

  public static void markPrepared(ExoplayerActivity a) {
    a.isPrepared = true;
  }

  /**
   * Needs a live player, since it reads the current window and position.
   */
  public static void saveResumeState(ExoplayerActivity a) {
    a.updateResumePosition();
  }

  public static void resetResumeState(ExoplayerActivity a) {
    a.clearResumePosition();
  }

  public static void startPlayback(ExoplayerActivity a) {
    a.initializePlayer();
  }

  public static int getResumeWindow(ExoplayerActivity a) {
    return a.resumeWindow;
  }

  /**
   * Passing -1 drops the saved window, so the next prepare resets the position.
   */
  public static void setResumeWindow(ExoplayerActivity a, int window) {
    a.resumeWindow = window;
  }

  public static TrackGroupArray getLastSeenTracks(ExoplayerActivity a) {
    return a.lastSeenTracks;
  }

  /**
   * Reset to null whenever a new player is built.
   */
  public static void setLastSeenTracks(ExoplayerActivity a, TrackGroupArray tracks) {
    a.lastSeenTracks = tracks;
  }

  public static DefaultTrackSelector getTrackSelector(ExoplayerActivity a) {
    return a.trackSelector;
  }
}
