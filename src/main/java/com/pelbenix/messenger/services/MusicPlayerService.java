/*
 * Runs the music player as a foreground service whose ongoing notification mirrors
 * MusicController's playback state. Each start command registers, once, a RemoteControlClient and
 * a media-button receiver so that hardware and lock-screen buttons reach MusicPlayerReceiver, then
 * rebuilds the notification. PlayerEvent messages delivered on the main thread rebuild it again.
 * Notification buttons send broadcasts with the package-prefixed action strings below, which
 * MusicPlayerReceiver maps back to controller calls. Album art loads asynchronously through
 * CompactAlbumArtConsumer and ExpandedAlbumArtConsumer, which write into this service's
 * RemoteViews fields and repost its notification.
 */
package com.pelbenix.messenger.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ChatMessage;
import unnamed.EventLogger;
import unnamed.AppUtils;
import unnamed.ImageRequestBuilder;
import unnamed.MusicController;
import unnamed.PlayerEvent;
import unnamed.Preferences;
import org.greenrobot.eventbus.Subscribe;

public class MusicPlayerService extends Service {
    /**
     * The big notification layout needs API 16 and the remote control client needs API 14. Both
     * flags are evaluated once, when the class loads.
     */
    private static boolean supportsExpandedNotifications = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    private static boolean supportsRemoteControl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    /**
     * These action strings read the package name from SmsApp.appContext at class load, so
     * appContext must already be set before this class is first used.
     */
    public static final String ACTION_PREVIOUS=SmsApp.appContext.getPackageName()+".musicplayer.previous";
    public static final String ACTION_CLOSE=SmsApp.appContext.getPackageName()+".musicplayer.close";
    public static final String ACTION_PAUSE=SmsApp.appContext.getPackageName()+".musicplayer.pause";
    public static final String ACTION_PLAY=SmsApp.appContext.getPackageName()+".musicplayer.play";
    public static final String ACTION_NEXT=SmsApp.appContext.getPackageName()+".musicplayer.next";
    private RemoteControlClient remoteControlClient;
    private AudioManager audioManager;
    /**
     * These fields are package-visible so the album-art consumers can set art into them after the
     * asynchronous load. They are replaced with fresh views on every updateNotification call.
     */
    RemoteViews expandedViews = null;
    RemoteViews compactViews = null;
    /**
     * The album-art consumers repost this only when it is non-null, and updateNotification resets
     * it to null before starting the art loads.
     */
    Notification notification = null;
    public static List<ChatMessage> playList = new ArrayList<>();

    /**
     * updateNotification reads the album art from this static track, not from the controller's
     * current item.
     */
    public static ChatMessage currentTrack;

    @Override
    public void onCreate() {
        new StringBuilder("onCreate() playListSize=").append(playList.size());
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        SmsApp.getImageLoader().register(this);

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StringBuilder("onStartCommand() playListSize=").append(playList.size());
        // With no current item there is nothing to show, so the service returns without a
        // notification. START_STICKY asks the system to recreate the service if it is killed.
        if (MusicController.getInstance().getCurrentItem() == null) {

            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            return START_STICKY;
        }

        if (supportsRemoteControl) {
            ComponentName eventReceiver = new ComponentName(getApplicationContext(), MusicPlayerReceiver.class.getName());
            try {

                // Registering only while the client is null stops repeated start commands from
                // registering duplicate clients. The transport flags below are set on every start.
                if (remoteControlClient == null) {
                    audioManager.registerMediaButtonEventReceiver(eventReceiver);
                    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    mediaButtonIntent.setComponent(eventReceiver);
                    // The PendingIntent targets MusicPlayerReceiver explicitly through the
                    // component set above.
                    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);

                    remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                    audioManager.registerRemoteControlClient(remoteControlClient);
                }

                remoteControlClient.setTransportControlFlags(
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                                RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                                RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                                RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                                RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                                RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE);
            } catch (Exception e) {
                // A registration failure is logged, and the notification is still built below.
                EventLogger.logEvent("tmessages",e.getMessage());
            }
        }
        updateNotification();




        return START_STICKY;
    }

    @SuppressLint("NewApi")
    private void updateNotification() {
        // This needs a non-null current item from the controller; onStartCommand checks for one
        // before calling.
        String artistName = MusicController.getInstance().getCurrentItem().getMediaInfo().artistName;
        String albumName = MusicController.getInstance().getCurrentItem().getMediaInfo().albumName;
        String packageName = getApplicationContext().getPackageName();

        // New RemoteViews are made on each call, so every rebuild starts from the layout's
        // defaults.
        compactViews = new RemoteViews(packageName, R.layout.musicplayer_notification_small);

        if (supportsExpandedNotifications) {
            String expandedPackageName = getApplicationContext().getPackageName();
            expandedViews = new RemoteViews(expandedPackageName, R.layout.musicplayer_notification_big);
        }


        Context context = SmsApp.appContext;
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity instead of stacking another
        // one. The action string marks the launch as coming from the player.
        intent.setAction("ir.gap.openPlayer");
        PendingIntent contentIntent = PendingIntent.getActivity(SmsApp.appContext, 0, intent, 0);

        // This reads currentTrack rather than the controller's item, so currentTrack must be
        // non-null here. The art is loaded asynchronously, and the callbacks set it into the views
        // held in the fields. Art that comes before the notification below is built is posted with
        // it; art that comes later posts the notification held in the field again.
        notification = null;
        if (currentTrack.getMediaInfo().hasAlbumArt()) {

            new ImageRequestBuilder().setUri(currentTrack.getMediaInfo().albumArtUri).loadBitmap(new CompactAlbumArtConsumer(this));

            if (supportsExpandedNotifications) {
                new ImageRequestBuilder().setUri(currentTrack.getMediaInfo().albumArtUri).loadBitmap(new ExpandedAlbumArtConsumer(this));
            }



        } else {
            // Tracks without album art get bundled default images, with a separate drawable for
            // each layout.
            compactViews.setImageViewResource(R.id.player_album_art, R.drawable.musicplayer_def_album);
            if (supportsExpandedNotifications)
                expandedViews.setImageViewResource(R.id.player_album_art, R.drawable.musicplayer_def_artwork);
        }


        // Both layouts hide the progress view and always show the previous and next buttons.
        compactViews.setViewVisibility(R.id.player_progress, View.GONE);
        compactViews.setViewVisibility(R.id.player_next, View.VISIBLE);
        compactViews.setViewVisibility(R.id.player_previous, View.VISIBLE);

        if (supportsExpandedNotifications) {
            expandedViews.setViewVisibility(R.id.player_next, View.VISIBLE);
            expandedViews.setViewVisibility(R.id.player_previous, View.VISIBLE);
            expandedViews.setViewVisibility(R.id.player_progress, View.GONE);
        }
        // Exactly one of play and pause is visible: pause while the media player is playing, play
        // otherwise.
        if (!MusicController.getInstance().getMediaPlayer().isPlaying()) {

            compactViews.setViewVisibility(R.id.player_pause, View.GONE);
            compactViews.setViewVisibility(R.id.player_play, View.VISIBLE);
            if (supportsExpandedNotifications) {
                expandedViews.setViewVisibility(R.id.player_pause, View.GONE);
                expandedViews.setViewVisibility(R.id.player_play, View.VISIBLE);
            }
        } else {

            compactViews.setViewVisibility(R.id.player_pause, View.VISIBLE);
            compactViews.setViewVisibility(R.id.player_play, View.GONE);
            if (supportsExpandedNotifications) {
                expandedViews.setViewVisibility(R.id.player_pause, View.VISIBLE);
                expandedViews.setViewVisibility(R.id.player_play, View.GONE);
            }
        }
        // The album name fills the song-name text view and is also used as the content title.
        compactViews.setTextViewText(R.id.player_artist_name, artistName);
        compactViews.setTextViewText(R.id.player_song_name, albumName);
        if (supportsExpandedNotifications) {
            expandedViews.setTextViewText(R.id.player_artist_name, artistName);
            expandedViews.setTextViewText(R.id.player_song_name, albumName);
        }

        Preferences.getInstance();
        // The channel id comes from preferences, falling back to the default when none is saved.
        // NotificationCompat applies it on Android O and later.
        String chanel_id=Preferences.getString("musicplayerchannel_id","40000000");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),chanel_id).
                setSmallIcon(MusicController.getInstance().getMediaPlayer().isPlaying() ? R.drawable.ic_music_playing : R.drawable.ic_music_paused).
                setContentIntent(contentIntent).setCustomBigContentView(expandedViews).setCustomContentView(compactViews).
                setContentTitle(albumName);


        notification = builder.build();
        bindClickIntents(compactViews);
        if (supportsExpandedNotifications)
            bindClickIntents(expandedViews);

        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        try {
            // Notification id 5 is also used by the album-art consumers, so their repost replaces
            // this notification rather than adding a second one. Exceptions from startForeground
            // are printed and ignored.
            startForeground(5, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindClickIntents(RemoteViews c) {
        // All five PendingIntents use request code 0 but different action strings, so they stay
        // distinct. FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of
        // creating a new one.
        c.setOnClickPendingIntent(R.id.player_previous, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(ACTION_PREVIOUS), PendingIntent.FLAG_UPDATE_CURRENT));
        c.setOnClickPendingIntent(R.id.player_close, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(ACTION_CLOSE), PendingIntent.FLAG_UPDATE_CURRENT));
        c.setOnClickPendingIntent(R.id.player_pause, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(ACTION_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT));
        c.setOnClickPendingIntent(R.id.player_next, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(ACTION_NEXT), PendingIntent.FLAG_UPDATE_CURRENT));
        c.setOnClickPendingIntent(R.id.player_play, PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(ACTION_PLAY), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerEvent event) {
        // Each of the four listed actions rebuilds the whole notification. Any other action string
        // is ignored.
        switch (event.action) {


            case "play":
                updateNotification();
                break;
            case "pause":
                updateNotification();
                break;
            case "previous":
                updateNotification();
                break;
            case "next":
                updateNotification();
                break;


        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        // This undoes the image-loader registration made in onCreate.
        SmsApp.getImageLoader().unregister(this);
        // The media-button receiver and remote control client are unregistered only if
        // onStartCommand created them.
        if (remoteControlClient != null) {
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(getApplicationContext(), MusicPlayerReceiver.class.getName()));
            remoteControlClient = null;
        }
    }


}
