package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.pelbenix.messenger.R;
import com.google.android.exoplayer2.ui.PlayerView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.ExoplayerEventListener;
import unnamed.PlaybackEventListener;
import unnamed.bok;
import unnamed.bol;
import unnamed.bon;
import unnamed.bpe;
import unnamed.bph;
import unnamed.bps;
import unnamed.bqe;
import unnamed.bws;
import unnamed.bxd;
import unnamed.bxh;
import unnamed.bxq;
import unnamed.bxt;
import unnamed.bxw;
import unnamed.byk;
import unnamed.cba;
import unnamed.cbd;
import unnamed.cbs;
import unnamed.cco;
import unnamed.ccs;
import unnamed.ccu;
import unnamed.ccw;
import unnamed.cep;
import unnamed.cfb;

public class ExoplayerActivity extends Activity
    implements bpe {

  private static final CookieManager cookieManager;
  private static final ccs bandwidthMeter;

  static {
    bandwidthMeter = new ccs();
    cookieManager = new CookieManager();
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  private ExoplayerActivity activity;
  private bps player;
  private PlayerView playerView;
  private boolean playWhenReady;
  private cco dataSourceFactory;
  private cbd trackSelector;
  private PlaybackEventListener playerListener;

  private boolean isPrepared;
  private int resumeWindow;
  private long resumePosition;
  private byk lastSeenTracks;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    playWhenReady = true;
    clearResumePosition();
    dataSourceFactory = new ccu(activity, bandwidthMeter, new ccw(
        "userAgent", bandwidthMeter));
    if (CookieHandler.getDefault() != cookieManager) {
      CookieHandler.setDefault(cookieManager);
    }

    setContentView(R.layout.plyer_activity);

    playerView = findViewById(R.id.player_view);
    playerView.setControllerVisibilityListener(new cbs() {
      @Override
      public void a() {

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
  public final void a() {
    initializePlayer();
  }

  private void initializePlayer() {
    Intent intent = getIntent();
    boolean needNewPlayer = player == null;
    if (needNewPlayer) {
      cba trackSelectionFactory;
      trackSelectionFactory = new cba(bandwidthMeter);
      trackSelector = new cbd(trackSelectionFactory);
      lastSeenTracks = null;
      playerListener = new PlaybackEventListener(trackSelector);
      player = bon.a(new bok(this), trackSelector);
      player.a(new ExoplayerEventListener(this));
      player.a((bph) playerListener);
      player.a((bws) playerListener);
      player.a((bqe) playerListener);
      player.a((cfb) playerListener);
      player.a(playWhenReady);
      playerView.setPlayer(player);
      playerView.setPlaybackPreparer(this);
    }

    Uri[] uris = new Uri[0];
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
        resumeWindow = intent.getIntExtra("position", -1);
      }
    }
    if (!cep.a(this, uris)) {
      bxt[] mediaSources = new bxt[uris.length];
      for (int i = 0; i < uris.length; i++) {
        mediaSources[i] = buildMediaSource(uris[i], playerListener);
      }

      bxt mediaSource = mediaSources.length == 1 ? mediaSources[0]
          : new bxh(mediaSources);
      boolean haveResumePosition = resumeWindow != -1;
      if (haveResumePosition) {
        player.a(resumeWindow, resumePosition);
      }
      player.a(mediaSource, !haveResumePosition, false);
      isPrepared = false;
    }
  }

  @SuppressWarnings("ConstantConditions")
  private bxt buildMediaSource(Uri uri, @Nullable bxw listener) {
    bxq build;
    build = new bxq(dataSourceFactory);
    return build.a(uri, new Handler(), listener);
  }

  private void releasePlayer() {

    if (player != null) {
      playWhenReady = player.d();
      updateResumePosition();
      player.h();
      player = null;
      trackSelector = null;
      playerListener = null;
    }

    try {
      activity.getWindow()
          .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } catch (Exception e) {
      CrashReporter.report();
    }
  }

  private void updateResumePosition() {
    resumeWindow = player.i();
    resumePosition =
        Math.max(
            0,
            player.p());
  }

  private void clearResumePosition() {
    // -1 and the time value below mark an unset resume position
    resumeWindow = -1;
    resumePosition = -9223372036854775807L;
  }

  public static boolean isBehindLiveWindow(bol e) {
    if (e.a != 0) {
      return false;
    }

    Throwable cause = e.a();
    while (cause != null) {
      if (cause instanceof bxd) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }
}
