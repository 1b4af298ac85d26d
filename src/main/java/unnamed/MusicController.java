/*
 * Plays chat audio and voice messages, manages the downloads of message media, and turns proximity
 * and motion readings into a raise-to-ear gesture, all through one shared instance. Playback runs
 * playMessage → startPlayback, which picks MediaPlayer or AudioEngine per message (isOpusVoice)
 * and makes the message MusicPlayerService.currentTrack. pauseAudio, stopAudio, seekTo2 and the
 * position queries then branch on that current item's engine. Downloads run checkDownloadStatus →
 * checkAutoDownload → startDownload; each task carries its ChatMessage as tag, so the shared
 * downloadCallback can update it and post DownloadEvents through SmsApp.getImageLoader().
 * onSensorChanged moves playback to the earpiece or ends a recording, and stopRecording
 * unregisters the sensors.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.adapter.MsgServiceAdapter$conversation_row_music_left;
import com.pelbenix.messenger.adapter.MsgServiceAdapter$conversation_row_voice_note_left;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.services.MusicPlayerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.CertificateNotYetValidException;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import top.oply.opuslib.OpusTool;

/**
 * One shared instance is both the player and the SensorEventListener that SensorRegisterTask
 * registers, so playback state and gesture state live in the same object, and the sensor code
 * reaches the player through getInstance.
 */
public class MusicController implements SensorEventListener {

    /**
     * Nanosecond timestamp of the previous linear-acceleration event; while it is zero, the
     * gravity filter uses a fixed alpha of 0.98 instead of one derived from the time step.
     */
    public long lastTimestamp;
    /**
     * Recomputed on every motion event from accelerationFiltered: true when y is above 2.5,
     * absolute z is below 4 and absolute x is above 1.5. The earpiece gesture needs it together
     * with nearObject.
     */
    private boolean wristTilted;
    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static volatile MusicController instance;
    public final String logTag;
    /**
     * Created lazily by getMediaPlayer; startPlayback releases it and replaces it with a fresh
     * player for each track.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set by pauseAudio only when something was actually playing; cleared by startPlayback,
     * stopAudio and resetPlayer. The gesture code and finishRecording treat a paused item as one
     * to resume.
     */
    public boolean playbackPaused;
    /**
     * Runs the 20 ms progress loop from postProgressUpdates; pauseAudio, stopAudio, resetPlayer
     * and the completion handling remove all of its callbacks to end that loop.
     */
    public Handler progressHandler;
    /**
     * Carries the delayed retries used while a music file is still downloading: reopening the
     * stream, replaying after an error and resuming after an early completion, each one second
     * apart.
     */
    public Handler deferredHandler;
    public DownloadManager downloadManager;
    /**
     * Used only to check whether a voice file is Opus on devices below Android 5.0; a positive
     * result sends that file to AudioEngine.
     */
    private static OpusTool opusTool = new OpusTool();
    /**
     * Static and shared by all items: once set after a MediaPlayer error or exception, isOpusVoice
     * and isCurrentOpusVoice send every msgVoice item to AudioEngine. No code here sets it back to
     * false.
     */
    static boolean fallbackPlayback = false;
    /**
     * Chooses the output: startPlayback builds the player on STREAM_VOICE_CALL when true and
     * STREAM_MUSIC when false, and resumeAtSeek passes it to setAudioRoute. The proximity handling
     * sets and clears it, and stopRecording clears it.
     */
    public boolean useEarpiece;
    /**
     * When true, moving back from the first playlist item wraps to the last one, and running past
     * the last item wraps to the first.
     */
    public boolean repeatMode;
    /**
     * When true, each started track is marked isPlayed so getNextItem skips it, and the end of the
     * list wraps to the first item as with repeatMode.
     */
    public boolean continuous;
    /**
     * When true, moving the phone away after the gesture, or calling stopRecording, finishes the
     * recording, offers it for sending and clears the flag.
     */
    public boolean recordRequested;
    /**
     * Together with playbackPaused, tells finishRecording that playback was paused for a recording
     * and should resume; finishRecording clears it when it resumes.
     */
    public boolean recording;
    /**
     * Queue for automatic downloads and for server-error throwables. Only initTaskRunner creates
     * it, and it must run before checkAutoDownload or the error callback enqueue anything.
     */
    public TaskQueue taskRunner;
    public List<String> paths;
    /**
     * Text for the player display, built by updateTitle; setTitle ignores empty values, and
     * resetPlayer sets it to null.
     */
    public String title;
    /**
     * Shared by the stream-open, error and early-completion retries in startPlayback. It is reset
     * to zero when a different track starts, and by the stream-open retry.
     */
    byte retryCount;
    /**
     * Starts MusicPlayerService once a music track is prepared and stops it when music playback
     * ends; created once, so every start and stop uses the same intent.
     */
    final Intent serviceIntent;

    /**
     * Milliseconds since startTime in the current recording segment, recomputed on each timer
     * tick.
     */
    long elapsedMillis;
    /**
     * Milliseconds carried in from earlier segments; each tick adds elapsedMillis to it to give
     * totalMillis.
     */
    long pausedMillis;
    /**
     * Full recorded time in milliseconds, from which the timer text is built.
     */
    long totalMillis;
    /**
     * A recording is offered in the send dialog only while this is above zero, so one shorter than
     * a whole second is not offered.
     */
    public int secondsElapsed;
    /**
     * SystemClock.uptimeMillis value at which the current recording segment began; it must be set
     * before recordTimer is first posted.
     */
    public long startTime;
    /**
     * Reschedules itself on timerHandler every 100 ms, so it keeps ticking until
     * removeCallbacks(recordTimer) is called. Both recording-finish paths do this before
     * finishRecording.
     */
    public final Runnable recordTimer;

    public static MusicController getInstance() {
        if (instance == null) {
            instance = new MusicController();
        }
        return instance;
    }

    /**
     * Builds the handlers, the download listener that every task shares, the recording timer and a
     * call-state listener that pauses playback when the phone rings. A failure to register that
     * listener is logged, and the controller still works without it.
     */
    public MusicController() {
        logTag = "CustomeMediaController";
        playbackPaused = false;
        // new Handler() binds to the Looper of the thread running this constructor, so the first
        // getInstance call must come from a thread that has one.
        progressHandler = new Handler();
        deferredHandler = new Handler();
        downloadManager = new DownloadManager(this);
        // Each callback reads the task's tag as the ChatMessage that startDownload attached, and
        // posts a DownloadEvent so the matching cell can redraw its progress or button.
        downloadCallback = new DownloadListenerAdapter() {
            @Override
            public final void pending(DownloadTask downloadTask, int completedCount, int totalCount) {
                super.pending(downloadTask, completedCount, totalCount);
                // A failure to post is logged; the pending state is otherwise ignored.
                try {
                    SmsApp.getImageLoader().post(new DownloadEvent(downloadTask));
                } catch (Exception e) {
                    AppUtils.logError(MusicController.class, "CustomeMediaController -> pending -> ");
                }
            }

            @Override
            public final void started(DownloadTask downloadTask) {
                super.started(downloadTask);
                SmsApp.getImageLoader().post(new DownloadEvent(downloadTask));
            }

            @Override
            public final void connected(DownloadTask downloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(downloadTask, etag, isContinue, soFarBytes, totalBytes);
                new StringBuilder("CustomeMediaController , connected thraedName=").append(Thread.currentThread().getName());
                try {
                    // Auto-play on connect happens only for a download the user started (its id is
                    // in messageIds), when nothing is playing and the message is audio. The partly
                    // written file must already exist, and startPlayback then keeps rereading it
                    // as it grows.
                    if (SmsApp.getInstance().messageIds.contains(downloadTask.getId()) && !getInstance().isPlaying2() && ((ChatMessage) downloadTask.getTag()).type.equals("msgAudio")) {
                        try {
                            ChatMessage ItemViewHolder = (ChatMessage) downloadTask.getTag();
                            // Points contentUri at the download target, so playMessage reads the
                            // file being written rather than the remote URL.
                            ItemViewHolder.contentUri = FileUtils.convertPath(downloadTask.getTargetPath());

                            if (!TextUtils.isEmpty(ItemViewHolder.contentUri)) {
                                if (new File(ItemViewHolder.contentUri.replace("file://", "")).exists()) {
                                    getInstance().playMessage(ItemViewHolder);
                                }
                            }
                        } catch (Exception e) {
                            EventLogger.logEvent("babiDownload-Cross", "MsgAdapter , connected Exceptoin(1)=" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    EventLogger.logEvent("babiDownload-Cross", "CustomeMediaController , connected Exceptoin(2)=" + e.getMessage());
                }
            }

            @Override
            public final void progress(DownloadTask downloadTask, int completedCount, int totalCount) {
                super.progress(downloadTask, completedCount, totalCount);
                new StringBuilder("CustomeMediaController , progress thraedName=").append(Thread.currentThread().getName());
                try {
                    SmsApp.getImageLoader().post(new DownloadEvent(downloadTask));
                } catch (Exception e) {
                    AppUtils.logError(MusicController.class, "progress");
                }
            }

            @Override
            public final void error(DownloadTask downloadTask, Throwable th) {
                super.error(downloadTask, th);
                try {
                    // Cleanup comes first: the task is removed, the cell redrawn, the user-started
                    // id forgotten and isDownloading cleared. The cell therefore offers download
                    // again whatever the error type.
                    DownloadManager.removeTask(downloadTask.getId());

                    SmsApp.getImageLoader().post(new DownloadEvent(downloadTask));
                    SmsApp.getInstance().messageIds.remove(Integer.valueOf(downloadTask.getId()));
                    ((ChatMessage) downloadTask.getTag()).isDownloading = false;

                    // Order matters: ConnectException and the SSL types are also IOExceptions and
                    // must be caught by the silent branch before the final test.
                    // UnknownHostException and SocketException are excluded from that test, so
                    // they too end without a toast.
                    if (th instanceof StorageFullException) {
                        AppUtils.showToast(SmsApp.appContext.getString(2131756175));
                    } else if (th instanceof ServerErrorException) {
                        AppUtils.showToast(SmsApp.appContext.getString(2131755717));
                        // Besides the toast, the throwable itself is queued on taskRunner.
                        taskRunner.enqueue(th);
                    } else if (th instanceof InterruptedDownloadException
                            || th instanceof TimeoutDownloadException || th instanceof ConnectException
                            || th instanceof SSLException || th instanceof SSLHandshakeException) {
                        // connection failures show no message
                    } else if (th instanceof CertificateNotYetValidException) {
                        AppUtils.showToast(SmsApp.appContext.getString(2131755632));
                    } else if (!(th instanceof UnknownHostException) && !(th instanceof SocketException)
                            && th instanceof IOException) {
                        AppUtils.showToast(SmsApp.appContext.getString(2131755083));
                    }

                    AppUtils.logError(MusicController.class, "DownloadException");
                } catch (Exception ex) {
                    AppUtils.logError(MusicController.class, "error");
                }
            }

            @Override
            public final void paused(DownloadTask downloadTask, int completedCount, int totalCount) {
                super.paused(downloadTask, completedCount, totalCount);
                // Paused tasks are dropped from DownloadManager and isDownloading is cleared,
                // matching the error and completion paths, so the cell leaves its cancel state.
                DownloadManager.removeTask(downloadTask.getId());
                try {
                    SmsApp.getImageLoader().post(new DownloadEvent(downloadTask));
                    ((ChatMessage) downloadTask.getTag()).isDownloading = false;
                } catch (Exception ignored) {

                }
            }

            @Override
            public final void completed(DownloadTask downloadTask) {
                super.completed(downloadTask);
                DownloadManager.removeTask(downloadTask.getId());

                try {
                    // the task's message (its tag), which need not be the playing one
                    ChatMessage message = (ChatMessage) downloadTask.getTag();
                    // The flag is set on the tag object before the event is posted, so the redrawn
                    // cell already sees the file as downloaded.
                    message.isDownloaded = true;
                    SmsApp.getImageLoader().post(new DownloadEvent(downloadTask));
                    MessageManager.setMessageName(message.groupId, downloadTask.getId(), "file://" + downloadTask.getPath());

                    // The id leaves messageIds, the collection of user-started downloads that
                    // connected and checkAutoDownload consult.
                    SmsApp.getInstance().messageIds.remove(Integer.valueOf(downloadTask.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        serviceIntent = new Intent(SmsApp.appContext, MusicPlayerService.class);
        // -100 marks that no proximity reading has been seen yet: the first reading is stored, and
        // only a later, different reading sets proximityChanged.
        lastProximityValue = -100.0F;
        recordTimer = new Runnable() {
            @Override
            public void run() {
                // Worked example: startTime 10,000, now 40,430 and pausedMillis 45,000 give
                // elapsedMillis 30,430 and totalMillis 75,430, so minutes 1, seconds 15 and the
                // text 01:15.43.
                elapsedMillis = SystemClock.uptimeMillis() - startTime;
                totalMillis = pausedMillis + elapsedMillis;
                int totalSeconds = (int) (totalMillis / 1000L);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                // Holds the total seconds recorded. For 75,430 ms it is 75.
                secondsElapsed = totalSeconds;
                // Hundredths come from the millisecond remainder: 430 ms gives 43, so the text
                // always has two digits after the point.
                int hundredths = (int) (totalMillis % 1000L) / 10;
                SmsApp.getImageLoader().post(new RecordTimeEvent(String.format("%02d:%02d.%02d", Integer.valueOf(minutes), Integer.valueOf(seconds),
                        Integer.valueOf(hundredths))));
                // Reposting on every tick is what keeps the clock running; timerHandler must be
                // assigned before this runnable is first posted.
                timerHandler.postDelayed(this, 100L);
            }
        };
        try {
            TelephonyManager tm = (TelephonyManager) SmsApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Only CALL_STATE_RINGING acts; the other call states change nothing.
                tm.listen(new PhoneStateListener() {
                    @Override
                    public final void onCallStateChanged(final int state, final String incomingNumber) {
                        // The pause is handed to Dispatcher instead of running inside the
                        // telephony callback; pauseAudio itself checks the thread with
                        // checkMainThread.
                        Dispatcher.dispatch(() -> {
                            if (state == TelephonyManager.CALL_STATE_RINGING) {
                                pauseAudio();
                            }
                        });
                    }
                }, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            AppUtils.logError();
        }
    }

    public final MediaPlayer getMediaPlayer() {
        // Creates a player only when none exists. startPlayback swaps in a new one for each track,
        // so callers should fetch it again rather than keep it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    public static ChatMessage getCurrentItem() {
        // Never returns null: with no current track, it stores a new empty ChatMessage, so callers
        // such as isMusicAudio and stopAudio read a blank item instead.
        if (MusicPlayerService.currentTrack == null) {
            MusicPlayerService.currentTrack = new ChatMessage();
        }
        return MusicPlayerService.currentTrack;
    }

    public static void clearCurrentItem() {
        // After this, the next getCurrentItem call creates a blank item.
        MusicPlayerService.currentTrack = null;
    }

    public void setTitle(String myTitle) {
        // Empty or null titles are ignored, so the previous title stays shown.
        if (!TextUtils.isEmpty(myTitle)) {
            title = myTitle;
        }
    }

    public DownloadListener downloadCallback;

    public final void initTaskRunner() {
        // Creates the queue only once; calling it again keeps the existing queue and its pending
        // items.
        if (taskRunner == null) {
            taskRunner = new TaskQueue<>(this);
        }
    }

    public static boolean fileExists(ChatMessage ItemViewHolder) {
        // Both the path as given and its absolute form must exist; java.io.File resolves a
        // relative path against the process's working directory.
        File fileLocation = new File(ItemViewHolder.getFilePath());
        return new File(fileLocation.getAbsolutePath()).exists() && fileLocation.exists();
    }

    /**
     * Sets needsDownload for a media message and tells its cell what to draw: kind 8 events go
     * with needsDownload true, and kind 7 events go with a file found on the device. A running or
     * pending task just gets the shared listener. Otherwise the file is looked for in contentUri
     * or, when that is empty, in three candidate paths. A path found this way is saved to the
     * message and the database.
     */
    public final void checkDownloadStatus(final ChatMessage ItemViewHolder) {
        new StringBuilder("CheckDownloadStatus Thread= ").append(Thread.currentThread().getName());
        try {
            // createTask reports the status for this id and URI; statuses 3, -2 and 1 are treated
            // below as progress, paused and pending.
            int fileDownloadStatus = DownloadManager.createTask(ItemViewHolder.downloadId, ItemViewHolder.contentUri);
            DownloadTask downloadTask = DownloadManager.getTask(ItemViewHolder.downloadId);

            String path = null;
            String path2 = null;
            String path3 = null;
            // Without contentUri, the file may still be on disk in the type folder or its Sent
            // subfolder. msgFile messages keep their own file name, and other types use the name
            // guessed from the URL; path3 tries the Sent folder with the message's own name.
            if (TextUtils.isEmpty(ItemViewHolder.contentUri)) {
                path = FileUtils.getRootPath() + MediaFolder.valueOf(ItemViewHolder.type).folderName + (("msgFile".equalsIgnoreCase(ItemViewHolder.type)) ? ItemViewHolder.getFileName() : URLUtil.guessFileName(ItemViewHolder.url, null, null));
                path2 = FileUtils.getRootPath() + MediaFolder.valueOf(ItemViewHolder.type).folderName + "Sent" + File.separator + (("msgFile".equalsIgnoreCase(ItemViewHolder.type)) ? ItemViewHolder.getFileName() : URLUtil.guessFileName(ItemViewHolder.url, null, null));
                path3 = FileUtils.getRootPath() + MediaFolder.valueOf(ItemViewHolder.type).folderName + "Sent" + File.separator + ItemViewHolder.getFileName();
            } else {
                // With a contentUri, all three candidates equal that URI, so the candidate
                // branches below can only match when contentUri is empty.
                path = ItemViewHolder.contentUri;
                path2 = ItemViewHolder.contentUri;
                path3 = ItemViewHolder.contentUri;
            }

            // Checked after the paths are built but before any status is used: a message with no
            // URL gets no event, and its needsDownload stays as it was.
            if (TextUtils.isEmpty(ItemViewHolder.url)) {
                return;
            }
            // progress
            if (fileDownloadStatus == 3) {
                new StringBuilder().append((ItemViewHolder.viewType == 2) ? "right - " : "left - ").append("FileDownloadStatus.progress ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId);
                // A running task keeps the download button hidden and reports through the shared
                // listener from now on.
                ItemViewHolder.needsDownload = false;
                downloadTask.setListener(downloadCallback);
            // paused
            } else if (fileDownloadStatus == -2) {
                // A paused download still has to be finished, so the cell shows the download
                // button again.
                ItemViewHolder.needsDownload = true;
                new StringBuilder().append((ItemViewHolder.viewType == 2) ? "right - " : "left - ").append(" paused ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId);
                SmsApp.getImageLoader().post(new DownloadEvent((byte) 8, ItemViewHolder.serverId));
            // pending
            } else if (fileDownloadStatus == 1) {
                new StringBuilder().append((ItemViewHolder.viewType == 2) ? "right - " : "left - ").append("FileDownloadStatus.pending ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId);
                ItemViewHolder.needsDownload = false;
                // A pending task also gets the listener and an immediate event, so the cell shows
                // it as queued.
                downloadTask.setListener(downloadCallback);
                SmsApp.getImageLoader().post(new DownloadEvent(downloadTask));
            } else if (ItemViewHolder.isDownloaded && fileExists(ItemViewHolder)) {
                // Downloaded and on disk: image cells get no event here, and other types get the
                // file-present event.
                ItemViewHolder.needsDownload = false;
                if (!"msgImage".equalsIgnoreCase(ItemViewHolder.type)) {
                    SmsApp.getImageLoader().post(new DownloadEvent((byte) 7, ItemViewHolder.serverId));
                }
            } else if (!TextUtils.isEmpty(ItemViewHolder.contentUri) && !(new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(ItemViewHolder.contentUri)))).exists())
                    && !(new File(FileUtils.convertPath(ItemViewHolder.contentUri)).exists())) {
                // contentUri is set, but neither its decoded path nor its converted path exists,
                // so the file has to be downloaded again.
                ItemViewHolder.needsDownload = true;
                new StringBuilder().append((ItemViewHolder.viewType == 2) ? "right - " : "left - ").append("not exist file ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId);
                SmsApp.getImageLoader().post(new DownloadEvent((byte) 8, ItemViewHolder.serverId));
            } else if (TextUtils.isEmpty(ItemViewHolder.contentUri) && (new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(path)))).exists())) {
                EventLogger.logEvent("babiDownload", new StringBuilder().append(ItemViewHolder.viewType == 2 ? "right - " : "left - ").append(" file exist , Uri will update ,downloadId= ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId).toString());

                MessageManager.setMessageNameById(ItemViewHolder.groupId, ItemViewHolder.serverId, "file://" + String.valueOf(path));
                ItemViewHolder.contentUri = "file://" + String.valueOf(path);
                ItemViewHolder.isDownloaded = true;

                ItemViewHolder.needsDownload = false;
                SmsApp.getImageLoader().post(new DownloadEvent((byte) 7, ItemViewHolder.serverId));
            } else if (TextUtils.isEmpty(ItemViewHolder.contentUri) && (new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(path2)))).exists())) {
                EventLogger.logEvent("babiDownload", new StringBuilder().append(ItemViewHolder.viewType == 2 ? "right - " : "left - ").append(" file exist , Uri Sent will update ,downloadId= ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId).toString());
                MessageManager.setMessageNameById(ItemViewHolder.groupId, ItemViewHolder.serverId, "file://" + String.valueOf(path2));
                // A message with no download id gets a random one from 1,000,000 to 9,999,999:
                // nextInt(9000000) yields 0 to 8,999,999 before the offset is added.
                if (ItemViewHolder.downloadId == 0) {
                    int uidAdd = new SecureRandom().nextInt(9000000) + 1000000;
                    MessageManager.setMessageStatus(ItemViewHolder, uidAdd);
                }
                SmsApp.getImageLoader().post(new DownloadEvent((byte) 7, ItemViewHolder.serverId));
                ItemViewHolder.contentUri = "file://" + String.valueOf(path2);
                ItemViewHolder.isDownloaded = true;
                ItemViewHolder.needsDownload = false;
            } else if (TextUtils.isEmpty(ItemViewHolder.contentUri) && (new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(path3)))).exists())) {
                EventLogger.logEvent("babiDownload", new StringBuilder().append(ItemViewHolder.viewType == 2 ? "right - " : "left - ").append(" file exist , Uri Sent will update ,downloadId= ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId).toString());

                MessageManager.setMessageNameById(ItemViewHolder.groupId, ItemViewHolder.serverId, "file://" + String.valueOf(path3));

                if (ItemViewHolder.downloadId == 0) {
                    int uidAdd = new SecureRandom().nextInt(9000000) + 1000000;
                    MessageManager.setMessageStatus(ItemViewHolder, uidAdd);
                }
                SmsApp.getImageLoader().post(new DownloadEvent((byte) 7, ItemViewHolder.serverId));
                ItemViewHolder.contentUri = "file://" + String.valueOf(path3);
                ItemViewHolder.isDownloaded = true;

                ItemViewHolder.needsDownload = false;
            } else if (!TextUtils.isEmpty(ItemViewHolder.contentUri) && (new File(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(ItemViewHolder.contentUri)))).exists())) {
                new StringBuilder().append((ItemViewHolder.viewType == 2) ? "right - " : "left - ").append("(1)already downloaded and exist  ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId);

                SmsApp.getImageLoader().post(new DownloadEvent((byte) 7, ItemViewHolder.serverId));
                // The file is already there, so any stored task for this id is dropped.
                DownloadManager.removeTask(ItemViewHolder.downloadId);
                ItemViewHolder.needsDownload = false;
            } else {
                // Everything else needs a download; the two inner cases differ only in what is
                // logged.
                if (TextUtils.isEmpty(ItemViewHolder.contentUri)) {
                    ItemViewHolder.needsDownload = true;
                    new StringBuilder().append((ItemViewHolder.viewType == 2) ? "right - " : "left - ").append("no uri ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId);

                    SmsApp.getImageLoader().post(new DownloadEvent((byte) 8, ItemViewHolder.serverId));
                } else {
                    ItemViewHolder.needsDownload = true;
                    EventLogger.logEvent("babiDownload", new StringBuilder().append((ItemViewHolder.viewType == 2) ? "right - " : "left - ").append("else ").append(ItemViewHolder.downloadId).append(" , serverId= ").append(ItemViewHolder.serverId).toString());
                    EventLogger.logEvent("babiDownload", "else uri= " + ItemViewHolder.contentUri);
                    EventLogger.logEvent("babiDownload", "else url= " + ItemViewHolder.url);
                    SmsApp.getImageLoader().post(new DownloadEvent((byte) 8, ItemViewHolder.serverId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a download when the message needs one, the user has not cancelled it (serverId not in
     * timestamps), it is not already a user download (downloadId not in messageIds) and it has a
     * URL. The per-type preference for Wi-Fi or mobile data decides, true if unset. Other
     * connection types queue nothing.
     */
    public final void checkAutoDownload(ChatMessage ItemViewHolder) {
        try {
            new StringBuilder("checkAutoDownloadStatus Thread= ").append(Thread.currentThread().getName());
            if (ItemViewHolder.needsDownload &&
                    !SmsApp.getInstance().timestamps.contains(ItemViewHolder.serverId)
                    && !SmsApp.getInstance().messageIds.contains(ItemViewHolder.downloadId)
                    && !TextUtils.isEmpty(ItemViewHolder.url)) {

                switch (AppUtils.getConnectionType()) {
                    case WIFI:
                        Preferences.getInstance();
                        if (Preferences.getBoolean(AutoDownloadWifiType.valueOf(ItemViewHolder.type).value, true)) {
                            try {
                                // The true flag marks the item as automatic. It reaches
                                // startDownload through applySelection, so the id is not added to
                                // messageIds.
                                taskRunner.enqueue(new ViewHolderItem(ItemViewHolder, true));
                            } catch (Exception e) {
                                EventLogger.logEvent("babiDownload", " Error , checkAutoDownloadStatus Wifi= " + e.getMessage());
                            }
                        }
                        break;
                    case MOBILE:
                        Preferences.getInstance();
                        if (Preferences.getBoolean(AutoDownloadDataType.valueOf(ItemViewHolder.type).value, true)) {
                            try {
                                taskRunner.enqueue(new ViewHolderItem(ItemViewHolder, true));
                            } catch (Exception e) {
                                EventLogger.logEvent("babiDownload", " Error , checkAutoDownloadStatus Wifi= " + e.getMessage());
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            AppUtils.logError(MusicController.class, "checkAutoDownloadStatus");
        }
    }

    /**
     * Must run on the thread AppUtils.checkMainThread expects. When offline, it only shows a toast, on
     * the UI thread.
     */
    public final void startDownload(ChatMessage ItemViewHolder, boolean isAutoDownload) {
        DownloadTask pendingTask;
        AppUtils.checkMainThread();
        if (AppUtils.isOnline()) {
            try {
                new StringBuilder("startDownload: fileName(1)= ").append(ItemViewHolder.getFileName());
                new StringBuilder("startDownload: url= ").append(ItemViewHolder.url);
                // viewType 2 messages are stored in the type folder's Sent subfolder and the
                // others directly in the type folder, the same places checkDownloadStatus
                // searches. msgFile keeps the message's file name, and other types use the name
                // guessed from the URL.
                String path = AppUtils.buildFilePath(
                        FileUtils.getRootPath() + MediaFolder.valueOf(ItemViewHolder.type).folderName + ((ItemViewHolder.viewType == 2) ? "Sent" + File.separator : ""),
                        ("msgFile".equalsIgnoreCase(ItemViewHolder.type)) ? ItemViewHolder.getFileName() : URLUtil.guessFileName(ItemViewHolder.url, null, null));
                // The per-type count limit from MediaCountLimit is passed to the task together
                // with the shared listener.
                pendingTask = CacheManager.getInstance().create(ItemViewHolder.url)
                        .setPath(path)
                        .setLimit(MediaCountLimit.valueOf(ItemViewHolder.type).count)
                        .setListener(downloadCallback);
                new StringBuilder("folderType is: ").append(MediaFolder.valueOf(ItemViewHolder.type).folderName).append(" , task Path is: ").append(pendingTask.getPath());
                // Only user-started downloads are recorded in messageIds; connected auto-plays
                // only those, and checkAutoDownload will not queue a second download for them.
                if (!isAutoDownload)
                    SmsApp.getInstance().messageIds.add(pendingTask.getId());
                new StringBuilder("starDownload(1) downloadId=").append(pendingTask.getId());
                // The task id is stored for the message through MessageManager before the task
                // starts.
                MessageManager.setMessageStatus(ItemViewHolder, pendingTask.getId());

                MessageManager.removeMessage(ItemViewHolder.groupId, pendingTask.getUrl(), pendingTask.getId());

                DownloadManager.addTask(pendingTask);
                // The tag must be set before start(), because the listener callbacks read it back
                // as the ChatMessage. Until the task ends (completed, paused, error), the cell's
                // button offers cancel.
                pendingTask.setTag(ItemViewHolder);
                ItemViewHolder.isDownloading = true;
                pendingTask.start();

                if (ItemViewHolder.type.equals("msgAudio")) {
                    // Audio messages point contentUri at the target file at once, which lets
                    // playback begin reading the file while it is still being written.
                    ItemViewHolder.contentUri = FileUtils.convertPath(pendingTask.getTargetPath());
                }
            } catch (Exception ex) {
                AppUtils.logError(MusicController.class, "startDownload");
            }
        } else {
            // Offline: no task is created, and a toast is posted to the UI thread.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast(SmsApp.appContext.getString(2131756220));
                }
            });
        }
    }

    /**
     * Pauses the message's download and records a manual stop: its id leaves messageIds and,
     * unless isAutoDownload is true, its serverId goes into timestamps so checkAutoDownload will
     * not queue it again. If it is the current audio message, playback stops too.
     */
    public final void stopDownload(ChatMessage ItemViewHolder, boolean isAutoDownload) {
        try {
            // The cell is switched back to its download button before the pause is requested.
            SmsApp.getImageLoader().post(new DownloadEvent((byte) 8, ItemViewHolder.serverId));
            CacheManager.getInstance().pause(ItemViewHolder.downloadId);
            new StringBuilder("onMediaPause downloadId= ").append(ItemViewHolder.downloadId);
            if (SmsApp.getInstance().messageIds.contains(ItemViewHolder.downloadId)) {
                // The Integer cast makes remove take the download id as an element value.
                SmsApp.getInstance().timestamps.remove(Long.valueOf(ItemViewHolder.serverId));
                SmsApp.getInstance().messageIds.remove((Integer) ItemViewHolder.downloadId);
            }

            if (!isAutoDownload)
                SmsApp.getInstance().timestamps.add(ItemViewHolder.serverId);
            // Only the current audio message is stopped; stopping another message's download
            // leaves playback alone.
            if (ItemViewHolder.type.equals("msgAudio") && getCurrentItem().serverId == ItemViewHolder.serverId) {
                stopAudio();
            }
        } catch (Exception e) {
            AppUtils.logError(MusicController.class, "stopDownload");
        }
    }

    // The names the service chat's rows use: stopping an upload, and the player button.
    public final void cancelUpload(ChatMessage message, boolean isAutoDownload) {
        // The upload is identified by the message's downloadId as a string.
        net.gotev.uploadservice.UploadService.stopUpload(String.valueOf(message.downloadId));
    }

    public final void playPause(ChatMessage message) {
        // Acts as a toggle: whatever the current item is playing is paused, even when a different
        // message is passed in.
        if (isPlaying()) {
            pauseAudio();
        } else {
            playMessage(message);
        }
    }

    public final void playMessage(final ChatMessage message) {
        ChatMessage chatPlaying = null;
        // Messages with serverId zero or below are looked up again in the database by group and
        // that id, and the stored copy is played instead of the one passed in.
        if (message.serverId <= 0L) {
            chatPlaying = MessageManager.findMessageInDb(message.groupId, message.serverId, message.serverId, false, false);
        } else
            chatPlaying = message;

        startPlayback(chatPlaying);
    }

    /**
     * Uses AudioEngine for voice messages that isOpusVoice selects and MediaPlayer for everything
     * else. On the MediaPlayer path, a call for the current, downloaded, playing item only pauses
     * it. Otherwise the old player is released, a new one built and prepared asynchronously, and
     * onPrepared seeks to the item's saved mediaSeek and starts. Errors and early completion on
     * files still downloading retry through deferredHandler.
     */
    private void startPlayback(ChatMessage message) {
        final ChatMessage myCurrentItem = message;
        boolean isOpus = isOpusVoice(message);
        if (!isOpus) {
            new StringBuilder("PlayAudio: 1 getMessage().Id=").append(getCurrentItem().serverId).append("   -  msg.Id=").append(message.serverId);
            try {
                if (!(getCurrentItem().serverId == message.serverId && getCurrentItem().isDownloaded && getMediaPlayer().isPlaying())) {
                    // The playlist is reloaded from the database when the current item belongs to
                    // a different group than the open chat, or when the list is empty; skipTrack
                    // walks this list.
                    if (getCurrentItem().groupId != ChatroomManager.getCurrentGroupId() || MusicPlayerService.playList.size() == 0)
                        loadMessages(message.groupId);

                    // With no contentUri, nothing is played or changed.
                    if (!TextUtils.isEmpty(myCurrentItem.contentUri)) {
                        if (AudioEngine.getInstance().isPlaying()) {
                            // Only one engine plays at a time, so AudioEngine is paused before
                            // MediaPlayer starts.
                            AudioEngine.getInstance().pause();
                        }
                        if (continuous) {
                            // In continuous mode the item is marked played before it starts, so
                            // getNextItem will not pick it again until the flags are cleared.
                            myCurrentItem.isPlayed = true;
                        }
                        // Pausing first saves the outgoing item's position into its mediaSeek
                        // while it is still the current item.
                        pauseAudio();
                        if (getCurrentItem().serverId != myCurrentItem.serverId) {
                            // retryCount restarts only for a different track, so repeated retries
                            // of the same track share one budget.
                            retryCount = 0;
                        }
                        MusicPlayerService.currentTrack = myCurrentItem;
                        updateTitle(getCurrentItem());
                        playbackPaused = false;
                        // A released player cannot be reused, so a new one replaces it; its stream
                        // type is set here, before any data source is prepared.
                        getMediaPlayer().release();

                        mediaPlayer = new MediaPlayer();
                        getMediaPlayer().setAudioStreamType(useEarpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
                        new StringBuilder("PlayAudio: mMediaPlayerUri= ").append(getCurrentItem().getFilePath());

                        if (MusicController.isMusicAudio()) {
                            // A music file not yet fully downloaded is opened from its local path
                            // through a stream, and the open is retried while the file cannot be
                            // read yet.
                            if (!getCurrentItem().isDownloaded && !TextUtils.isEmpty(myCurrentItem.contentUri)) {
                                // the file may still be downloading, so retry reading it
                                deferredHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileInputStream stream = null;
                                        try {
                                            new StringBuilder("PlayAudio: 4.5 -  path= ").append(myCurrentItem.contentUri.replace("file://", ""));
                                            stream = new FileInputStream(myCurrentItem.contentUri.replace("file://", ""));
                                            getMediaPlayer().setDataSource(stream.getFD());
                                            getMediaPlayer().prepareAsync();
                                        } catch (Exception streamException) {
                                            EventLogger.logEvent("CustomeMediaController", "streamException= " + streamException.getMessage());

                                            // With retryCount starting at 0, failures 1 to 20 each
                                            // schedule another try a second later, and failure 21
                                            // resets the count and gives up: about 21 attempts
                                            // over 20 seconds.
                                            retryCount++;
                                            if (retryCount > 20) {
                                                retryCount = 0;
                                                return;
                                            }
                                            deferredHandler.postDelayed(this, 1000);
                                        } finally {
                                            // Closing the stream right after setDataSource is
                                            // allowed, because MediaPlayer keeps its own copy of
                                            // the file descriptor.
                                            if (stream != null) {
                                                try {
                                                    stream.close();
                                                } catch (IOException ignored) {
                                                }
                                            }
                                        }
                                    }
                                });
                                getMediaPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        EventLogger.logEvent("PlayAudio", " onError ,what=" + what + "  extra=" + extra);
                                        // An error on a file still downloading replays the message
                                        // a second later while the incremented retryCount stays
                                        // below 20. Returning false makes MediaPlayer also call
                                        // the completion listener, if one is set.
                                        if (!getCurrentItem().isDownloaded) {
                                            if (++retryCount < 20) {
                                                deferredHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        playMessage(message);
                                                    }
                                                }, 1000);
                                            }
                                        }

                                        return false;
                                    }
                                });
                            } else {
                                // A fully downloaded music file is opened by its path directly.
                                getMediaPlayer().setDataSource(getCurrentItem().getFilePath());
                                getMediaPlayer().prepareAsync();
                            }
                        } else {
                            getMediaPlayer().setDataSource(getCurrentItem().getFilePath());
                            getMediaPlayer().prepareAsync();
                            // For non-music audio, a MediaPlayer error switches to AudioEngine:
                            // fallbackPlayback is set and the current item cleared before
                            // replaying, so isOpusVoice now picks AudioEngine for a msgVoice
                            // message.
                            getMediaPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    EventLogger.logEvent("PlayAudio", " onError(2) ,what=" + what + "  extra=" + extra);
                                    fallbackPlayback = true;
                                    clearCurrentItem();
                                    playMessage(message);
                                    return false;
                                }
                            });
                        }

                        getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                new StringBuilder("(6) , MediaSeek= ").append(getCurrentItem().mediaSeek);
                                // Resumes where the item was paused; mediaSeek was saved by
                                // pauseAudio, or reset to 0 when the track finished or stopped.
                                seekTo2(getCurrentItem().mediaSeek);
                                getMediaPlayer().start();
                                postProgressUpdates();
                                getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (MusicController.isMusicAudio()) {
                                            // A music track has truly ended when it is fully
                                            // downloaded or the position reached the duration;
                                            // otherwise playback has caught up with a partly
                                            // downloaded file.
                                            if ((getCurrentItem().isDownloaded) || (getCurrentPosition2() >= getMediaPlayer().getDuration())) {
                                                // The nextMusic preference, true if unset, chooses
                                                // between playing the next track and stopping with
                                                // the service shut down; mediaSeek is reset to 0
                                                // either way.
                                                if (Preferences.getInstance().getBoolean("nextMusic", true)) {
                                                    getCurrentItem().setMediaSeek(0.0F);
                                                    progressHandler.removeCallbacksAndMessages(null);
                                                    skipTrack(">");
                                                } else {
                                                    progressHandler.removeCallbacksAndMessages(null);
                                                    getCurrentItem().setMediaSeek(0.0F);
                                                    if (AppUtils.isServiceRunning(MusicPlayerService.class)) {
                                                        SmsApp.appContext.stopService(serviceIntent);
                                                    }
                                                    new StringBuilder("MediaPlayerStop() ").append(isPlaying2());
                                                    stopAudio();
                                                }
                                            } else {
                                                // playback reached the end of a partly downloaded file
                                                if (++retryCount < 20) {
                                                    deferredHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The position reached so far becomes the seek
                                                            // target, so the replay continues from where the
                                                            // downloaded part ran out.
                                                            message.setMediaSeek((float) getCurrentPosition2());
                                                            playMessage(message);
                                                        }
                                                    }, 1000);
                                                }
                                            }
                                        } else {
                                            new StringBuilder("MediaPlayerStop() ").append(isPlaying2());
                                            // Non-music audio stops after one item and posts a
                                            // VoicePlayEvent for the finished message.
                                            SmsApp.getImageLoader().post(new VoicePlayEvent(getCurrentItem().downloadId));

                                            stopAudio();
                                        }
                                    }
                                });
                                if (MusicController.isMusicAudio()) {
                                    // Only music starts the player service and posts the play
                                    // action.
                                    SmsApp.appContext.startService(serviceIntent);
                                    SmsApp.getImageLoader().post(new MediaActionEvent("play"));
                                }

                                // Posted for every track once it starts, so its cell can switch to
                                // the playing state.
                                SmsApp.getImageLoader().post(new PlaybackEvent(getCurrentItem().downloadId));
                            }
                        });
                    }
                } else {
                    if (getMediaPlayer().isPlaying()) {
                        pauseAudio();
                    }
                }
            } catch (Exception e) {
                EventLogger.logEvent("PlayAudio", "Exception=" + e.getMessage());
                // The first failure sets fallbackPlayback, clears the current track and tries once
                // more, which sends a msgVoice message to AudioEngine. A failure with the flag
                // already set posts a MediaEvent and resets the player.
                if (!fallbackPlayback) {
                    fallbackPlayback = true;
                    MusicPlayerService.currentTrack = null;
                    playMessage(message);
                } else {
                    SmsApp.getImageLoader().post(new MediaEvent(getCurrentItem().downloadId));
                    resetPlayer();
                }
            }
        } else {
            // AudioEngine path: MediaPlayer is paused first, so only one engine sounds.
            if (getMediaPlayer().isPlaying())
                getMediaPlayer().pause();

            // Starts over unless this exact item is current, downloaded and already playing in
            // AudioEngine; in that case the call pauses it.
            if (getCurrentItem().serverId != message.serverId || !getCurrentItem().isDownloaded || !AudioEngine.getInstance().isPlaying()) {
                EventLogger.logEvent(logTag, "PlayAudio: 1-3");
                pauseAudio();
                MusicPlayerService.currentTrack = message;
                updateTitle(getCurrentItem());
                playbackPaused = false;

                // The engine is reset before each play, and seekTo2 then moves to the saved
                // mediaSeek.
                AudioEngine.getInstance().reset();

                AudioEngine.getInstance().play(message.getFilePath());
                seekTo2(getCurrentItem().mediaSeek);
                SmsApp.getImageLoader().post(new PlaybackEvent(getCurrentItem().downloadId));
                postProgressUpdates();
            } else if (AudioEngine.getInstance().isPlaying()) {
                pauseAudio();
            }
        }
    }

    /**
     * isSpeaker is stored into useEarpiece, and a wired headset or headphones force it to true.
     * When true, the speakerphone and Bluetooth SCO are turned off in MODE_NORMAL on
     * STREAM_VOICE_CALL; otherwise the speakerphone is on in MODE_IN_COMMUNICATION on
     * STREAM_MUSIC.
     */
    private void setAudioRoute(boolean isSpeaker) {
        useEarpiece = isSpeaker;
        AudioManager audioManager = (AudioManager) SmsApp.appContext.getSystemService(Context.AUDIO_SERVICE);

        // Only wired headsets and headphones count; other device types leave the choice as passed
        // in.
        AudioDeviceInfo[] devices = ((AudioManager) SmsApp.appContext.getSystemService(Context.AUDIO_SERVICE)).getDevices(AudioManager.GET_DEVICES_ALL);
        boolean headsetConnected = false;

        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                headsetConnected = true;
                break;
            }
        }

        if (headsetConnected) {
            useEarpiece = true;
        }

        if (useEarpiece) {
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            getMediaPlayer().setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        } else {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Restarts the current item at mediaSeek milliseconds on the route set by useEarpiece. The
     * sensor code passes the current position, so switching between speaker and earpiece does not
     * jump. On MediaPlayer the player is reset and prepared again, and its completion only stops,
     * never advancing to a next track.
     */
    private void resumeAtSeek(final int mediaSeek) {
        // checkMainThread runs before any player access.
        AppUtils.checkMainThread();
        int currentms = getMediaPlayer().getCurrentPosition();
        EventLogger.logEvent(logTag, "PlayAudioAgain: mediaSeek= " + mediaSeek + " currentSeek=" + currentms);
        try {
            if (isCurrentOpusVoice()) {
                if (getMediaPlayer().isPlaying())
                    getMediaPlayer().pause();
                EventLogger.logEvent(logTag, "PlayAudio: 1-3");
                MusicPlayerService.currentTrack = getCurrentItem();
                updateTitle(getCurrentItem());
                playbackPaused = false;

                AudioEngine.getInstance().reset();

                AudioEngine.getInstance().play(getCurrentItem().getFilePath());
                seekTo2(mediaSeek);
                SmsApp.getImageLoader().post(new PlaybackEvent(getCurrentItem().downloadId));
                postProgressUpdates();
            } else {
                // reset returns the player to its idle state, where setAudioRoute can change the
                // stream type before the data source is set and prepared.
                getMediaPlayer().reset();

                setAudioRoute(useEarpiece);

                new StringBuilder("PlayAudio: mMediaPlayerUri= ").append(getCurrentItem().getFilePath());

                getMediaPlayer().setDataSource(getCurrentItem().getFilePath());
                getMediaPlayer().prepareAsync();
                getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        new StringBuilder("PlayAudio: 6  seek=").append(getCurrentItem().mediaSeek);
                        seekTo2(mediaSeek);
                        getMediaPlayer().start();
                        postProgressUpdates();

                        getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopAudio();
                                SmsApp.getImageLoader().post(new VoicePlayEvent(getCurrentItem().downloadId));
                            }
                        });
                        SmsApp.getImageLoader().post(new PlaybackEvent(getCurrentItem().downloadId));
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a playing MediaPlayer is reset, and only then are the current track and title cleared
     * and progress updates stopped; playbackPaused is cleared in every case.
     */
    public final void resetPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            MusicPlayerService.currentTrack = null;
            title = null;

            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            if (progressHandler != null) {
                progressHandler.removeCallbacksAndMessages(null);
            }
        }

        playbackPaused = false;
    }

    /**
     * ">" moves forward, and any other string moves back. A target with a positive serverId is
     * played only if the current item has one too, and 300 ms later an EmptyEvent is posted for
     * the new current item. With no target, playback stops and a VoicePlayEvent is posted, but
     * only when MediaPlayer is not playing.
     */
    public final void skipTrack(String direction) {
        ChatMessage skipTo;

        if (direction.equals(">")) {
            skipTo = getNextItem();
        } else {
            skipTo = getPreviousItem();
        }
        if (skipTo.serverId > 0) {
            new StringBuilder("next serverId= ").append(getCurrentItem().serverId);

            if (getCurrentItem().serverId > 0) {
                playMessage(skipTo);
                SmsApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SmsApp.getImageLoader().post(new EmptyEvent(getCurrentItem().downloadId));
                    }
                }, 300);
            }
        } else {
            if (!getMediaPlayer().isPlaying()) {
                stopAudio();
                SmsApp.getImageLoader().post(new VoicePlayEvent(getCurrentItem().downloadId));
            }
        }
    }

    /**
     * Music titles read as artist - title. The file name stands in for an empty title, and the
     * artist part is dropped when the artist is empty, so an empty artist and title give just the
     * file name. Other audio uses the sender's display name, or a fixed string for viewType 2,
     * followed by the date text.
     */
    private void updateTitle(ChatMessage message) {
        try {
            if (isMusicAudio()) {
                MessageManager.fillMusicInfo(message);
                String title = TextUtils.isEmpty(message.getAudioItem().artist) ?
                        (TextUtils.isEmpty(message.getAudioItem().title) ? message.getAudioItem().fileName : message.getAudioItem().title) :
                        (message.getAudioItem().artist + " - " + (TextUtils.isEmpty(message.getAudioItem().title) ? message.getAudioItem().fileName : message.getAudioItem().title));
                setTitle(title);
            } else {
                // The non-music title is built from getCurrentItem; every caller here passes the
                // current item, so it matches the message argument.
                String mediaSender = ((getCurrentItem().viewType == 2) ? SmsApp.appContext.getString(2131756775) : (TextUtils.isEmpty(ContactController.getInstance().getDisplayName(getCurrentItem().messageSender.id)) ? "" : ContactController.getInstance().getDisplayName(getCurrentItem().messageSender.id)));
                setTitle(mediaSender + " " + getCurrentItem().getDateText());
            }
        } catch (Exception ex) {
            AppUtils.logError(MusicController.class, "onBindViewHolder -> music left server info");
        }
    }

    public final int getCurrentPosition2() {
        // The position comes from whichever engine the current item uses; the MediaPlayer path
        // reports milliseconds and also runs checkMainThread.
        if (isCurrentOpusVoice()) {
            return (int) AudioEngine.getInstance().player.getPosition();
        } else {
            new StringBuilder("getCurrentPosition()= ").append(getMediaPlayer().getCurrentPosition());
            AppUtils.checkMainThread();
            return getMediaPlayer().getCurrentPosition();
        }
    }

    public final int getProgressPercent() {
        try {
            // Integer percentage: position 30,000 of duration 120,000 gives 25. A zero duration
            // throws ArithmeticException, which is caught, so the result is 0.
            return getCurrentPosition2() * 100 / getDuration2();
        } catch (Exception e) {
            return 0;
        }
    }

    public final int getDuration2() {
        // Uses the same engine choice as getCurrentPosition2, so position and duration come from
        // one engine.
        if (isCurrentOpusVoice()) {
            return (int) AudioEngine.getInstance().player.getDuration();
        } else {
            return getMediaPlayer().getDuration();
        }
    }


    public final boolean isPlaying() {
        return isPlaying2();
    }

    /** Plays (or resumes) the message: the bottom bar, the media keys and the media explorer call it so. */
    public final void playItem(ChatMessage message) {
        playMessage(message);
    }

    public final void playAudio(ChatMessage message) {
        playMessage(message);
    }

    /** A chat cell's play button (BaseCell). */
    public final void play(ChatMessage message) {
        playMessage(message);
    }

    /** The message's file is on the device, so it opens instead of downloading. */
    public static boolean isPlayable(ChatMessage message) {
        return fileExists(message);
    }

    /** A tap on a chat cell's download button: a download the user started. */
    public final void startDownload(ChatMessage message) {
        startDownload(message, false);
    }

    /** A queued download item: selected is whether it was queued automatically (checkAutoDownload). */
    public final void applySelection(ChatMessage message, Boolean selected) {
        startDownload(message, selected);
    }

    /** A bound media cell asks again: its automatic download runs if it is due. */
    public final void downloadMessage(ChatMessage message) {
        checkAutoDownload(message);
    }

    /** A chat cell's cancel button. */
    public final void cancelDownload(ChatMessage message, boolean isAutoDownload) {
        stopDownload(message, isAutoDownload);
    }

    /** A media cell leaves the list while its file is not yet on the device: its download stops. */
    public final void releaseMessage(ChatMessage message, boolean isAutoDownload) {
        stopDownload(message, isAutoDownload);
    }

    public final boolean isPlaying2() {
        // The answer follows the engine of the current item, so after currentTrack changes it
        // refers to the new item's engine.
        if (isCurrentOpusVoice()) {
            return AudioEngine.getInstance().isPlaying();
        } else {
            return getMediaPlayer().isPlaying();
        }
    }

    /**
     * Stops whichever engine the current item uses; for MediaPlayer it also stops the music
     * service. Only a playing MediaPlayer is stopped and reset, so a paused one keeps its state.
     * If the item has a nonzero downloadId, its seek and progress go to zero, progress updates
     * end, a MediaStopEvent is posted and the current track is cleared.
     */
    public final void stopAudio() {
        // Detaching the error listener first means the retry and fallback handlers set in
        // startPlayback no longer act on this player.
        getMediaPlayer().setOnErrorListener(null);
        playbackPaused = false;
        if (isCurrentOpusVoice()) {
            AudioEngine.getInstance().stop();
        } else {
            if (mediaPlayer != null) {
                getMediaPlayer().setOnErrorListener(null);
                if (getMediaPlayer().isPlaying()) {
                    getMediaPlayer().stop();
                    getMediaPlayer().reset();
                }
            }
            if (AppUtils.isServiceRunning(MusicPlayerService.class))
                SmsApp.appContext.stopService(serviceIntent);
        }

        if (getCurrentItem().downloadId != 0) {
            getCurrentItem().setMediaSeek(0.0F);
            getCurrentItem().progress = 0;
            progressHandler.removeCallbacksAndMessages(null);

            SmsApp.getImageLoader().post(new MediaStopEvent(getCurrentItem().downloadId));
            MusicPlayerService.currentTrack = null;
        }
    }

    /**
     * Saves the current position into mediaSeek before pausing, so startPlayback or resumeAtSeek
     * resumes there. playbackPaused is set only when something was playing, and the pause action
     * for the music service is posted only for music.
     */
    public final void pauseAudio() {
        AppUtils.checkMainThread();
        getMediaPlayer().setOnErrorListener(null);
        if (isCurrentOpusVoice()) {
            if (AudioEngine.getInstance().isPlaying()) {
                playbackPaused = true;

                getCurrentItem().setMediaSeek((float) getCurrentPosition2());

                AudioEngine.getInstance().pause();
            }
        } else {

            if (getMediaPlayer().isPlaying()) {
                playbackPaused = true;

                getCurrentItem().setMediaSeek((float) getCurrentPosition2());

                getMediaPlayer().pause();
                if (MusicController.isMusicAudio()) {
                    SmsApp.getImageLoader().post(new MediaActionEvent("pause"));
                }
            }

        }


        // Progress updates stop and a MediaStateEvent is posted whenever the item has a nonzero
        // downloadId, even if nothing was playing.
        if (getCurrentItem().downloadId != 0) {
            progressHandler.removeCallbacksAndMessages(null);
            SmsApp.getImageLoader().post(new MediaStateEvent(getCurrentItem().downloadId));
        }

    }

    /**
     * msec is in milliseconds. MediaPlayer gets it truncated to int, and AudioEngine gets it times
     * 1000, so 1,500 becomes 1,500,000. The value is also stored as the item's mediaSeek.
     */
    public final void seekTo2(float msec) {
        if (isCurrentOpusVoice()) {
            AudioEngine.getInstance().seekTo(msec * 1000);
        } else {
            getMediaPlayer().seekTo((int) msec);
        }

        if (getCurrentItem() != null) {
            getCurrentItem().setMediaSeek(msec);
        }
    }

    public static boolean isMusicAudio() {
        // True only for a current item with a positive serverId and type msgAudio, compared
        // without regard to case; a blank item gives false.
        if (getCurrentItem().serverId > 0) {
            return getCurrentItem().type.equalsIgnoreCase("msgAudio");
        }
        return false;
    }

    private static void loadMessages(long id) {
        // The list is cleared and then replaced by the group's media messages from the database.
        MusicPlayerService.playList.clear();
        MusicPlayerService.playList = SmsApp.dataManager.getMediaMessages(id);
    }

    /**
     * Scans the playlist from the end for the current track and returns the item after it, unless
     * that item is already played. Past the last item, the index error clears all played flags and
     * wraps to the first item when repeatMode or continuous is set. Example: with [A, B, C] and C
     * current, repeat on gives A. With repeat off, or when the following item is played, a new
     * empty ChatMessage is returned.
     */
    private ChatMessage getNextItem() {
        for (int i = MusicPlayerService.playList.size() - 1; i >= 0; i--) {
            if (MusicPlayerService.playList.get(i).serverId == MusicPlayerService.currentTrack.serverId) {
                try {
                    if (MusicPlayerService.playList.get(i + 1).isPlayed) {
                        continue;
                    } else {
                        return MusicPlayerService.playList.get(i + 1);
                    }
                } catch (Exception e) {

                    clearPlayedFlags();
                    if (repeatMode || continuous) {
                        return (MusicPlayerService.playList.get(0));
                    }
                    break;
                }
            }
        }
        return new ChatMessage();
    }

    /**
     * Returns the item before the current one. At the first item it wraps to the last when
     * repeatMode is set; otherwise it pauses playback and returns the current item. A track not in
     * the list gives a new empty ChatMessage.
     */
    private ChatMessage getPreviousItem() {
        for (int i = MusicPlayerService.playList.size() - 1; i >= 0; i--) {
            if (MusicPlayerService.playList.get(i).serverId == MusicPlayerService.currentTrack.serverId) {
                try {
                    return MusicPlayerService.playList.get(i - 1);
                } catch (Exception e) {
                    if (repeatMode) {
                        return (MusicPlayerService.playList.get(MusicPlayerService.playList.size() - 1));
                    } else {
                        pauseAudio();
                        return getCurrentItem();
                    }
                }
            }
        }
        return new ChatMessage();
    }

    public static void clearPlayedFlags() {
        // Resets isPlayed on every playlist item, so continuous mode can go through the list
        // again.
        for (int i = MusicPlayerService.playList.size() - 1; i >= 0; i--) {
            MusicPlayerService.playList.get(i).isPlayed = false;
        }
    }

    private static boolean isCurrentOpusVoice() {
        // A msgVoice item uses AudioEngine either below Android 5.0 when isOpusFile reports a
        // positive value for its file, or whenever fallbackPlayback is set; everything else uses
        // MediaPlayer.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && "msgVoice".equalsIgnoreCase(getCurrentItem().type) && opusTool.isOpusFile(getCurrentItem().getFilePath()) > 0)
                || ("msgVoice".equalsIgnoreCase(getCurrentItem().type) && fallbackPlayback)) {
            return true;
        } else
            return false;
    }

    private static boolean isOpusVoice(ChatMessage chatMessage) {
        // Applies the same rule as isCurrentOpusVoice to the given message, so startPlayback can
        // choose the engine before the item becomes current.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && "msgVoice".equalsIgnoreCase((chatMessage).type) && opusTool.isOpusFile(chatMessage.getFilePath()) > 0)
                || ("msgVoice".equalsIgnoreCase((chatMessage).type) && fallbackPlayback)) {
            return true;
        } else
            return false;
    }

    public final void postProgressUpdates() {
        // Reposts itself every 20 ms while the current engine is playing, each time posting a
        // PlayerProgressEvent with the serverId and position. It ends by itself when playback
        // stops, and an exception ends it silently.
        progressHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPlaying2()) {
                        SmsApp.getImageLoader().post(new PlayerProgressEvent(getCurrentItem().serverId, getCurrentPosition2()));
                        new StringBuilder("(1)downloadId=").append(getCurrentItem().downloadId).append("   progress=").append(getCurrentPosition2());
                        progressHandler.postDelayed(this, 20);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public final void stopProgressUpdates() {
        // Removes every pending progress tick without touching playback.
        new StringBuilder("currentSeek=").append(getCurrentPosition2());
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts the progress updates and seeks to the given position.
     *
     * @param currentMilliPosition the position to seek to
     */
    public final void seekAndUpdate(float currentMilliPosition) {
        postProgressUpdates();
        seekTo2(currentMilliPosition);
    }

    /**
     * Must be set before the sensors are registered; SensorRegisterTask and stopRecording use it
     * to add and remove this listener.
     */
    public SensorManager sensorManager;
    public Sensor linearAccelSensor;
    /**
     * True when the proximity reading is below 5 and not equal to the sensor's maximum range. It
     * is updated only once proximityChanged is set, so a reading that never changes leaves it
     * false.
     */
    private boolean nearObject;
    /**
     * Set once a proximity reading differs from the first one; the wake lock is acquired and
     * released only when it is set.
     */
    private boolean proximityChanged;
    public Sensor proximitySensor;
    /**
     * Gate for onSensorChanged: events are ignored while it is false, and stopRecording sets it
     * back to false.
     */
    public boolean sensorActive;
    /**
     * Acquired when playback moves to the earpiece near the face, and released when the phone
     * moves away or stopRecording runs; both happen only when proximityChanged is set.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Runs recordTimer; it must be assigned before a recording starts its timer.
     */
    public Handler timerHandler;

    /**
     * Counts strong motion samples along gravity, up to 6, while no object is near; reaching 6
     * arms the second half of the gesture.
     */
    public int shakeCount;
    /**
     * Counts strong samples against gravity once shakeCount is 6. Reaching 6 marks a completed
     * gesture, which stays until it is used or one second passes.
     */
    public int gestureStage;
    /**
     * Counts weak samples; reaching 10 resets the gesture counters.
     */
    public int stillCounter;

    public Sensor gyroSensor;
    public Sensor accelerometerSensor;
    /**
     * Set when the sensors moved playback or registered the gesture; the next stopRecording call
     * only clears it and returns.
     */
    private boolean sensorTriggered;
    /**
     * Wall-clock milliseconds at which gestureStage reached 6, used to expire the gesture after
     * one second; 0 when none is pending.
     */
    private long lastGestureTime;
    private float lastProximityValue;

    /**
     * True from the completed raise gesture until the phone moves away; it keeps the gesture from
     * firing again in between.
     */
    private boolean gestureActive;
    /**
     * Score of the previous motion sample; a sample counts toward the gesture only when its sign
     * matches this one.
     */
    public float motionScore;
    public String recordPath;
    public Activity activity;
    public ComposeFragment composeFragment;
    public MsgServiceAdapter$conversation_row_music_left musicLeftRow;
    public MsgServiceAdapter$conversation_row_voice_note_left voiceNoteLeftRow;

    /**
     * gravity holds the low-pass gravity estimate, accelerationFiltered a blend of 0.8 gravity and
     * 0.2 raw reading used for the tilt test, and filteredAccel the motion vector (linear
     * acceleration or raw gyroscope values).
     */
    public float[] gravity = new float[3], accelerationFiltered = new float[3], filteredAccel = new float[3];

    /**
     * Acts only while composeFragment and activity are set and sensorActive is true. Proximity
     * updates nearObject; motion sensors update gravity and the motion vector, which feed a
     * two-phase gesture and a tilt test. A completed gesture with tilt near the face moves
     * playback to the earpiece, nearness alone does so for playing non-music items, and moving
     * away pauses playback or ends a recording.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (composeFragment != null) {
            int zero = 0;

            if (activity != null) {
                try {
                    if (!sensorActive) {
                        return;
                    }
                    if (activity == null) {
                        return;
                    }

                    if (event.sensor == proximitySensor) {
                        // The first reading is only stored, so nearObject cannot become true
                        // before the reading has changed at least once.
                        if (lastProximityValue == -100) {
                            lastProximityValue = event.values[0];
                        } else if (lastProximityValue != event.values[0]) {
                            proximityChanged = true;
                        }
                        if (proximityChanged) {
                            nearObject = event.values[0] < 5.0f && event.values[0] != this.proximitySensor.getMaximumRange();
                        }
                    } else if (event.sensor == this.linearAccelSensor) {
                        // low-pass filter estimates gravity, the remainder is the linear acceleration
                        double alpha;
                        if (lastTimestamp == 0) {
                            alpha = 0.98f;
                        } else {
                            // timestamps are in nanoseconds
                            double dt = (event.timestamp - lastTimestamp);
                            // alpha = 1 / (1 + dt in seconds): a 20 ms step (dt 20,000,000) gives
                            // about 0.98 and a one-second step gives 0.5, so longer gaps give the
                            // new reading more weight.
                            alpha = 1 / (1 + dt / 1000000000);
                        }
                        lastTimestamp = event.timestamp;

                        gravity[0] = (float) (alpha * gravity[0] + (1 - alpha) * event.values[0]);
                        gravity[1] = (float) (alpha * gravity[1] + (1 - alpha) * event.values[1]);
                        gravity[2] = (float) (alpha * gravity[2] + (1 - alpha) * event.values[2]);

                        // A second, fixed blend of 0.8 of the gravity estimate and 0.2 of the raw
                        // reading; only the tilt test reads it.
                        accelerationFiltered[0] = gravity[0] * 0.8f + event.values[0] * 0.19999999f;
                        accelerationFiltered[1] = gravity[1] * 0.8f + event.values[1] * 0.19999999f;
                        accelerationFiltered[2] = gravity[2] * 0.8f + event.values[2] * 0.19999999f;

                        // Subtracting the gravity estimate leaves the linear acceleration that
                        // feeds the gesture score.
                        filteredAccel[0] = event.values[0] - gravity[0];
                        filteredAccel[1] = event.values[1] - gravity[1];
                        filteredAccel[2] = event.values[2] - gravity[2];
                    } else if (event.sensor == gyroSensor) {
                        // Gyroscope readings become the motion vector directly and are scored
                        // against the latest gravity estimate.
                        filteredAccel[0] = event.values[0];
                        filteredAccel[1] = event.values[1];
                        filteredAccel[2] = event.values[2];
                    } else if (event.sensor == accelerometerSensor) {
                        // The raw accelerometer reading is taken as both gravity and the tilt
                        // input; the motion vector keeps its last value.
                        gravity[0] = event.values[0];
                        gravity[1] = event.values[1];
                        gravity[2] = event.values[2];
                        accelerationFiltered[0] = gravity[0];
                        accelerationFiltered[1] = gravity[1];
                        accelerationFiltered[2] = gravity[2];
                    }

                    if (event.sensor == gyroSensor || event.sensor == accelerometerSensor || event.sensor == linearAccelSensor) {
                        // Dot product of gravity and motion: positive when moving along gravity,
                        // negative when moving against it. Example: gravity (0, 9.8, 0) and motion
                        // (0, 2, 0) give 19.6, above the threshold of 15.
                        float score = gravity[0] * filteredAccel[0] + gravity[1] * filteredAccel[1] + gravity[2] * filteredAccel[2];
                        // A completed gesture (stage 6) freezes the counters until it is used or
                        // expires.
                        if (gestureStage != 6) {
                            // This score and the previous one must share a sign, so the first
                            // sample after a sign change is skipped. Phase one needs six strong
                            // positive samples (above 15) while nothing is near, and a weak
                            // positive sample before that resets everything.
                            if (score > 0 && motionScore > 0) {
                                if (score > 15 && gestureStage == 0) {
                                    if (shakeCount < 6 && !nearObject) {
                                        shakeCount++;
                                        if (shakeCount == 6) {
                                            stillCounter = 0;
                                        }
                                    }
                                } else {
                                    // Once shakeCount is 6, weak positive samples are tolerated
                                    // until ten have been counted.
                                    if (score < 15) {
                                        stillCounter++;
                                    }
                                    if (stillCounter == 10 || shakeCount != 6 || gestureStage != 0) {
                                        gestureStage = 0;
                                        shakeCount = 0;
                                        stillCounter = 0;
                                    }
                                }
                            } else if (score < 0 && motionScore < 0) {
                                // Phase two needs six strong negative samples in a row (below -15)
                                // after phase one; they raise gestureStage to 6, which clears the
                                // counters and stamps lastGestureTime. A weak negative sample in
                                // between resets everything.
                                if (shakeCount == 6 && score < -15) {
                                    if (gestureStage < 6) {
                                        gestureStage++;

                                        if (gestureStage == 6) {
                                            shakeCount = 0;
                                            stillCounter = 0;
                                            lastGestureTime = System.currentTimeMillis();
                                        }
                                    }
                                } else {
                                    if (score > -15) {
                                        stillCounter++;
                                    }
                                    if (stillCounter == 10 || shakeCount != 6 || gestureStage != 0) {
                                        shakeCount = 0;
                                        gestureStage = 0;
                                        stillCounter = 0;
                                    }
                                }
                            }
                        }

                        // Stored for the sign check on the next sample.
                        motionScore = score;

                        // Tilt test on the blended vector: y above 2.5, absolute z below 4 and
                        // absolute x above 1.5.
                        if (accelerationFiltered[1] > 2.5f && Math.abs(accelerationFiltered[2]) < 4.0f && Math.abs(accelerationFiltered[0]) > 1.5f) {
                            wristTilted = true;
                        } else {
                            wristTilted = false;
                        }
                    }
                    // Fires when a gesture has completed, the phone is tilted and near an object,
                    // and the compose screen shows no child fragment; the counters are reset
                    // whether or not the action runs.
                    if (gestureStage == 6 && wristTilted && nearObject && composeFragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
                        // gestureActive limits the action to once per raise, and nothing happens
                        // while a recording is wanted or the compose screen is loading.
                        if (!recordRequested && !composeFragment.isLoading && !gestureActive) {
                            gestureActive = true;
                            // Playing or paused audio is restarted on the earpiece at its current
                            // position.
                            if (getInstance().isPlaying2() || getInstance().playbackPaused) {
                                getInstance().useEarpiece = true;
                                getInstance().resumeAtSeek(getInstance().getCurrentPosition2());
                            }
                            sensorTriggered = true;
                            if (proximityChanged) {
                                if (wakeLock != null && !wakeLock.isHeld()) {
                                    wakeLock.acquire();
                                }
                            }
                        }
                        gestureStage = 0;
                        shakeCount = 0;
                        stillCounter = 0;
                    }
                    else if (nearObject) {
                        // Without a gesture, nearness alone moves a playing item that is not music
                        // from the speaker to the earpiece, resuming at the current position.
                        if (getInstance().isPlaying2() && getInstance().getCurrentItem() != null && !getInstance().isMusicAudio() && !getInstance().useEarpiece) {
                            AppUtils.logError();

                            if (proximityChanged) {
                                if (wakeLock != null && !wakeLock.isHeld()) {
                                    wakeLock.acquire();
                                }
                            }
                            getInstance().useEarpiece = true;
                            getInstance().resumeAtSeek(getInstance().getCurrentPosition2());
                            sensorTriggered = true;
                        }
                    }
                    else if (!nearObject) {
                        // Moving away after a gesture either pauses playback, redrawing the open
                        // chat's list and stopping the music service, or finishes a requested
                        // recording. After that, the gesture flags are cleared and the wake lock
                        // is released.
                        if (gestureActive) {
                            if (getInstance().isPlaying2()) {
                                getInstance().pauseAudio();

                                if (getInstance().getCurrentItem().groupId == ChatroomManager.getCurrentGroupId()) {
                                    composeFragment.messageAdapter.notifyDataSetChanged();
                                    composeFragment.hideDateDivider();
                                }

                                if (AppUtils.isServiceRunning(MusicPlayerService.class)) {
                                    activity.stopService(new Intent(activity, MusicPlayerService.class));
                                }
                            } else if (recordRequested) {
                                timerHandler.removeCallbacks(recordTimer);
                                // The timer is removed before finishRecording, so the displayed
                                // time stops at the recorded length.
                                final String recordedPath = finishRecording();
                                ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);

                                // Only recordings of at least one whole second open the dialog,
                                // whose buttons send or discard the file and clear isLoading.
                                // isLoading stays true while the dialog is open, which blocks new
                                // gestures.
                                if (secondsElapsed > 0 & recordRequested && composeFragment != null) {
                                    composeFragment.chatInfo = new StickerPanel(activity, recordedPath, new DialogListener() {
                                        @Override
                                        public void onCancel() {
                                            composeFragment.chatInfo.hide();
                                            composeFragment.isLoading = false;
                                        }

                                        @Override
                                        public void onSend() {
                                            composeFragment.sendVoice(recordedPath);
                                            composeFragment.chatInfo.hide();
                                            composeFragment.isLoading = false;
                                        }
                                    });
                                    composeFragment.chatInfo.show();
                                    composeFragment.isLoading = true;
                                }

                                recordRequested = false;
                                if (composeFragment != null) {
                                    composeFragment.edt_body.requestFocus();
                                }
                            }
                            gestureActive = false;
                            sensorTriggered = false;
                            try {
                                if (proximityChanged) {
                                    if (wakeLock != null && wakeLock.isHeld()) {
                                        wakeLock.release();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (getInstance().useEarpiece) {
                            // Without a gesture, moving away during an earpiece session switches
                            // the flag back and pauses instead of continuing on the speaker.
                            getInstance().useEarpiece = false;
                            getInstance().pauseAudio();
                            sensorTriggered = false;
                            try {
                                if (proximityChanged) {
                                    if (wakeLock != null && wakeLock.isHeld()) {
                                        wakeLock.release();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // a completed gesture expires after one second
                    if (lastGestureTime != 0 && gestureStage == 6 && Math.abs(System.currentTimeMillis() - lastGestureTime) > 1000) {
                        gestureStage = zero;
                        shakeCount = zero;
                        stillCounter = zero;
                        lastGestureTime = zero;
                    }
                } catch (Exception e) {
                    AppUtils.logError(ComposeFragment.class, "onSensorChanged");
                }
            }
        }
    }

    /**
     * A call right after the sensors acted only clears sensorTriggered and returns. Otherwise,
     * with sensorActive, a motion sensor and a proximity sensor present, it finishes any requested
     * recording the same way the move-away path does and resets the gesture and earpiece state. It
     * then unregisters the sensors on TaskThreads.globalThread, releases the wake lock and drops
     * the fragment and activity.
     */
    public final void stopRecording() {
        if (composeFragment != null) {
            if (sensorTriggered) {
                sensorTriggered = false;
                return;
            }
            if (!sensorActive || this.sensorTriggered) {
                return;
            }
            // Proceeds when linearAccelSensor or accelerometerSensor exists (filteredAccel is
            // allocated with the object), and then only with a proximity sensor.
            if (!(this.linearAccelSensor == null && (this.accelerometerSensor == null || this.filteredAccel == null))) {
                if (this.proximitySensor != null) {
                    if (recordRequested) {
                        timerHandler.removeCallbacks(recordTimer);
                        final String recordedPath = finishRecording();
                        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                        if (secondsElapsed > 0 & recordRequested && composeFragment != null) {
                            composeFragment.chatInfo = new StickerPanel(activity, recordedPath, new DialogListener() {
                                @Override
                                public void onCancel() {
                                    composeFragment.chatInfo.hide();
                                    composeFragment.isLoading = false;
                                }

                                @Override
                                public void onSend() {
                                    composeFragment.sendVoice(recordedPath);
                                    composeFragment.chatInfo.hide();
                                    composeFragment.isLoading = false;
                                }
                            });
                            composeFragment.chatInfo.show();
                            composeFragment.isLoading = true;
                        }
                        recordRequested = false;
                        if (composeFragment != null) {
                            composeFragment.edt_body.requestFocus();
                        }
                    }
                    // State is cleared before unregistering, so an event still delivered in the
                    // meantime is ignored by the sensorActive check.
                    sensorActive = false;
                    wristTilted = false;
                    nearObject = false;
                    gestureActive = false;
                    getInstance().useEarpiece = false;
                    // Unregistration is posted with no delay to TaskThreads.globalThread instead
                    // of running on the calling thread.
                    TaskThreads.globalThread.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (gyroSensor != null) {
                                sensorManager.unregisterListener(MusicController.this, gyroSensor);
                            }
                            if (accelerometerSensor != null) {
                                sensorManager.unregisterListener(MusicController.this, accelerometerSensor);
                            }
                            if (linearAccelSensor != null) {
                                sensorManager.unregisterListener(MusicController.this, linearAccelSensor);
                            }
                            sensorManager.unregisterListener(MusicController.this, proximitySensor);
                        }
                    }, 0L);
                    try {
                        if (proximityChanged) {
                            if (wakeLock != null && wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dropping these references makes onSensorChanged ignore later events.
                    composeFragment = null;
                    activity = null;
                }
            }
        }
    }

    /**
     * Stops WaveformExtractor and, when playback was paused and recording is set, plays the
     * current item again from its saved mediaSeek and clears recording. It returns recordPath
     * unchanged.
     */
    public final String finishRecording() {
        WaveformExtractor.getInstance().stop();
        new StringBuilder("StopRecord: ").append(recordPath);
        if (getInstance().playbackPaused && recording) {
            MusicController musicController = getInstance();
            getInstance();
            musicController.playMessage(getCurrentItem());
            recording = false;
        }
        return recordPath;
    }

    /**
     * Accuracy changes need no handling.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
