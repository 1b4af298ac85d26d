/*
 * Drives the full-screen SIP call screen for one incoming or outgoing audio or video call on top
 * of the Linphone core. onCreate reads the call's details either from intent extras or, when
 * rebuilding, from the JSON snapshot that onPause stores under CALL_LAST_STATE, then wires the
 * buttons, caller info and the call notification, and for incoming calls attaches a core listener.
 * The core's state callbacks move the screen to connected (through CallConnectedRunnable and the
 * once-per-second timerTask) or hang it up through the deny button, while outgoing calls are
 * placed when a CallEvent arrives on the object from SmsApp.getImageLoader(), on which the
 * activity registers in onCreate. The static instance field, set in onCreate and cleared in
 * onDestroy, is what is(), isActive() and isRunning() report to the rest of the app, and onDestroy
 * ends any call the core still holds.
 */
package com.pelbenix.messenger.Call.Activity;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.Call.Functions.AddressText;
import com.pelbenix.messenger.Call.Functions.BluetoothManager;
import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BaseActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.Version;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

import unnamed.AddressResolver;
import unnamed.AddressResolverRegistry;
import unnamed.ApiConfig;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BlurTransformation;
import unnamed.CallEvent;
import unnamed.CallLauncher;
import unnamed.CallLog;
import unnamed.CallParamsManager;
import unnamed.CallState;
import unnamed.CameraState;
import unnamed.ContactController;
import unnamed.DialPadFragment;
import unnamed.EventLogger;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.LinphoneManager;
import unnamed.Preferences;
import unnamed.NetworkUtils;
import unnamed.PermissionEvent;
import unnamed.PermissionHelper;
import unnamed.SipAddress;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TopicSubscriber;
import unnamed.UserEvent;
import unnamed.UserProfile;
import unnamed.VideoPreviewHolder;

/**
 * Also listens to the proximity sensor to turn the screen off near the ear, and takes the second
 * speaker button's clicks through onClick.
 */
public class SipCallActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {
    private static final    String  INCOMING_CALL_TAG = "inComingCall";
    /**
     * Address of the outgoing call last built by placeOutboundCall; it is static, so it outlives
     * the activity instance.
     */
    static                  SipAddress    currentAddress;
    /**
     * Set false in onCreate and true by startRingtone for the incoming tone; the static
     * isRunning() method does not read it, it reports whether an instance exists.
     */
    public static  volatile boolean isRunning = false;

    public static boolean inForeground  = false; // true while the call screen is started
    public static boolean callInProgress = false; // is there a call in progress ?
    /**
     * Set true in onCreate once the views are bound.
     */
    public boolean activityReady;
    public boolean incomingCall; // call came in as incoming call
    boolean openedAsChild = false; // is this called opened as child of another activity
    boolean rebuiltFromState = false; // to detect if we rebuilt this from state
    CallState callState; // stores  info about call, like number and times for rebuild

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before it; both
     * layouts from getLayoutResId must contain each of these ids, since none of the bindings is
     * marked optional.
     */
    @BindView(R.id.btn_accept_call) LinearLayout accept_call_button;
    @BindView(R.id.btn_change_camera) ImageView change_cam;
    @BindView(R.id.tv_caller_name) TextView caller_name;
    @BindView(R.id.tv_caller_number) TextView caller_number;
    @BindView(R.id.simpledraweeview_background) public SimpleDraweeView drawerview_background;
    @BindView(R.id.simpledraweeview_avatar) SimpleDraweeView caller_avatar;
    @BindView(R.id.btn_deny_call) LinearLayout deny_call_button;
    @BindView(R.id.btn_mute) public ImageView mute;
    @BindView(R.id.btn_speaker) public ImageView speaker;
    /**
     * The _2 views form a second copy of speaker, video, timer and name controls; every update in
     * this class writes both copies.
     */
    @BindView(R.id.btn_speaker_2) public ImageView speaker2;
    @BindView(R.id.tv_call_status) TextView call_status;
    @BindView(R.id.tv_call_timer) TextView call_timer;
    @BindView(R.id.tv_call_timer_2) TextView tv_call_timer2;
    @BindView(R.id.tv_caller_name_2) TextView tv_caller_name2;
    @BindView(R.id.btn_video) ImageView video;
    @BindView(R.id.btn_video_2) ImageView video2;
    @BindView(R.id.frm_audio) public FrameLayout frame_audio;

    @BindView(R.id.frm_video) public FrameLayout frm_video;
    @BindView(R.id.progress_video_in_progress) public ProgressBar video_in_progress;
    @BindView(R.id.progress_video_in_progress_2) public ProgressBar video_in_progress2;

    @BindView(R.id.linear_mic) LinearLayout microphone_linearLayout;
    @BindView(R.id.linear_speaker) LinearLayout speaker_linearLayout;
    @BindView(R.id.sip_dialog) LinearLayout fragmentContainer0;
    @BindView(R.id.ln_dialpad) LinearLayout ln_dialpad;
    @BindView(R.id.ln_btn_hangup2) LinearLayout ln_btn_hangup2;
    @BindView(R.id.ln_btn_dialpad) LinearLayout ln_btn_dialpad;
    @BindView(R.id.iv_microphone) ImageView iv_microphone;

    /**
     * Contact id of the other party; it drives the name, avatar and number lookups in
     * ContactController and forms the profile topic in refreshCallerInfo.
     */
    int currentUserId;
    private long chatroomId;
    /**
     * Static, so the dialled number carries over to a later instance unless a new CallToNumber
     * extra or a rebuilt snapshot replaces it.
     */
    private static String callToNumber;
    private String callerNumber;
    /**
     * Set in onCreate and cleared in onDestroy; is() and getInstance() read it.
     */
    private static SipCallActivity instance = null;
    boolean callAnswered = false;
    /**
     * Static and shared by every instance: onCreate resets it, a rebuild restores it from the
     * snapshot, and CallConnectedRunnable sets it.
     */
    public static boolean callConnected = false; // read by MessageProcessor while a call signal arrives
    /**
     * Local copy of the core's microphone mute; the mute button and toggleMicro flip it and push
     * it to the core, and updateCallUi reads it back.
     */
    private boolean micMuted = false;
    public VideoPreviewHolder previewHolder;
    /**
     * Shared by all instances; onSensorChanged acquires it while something is near the sensor and
     * releases it otherwise.
     */
    private static PowerManager.WakeLock proximityWakeLock;
    /**
     * Flag for the wakeLock built in onCreate; a proximity screen-off lock turns the display off
     * while the sensor reports near.
     */
    private static int wakeLockFlags = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    /**
     * Tracks the speaker route; onStart resets it to false, and routeAudioToEarpiece and
     * toggleSpeaker keep it equal to LinphoneManager.speakerEnabled.
     */
    private boolean speakerOn;
    private PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    String notificationTitle;
    /**
     * Set once in onCreate from the clock; timerTask posts under the same id, so each tick
     * replaces the notification, and onDestroy cancels it.
     */
    int notificationId;
    PendingIntent pendingIntent;
    Intent notificationIntent;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    String callerName;
    /**
     * When true, timerTask shows avatarUri as the notification image instead of the call icon.
     */
    boolean hasAvatarUri = false;
    String avatarUri = "";
    private AudioManager audioManager;
    private MediaPlayer ringtonePlayer;
    private LinphoneCoreListenerBase callListener;
    /**
     * Radius handed to BlurTransformation for the caller background in loadBackground.
     */
    private int blurRadius = 15;
    private boolean dialpadShown = false;

    public boolean isVideoCall = false;
    /**
     * Starts true; onCreate clears it once an outgoing call's dialing state is shown.
     */
    public boolean outgoingPending = true;
    /**
     * Single source for isActive() and isRunning(): true from onCreate until onDestroy clears
     * instance.
     */
    public static final boolean is() {
        return instance != null;
    }

    /** Whether the call screen is open (NetworkChangeReceiver, FirebaseDataReceiver). */
    public static boolean isActive() {
        return is();
    }

    /** Whether the call screen is open (MessageProcessor). */
    public static boolean isRunning() {
        return is();
    }

    /**
     * Returns the live screen, or null once it has been destroyed, so callers must check for null.
     */
    public static final SipCallActivity getInstance() {
        if(instance != null) return instance;
        return null;
    }

    @Override
    public final int getLayoutResId() {
        // The layout is chosen once, at creation, from the offline-mode setting.
        if(AppSettings.getInstance().offlineMode){
            return R.layout.shomare_main_acrivity;
        }else {
            return R.layout.activity_call;
        }
    }

    @Override
    public final View getContentView() {
        return null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the call screen appear over the lock screen, wake the display and keep it on while
        // the call lasts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DIM_BEHIND |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        isRunning = false;
        // Registers for the @Subscribe handlers below (CallEvent, UserEvent); the check keeps a
        // second registration from being attempted, and onDestroy unregisters.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        Preferences.init();

        // Binding has to come before any use of the annotated views below.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        activityReady = true;
        // From here on is(), isActive() and isRunning() report the screen as open to the rest of
        // the app.
        instance = this;
        callConnected = false; // default value
        // The SIP core reports the call's states: once the call is accepted it is connected (layout, timer, mute);
        // once the other end hangs up or declines, or the server can't reach it, the screen hangs up as its button does
        // (an end this screen's own hang-up caused finds it finishing).
        callListener = new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                // Both branches hand their work to the UI thread (runOnUiThread, uiHandler) before
                // touching views or the ringtone.
                if (state == LinphoneCall.State.Connected) {
                    runOnUiThread(() -> { stopRingtone(); mute.setEnabled(true); new CallConnectedRunnable(SipCallActivity.this).run(); });
                } else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
                    uiHandler.post(() -> { if (!isFinishing()) { stopRingtone(); deny_call_button.performClick(); } });
                }
            }
        };
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // With no extras none of the fields below are set, incomingCall stays false, and the
        // screen takes the outgoing path.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("CALL_REBUILD")) { // called during re-construction from saved instance
                rebuiltFromState = true;
                Preferences.init();
                // The snapshot is the JSON that onPause writes; a getter for a missing required
                // key throws, the catch logs it, and every field after the failing key keeps its
                // default.
                String lastCallState = Preferences.getString("CALL_LAST_STATE", "");
                try {
                    JSONObject jsonObject = new JSONObject(lastCallState);
                    incomingCall = jsonObject.getBoolean("isInComingCall");
                    if(jsonObject.has("callToNumber")){
                        callToNumber = jsonObject.getString("callToNumber");
                    }
                    if(jsonObject.has("callFromNumber")){
                        callerNumber = jsonObject.getString("callFromNumber");
                    }
                    // The "to" key holds the chatroom id.
                    chatroomId = jsonObject.getLong("to");
                    currentUserId = jsonObject.getInt("currentUserId");
                    callConnected = jsonObject.getBoolean("callisConnected");
                    if(jsonObject.has("callerName")){
                        callerName = jsonObject.getString("callerName");
                    }
                    isVideoCall = jsonObject.getBoolean("isVideoCall");
                    openedAsChild = jsonObject.getBoolean("isOpenedAsChild");
                    // Restoring the start time lets timerTask keep counting the duration from the
                    // original connect.
                    callStartTime = jsonObject.getLong("pointTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else { // normal creation
                // called for incoming call
                if (bundle.containsKey("CallFromNumber")) {
                    incomingCall = true;
                    callerNumber = bundle.getString("CallFromNumber");
                    if(bundle.containsKey("currentUserId")){
                        currentUserId = bundle.getInt("currentUserId");
                        // A known contact's mobile number replaces the number passed in the extra (getContact answers an
                        // empty profile for a user it doesn't know: the extra's number stays).
                        UserProfile u = ContactController.getInstance().getContact(currentUserId);
                        if(u!=null && !TextUtils.isEmpty(u.mobile)){
                            callerNumber = u.mobile;
                        }
                    }
                    // Numbers without a leading + get one, with a single leading 0 dropped first:
                    // "0123" becomes "+123", "456" becomes "+456", and "+789" is left as it is.
                    if(callerNumber!=null&& !TextUtils.isEmpty(callerNumber)){
                        if(!callerNumber.startsWith("+")){
                            if(callerNumber.startsWith("0")){
                                callerNumber = callerNumber.substring(1, callerNumber.length());
                            }
                            callerNumber = "+" + callerNumber;
                        }
                    }
                }

                // called for outgoing call
                if (bundle.containsKey("CallToNumber")) {
                    // Checked after CallFromNumber, so when both extras are present the call is
                    // treated as outgoing.
                    callToNumber = bundle.getString("CallToNumber");
                    incomingCall = false;
                }

                if (bundle.containsKey("chatroomID")) {
                    chatroomId = bundle.getLong("chatroomID");
                }

                // The currentUserId extra also sets callerName to the contact's display name,
                // overwriting any earlier value; when that comes back empty, a lookup by number is
                // tried below.
                if (bundle.containsKey("currentUserId")) {
                    currentUserId = bundle.getInt("currentUserId");
                    callerName = ContactController.getInstance().getDisplayName(currentUserId);
                }

                if(bundle.containsKey("isVideo")){
                    isVideoCall = bundle.getBoolean("isVideo");
                }

                if(bundle.containsKey("IS_OPENED_AS_CHILD")) {
                    openedAsChild = bundle.getBoolean("IS_OPENED_AS_CHILD");
                }

            }
        }

        // initialize buttons
        try {
            // The dialpad entry appears only for outgoing calls, and only while ads are enabled in
            // AppSettings.
            if(AppSettings.getInstance().adsEnabled && !incomingCall) {
                ln_dialpad.setVisibility(View.VISIBLE);
            }

            // Both video spinners are tinted with the first theme colour; they stay hidden until a
            // video upgrade is requested.
            video_in_progress.getIndeterminateDrawable().setColorFilter(
                    new PorterDuffColorFilter(AppUtils.getThemeColors(getApplicationContext())[0], PorterDuff.Mode.SRC_IN));
            video_in_progress.setVisibility(View.GONE);

            video_in_progress2.getIndeterminateDrawable().setColorFilter(
                    new PorterDuffColorFilter(AppUtils.getThemeColors(getApplicationContext())[0], PorterDuff.Mode.SRC_IN));
            video_in_progress2.setVisibility(View.GONE);

            // switch to the next camera and refresh the preview
            change_cam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until previewHolder has been set.
                    if(previewHolder!=null){
                        VideoPreviewHolder holder = previewHolder;
                        try {
                            // Cycles through camera ids: with two cameras and device 1 in use, (1
                            // + 1) % 2 = 0 picks the first camera; with no cameras the modulo by
                            // zero throws the ArithmeticException caught below.
                            int videoDeviceId = (LinphoneManager.getCore().getVideoDevice() + 1)
                                    % AndroidCameraConfiguration.retrieveCameras().length;
                            LinphoneManager.getCore().setVideoDevice(videoDeviceId);
                            CallLauncher.getInstance();
                            LinphoneCore lc = LinphoneManager.getCore();
                            LinphoneCall call = lc.getCurrentCall();
                            // After the device change, the current call is updated with its own
                            // params passed through CallParamsManager; with no call, only the
                            // preview is updated.
                            if (call == null) {
                                Log.e("Trying to updateCall while not in call: doing nothing");
                            } else {
                                LinphoneCallParams params = call.getCurrentParamsCopy();
                                CallParamsManager.getInstance().updateParams(params);
                                lc.updateCall(call, null);
                            }
                            // Re-attaches the preview surface so it shows the newly selected
                            // camera.
                            if (holder.previewWindow != null) {
                                LinphoneManager.getCore().setPreviewWindow(holder.previewWindow);
                            }
                        } catch (ArithmeticException e) {
                            Log.e("Cannot swtich camera : no camera");
                        }
                    }
                }
            });

            ln_dialpad.setOnClickListener(this::onDialpadClicked);

            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each path that finds no core closes the screen instead of touching the call.
                    if( LinphoneManager.findCore() == null )    { back(); return; };

                    boolean videoEnabled = isVideoCall( LinphoneManager.getCore().getCurrentCall() );
                    if( LinphoneManager.findCore() == null )    { back(); return; };

                    LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
                    if (call != null) {
                        // A call that already has video is downgraded by sending params with video
                        // off. Otherwise both spinners show and, unless the remote params are in
                        // low-bandwidth mode, retryLowBandwidth is called; in low-bandwidth mode a
                        // dialog explains the refusal instead.
                        if (videoEnabled) {
                            LinphoneCallParams params = LinphoneManager.getCore().createCallParams(call);
                            params.setVideoEnabled(false);
                            LinphoneManager.getCore().updateCall(call, params);
                        } else {
                            video_in_progress.setVisibility(View.VISIBLE);
                            video_in_progress2.setVisibility(View.VISIBLE);

                            LinphoneCallParams params = call.getRemoteParams();
                            if (!params.isLowBandwidthEnabled()) {
                                LinphoneManager.getInstance().retryLowBandwidth();
                            } else {
                                new MaterialDialog.Builder(SipCallActivity.this)
                                        .content(R.string.error_low_bandwidth)
                                        .positiveText(R.string.alert_ok)
                                        .show();
                            }
                        }
                    }
                }
            });

            // Same handler as the first video button, for the second copy; a change to one has to
            // be repeated in the other.
            video2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if( LinphoneManager.findCore() == null )    { back(); return; };

                    boolean videoEnabled = isVideoCall( LinphoneManager.getCore().getCurrentCall() );
                    if( LinphoneManager.findCore() == null )    { back(); return; };

                    LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
                    if (call != null) {
                        if (videoEnabled) {
                            LinphoneCallParams params = LinphoneManager.getCore().createCallParams(call);
                            params.setVideoEnabled(false);
                            LinphoneManager.getCore().updateCall(call, params);
                        } else {
                            video_in_progress.setVisibility(View.VISIBLE);
                            video_in_progress2.setVisibility(View.VISIBLE);

                            LinphoneCallParams params = call.getRemoteParams();
                            if (!params.isLowBandwidthEnabled()) {
                                LinphoneManager.getInstance().retryLowBandwidth();
                            } else {
                                new MaterialDialog.Builder(SipCallActivity.this)
                                        .content(R.string.error_low_bandwidth)
                                        .positiveText(R.string.alert_ok)
                                        .show();
                            }
                        }
                    }
                }
            });
            // Video stays disabled until something calls setVideoButtonsEnabled(true);
            // updateCallUi then picks the icons.
            setVideoButtonsEnabled(false);


            // define mute button
            mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the local flag and pushes it to the core; the button is enabled only
                    // when the core reports Connected in callListener.
                    LinphoneCore lc = LinphoneManager.getCore();
                    micMuted = !micMuted;
                    lc.muteMic(micMuted);
                }
            });
            mute.setEnabled(false);
            mute.setImageResource(R.drawable.microphone_flat_white);
            // The second speaker button is handled by onClick, which calls toggleSpeaker.
            speaker2.setOnClickListener(this);

            // define end call button
            deny_call_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Clearing CALL_LAST_STATE first means a later rebuild cannot restore this
                        // call; PROPERTY_CALL_MESSAGE is reset to 0, as onDestroy also does.
                        Preferences.init();
                        Preferences.putValue("CALL_LAST_STATE", "");

                        Preferences.init();
                        Preferences.putValue("PROPERTY_CALL_MESSAGE", 0);

                        if( LinphoneManager.findCore() == null )    { back(); return; };

                        // Only a call the core still holds is ended; back() then closes the
                        // screen, or only the dialpad when that is open.
                        if( LinphoneManager.getCore().getCurrentCall() != null ){
                            LinphoneManager.getInstance().endCall();
                        }
                        back();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The second hang-up button repeats the deny button's steps exactly.
            ln_btn_hangup2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Preferences.init();
                        Preferences.putValue("CALL_LAST_STATE", "");

                        Preferences.init();
                        Preferences.putValue("PROPERTY_CALL_MESSAGE", 0);

                        if( LinphoneManager.findCore() == null )    { back(); return; };

                        if( LinphoneManager.getCore().getCurrentCall() != null ){
                            LinphoneManager.getInstance().endCall();
                        }
                        back();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // define answer button
            accept_call_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Stops the ringtone and shows the speaker controls, then, only while an
                        // incoming invite is still pending, routes audio to the earpiece and
                        // accepts the current call. The connected layout follows later from the
                        // core's Connected state in callListener, not from this click.
                        Preferences.init();
                        Preferences.putValue("PROPERTY_CALL_MESSAGE", 0);
                        stopRingtone();

                        if( LinphoneManager.findCore() == null )    { back(); return; };

                        speaker_linearLayout.setVisibility(View.VISIBLE);
                        if( LinphoneManager.getCore().getCurrentCall() != null ) {

                            LinphoneManager linphoneManager = LinphoneManager.getInstance();
                            if(linphoneManager.core.isInComingInvitePending()) {
                                LinphoneManager.getInstance().setAudioRouting(false); // earpiece by default
                                linphoneManager.core.acceptCall(linphoneManager.core.getCurrentCall());
                            }
                        }

                    } catch (Exception e) {
                        AppUtils.logException(e);
                        e.printStackTrace();
                    }

                }
            });

            // use custom fonts
            call_status.setTypeface(SmsApp.digitBoldFont);
            call_timer.setTypeface(SmsApp.digitBoldFont);
            tv_call_timer2.setTypeface(SmsApp.digitBoldFont);
            caller_name.setTypeface(SmsApp.digitBoldFont);
            tv_caller_name2.setTypeface(SmsApp.digitBoldFont);
            caller_number.setTypeface(SmsApp.digitRegularFont);

            // First load of the avatar and background; it is called again after this try block, so
            // it still runs if the setup here throws.
            refreshCallerInfo();

            // adjust view to reflect the call type being handled
            if (incomingCall) {
                // The incoming path needs the core, and closes the screen without it. Otherwise
                // the listener is attached, audio goes to the earpiece with the microphone
                // unmuted, and the local mute and speaker flags are read back from the core.
                if (LinphoneManager.findCore() == null) {
                    back();
                } else {

                    LinphoneManager.getCore().addListener(callListener);
                    // earpiece by default
                    LinphoneManager.getInstance().setAudioRouting(false);
                    LinphoneManager.getCore().muteMic(false);

                    micMuted = LinphoneManager.getCore().isMicMuted();
                    speakerOn = LinphoneManager.getCore().isSpeakerEnabled();

                    accept_call_button.setVisibility(View.VISIBLE);
                    deny_call_button.setVisibility(View.VISIBLE);

                    // The name falls back from the currentUserId display name to a lookup by the
                    // caller's number; when both are empty, the views keep their layout text.
                    if (TextUtils.isEmpty(callerName)) {
                        callerName = ContactController.getInstance().getNameByKey(callerNumber);
                    }
                    if (!TextUtils.isEmpty(callerName)) {
                        caller_name.setText(callerName);
                        tv_caller_name2.setText(callerName);
                    }

                    if (ContactController.getInstance().contactsById.containsKey(currentUserId)) {
                        if (!TextUtils.isEmpty(ContactController.getInstance().contactsById.get(currentUserId).mobile)) {
                            caller_number.setText(callerNumber);
                        }
                    }

                    // Shows the normalised caller number whenever one was given.
                    if (!TextUtils.isEmpty(callerNumber)) {
                        caller_number.setText(callerNumber);
                    }
                }
            } else {
                // The outgoing path offers only hang-up; the name comes from the display name or a
                // lookup by the dialled number, and the number is shown only for a contact with a
                // mobile entry.
                accept_call_button.setVisibility(View.GONE);
                deny_call_button.setVisibility(View.VISIBLE);


                if (TextUtils.isEmpty(callerName)) {
                    callerName = ContactController.getInstance().getNameByKey(callToNumber);
                }

                if (!TextUtils.isEmpty(callerName)) {
                    caller_name.setText(callerName);
                    tv_caller_name2.setText(callerName);
                }

                if (ContactController.getInstance().contactsById.containsKey(currentUserId)) {
                    if (!TextUtils.isEmpty(ContactController.getInstance().contactsById.get(currentUserId).mobile)) {
                        caller_number.setText(callToNumber);
                    }
                }

            }
        } catch (Exception e) {
            AppUtils.logException(e);
            e.printStackTrace();
        }

        // now setup caller info
        refreshCallerInfo();

        // Taken from the application context; startRingtone, routeAudioToEarpiece, toggleSpeaker
        // and onDestroy rely on it being set here.
        audioManager = (AudioManager) SmsApp.appContext.getSystemService(AUDIO_SERVICE);

        // handle actions according to call direction - incoming or outgoing
        if (incomingCall) {


            // The speaker controls stay hidden for an incoming call until it is answered.
            speaker_linearLayout.setVisibility(View.INVISIBLE);

            EventLogger.logEvent("SipLog","incomming call  :  " + callerNumber);
            call_status.setText(getString(R.string.incoming_call));


        } else {

            // For an outgoing call, after 500 ms and only if this is still the live, unfinished
            // screen, audio goes to the earpiece and the bundled incoming tone loops while
            // dialing; CallLog.begin runs at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || instance != SipCallActivity.this) return;
                    routeAudioToEarpiece();

                    startRingtone(ApiConfig.RINGTONE_INCOMING);
                }
            },500);

            CallLog.begin();
            call_status.setText(getString(R.string.dialing_call));
            outgoingPending = false;

        }

        // Creates the proximity screen-off wake lock without acquiring it; onDestroy releases it
        // if it is held.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(wakeLockFlags, getLocalClassName());

        // Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The answer arrives in onRequestPermissionsResult, where a RECORD_AUDIO denial under
        // request code 107 ends the call.
        PermissionHelper.getInstance().requestRecordAudioPermission(SipCallActivity.this);

        // define notification intent
        notificationIntent = new Intent(SipCallActivity.this, SipCallActivity.class);
        // Tapping the notification reopens this activity; the request code and notificationId are
        // the current time cast to int and serve only as keys.
        pendingIntent = PendingIntent.getActivity(SipCallActivity.this,(int) System.currentTimeMillis(), notificationIntent, 0);

        if(incomingCall){
            notificationTitle = getString(R.string.notification_incoming_call);
        }else{
            notificationTitle = getString(R.string.notification_outgoing_call);
        }
        // The first notification carries the incoming or outgoing title and the caller name;
        // timerTask replaces it with the in-progress layout once the timer runs.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_call);
        contentView.setImageViewResource(R.id.image, R.drawable.header_call_icon);
        contentView.setTextViewText(R.id.title, notificationTitle);
        if (!TextUtils.isEmpty(callerName)) {
            contentView.setTextViewText(R.id.text, callerName);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationId = (int) System.currentTimeMillis();
        notificationBuilder = new NotificationCompat.Builder(SipCallActivity.this)
                .setContent(contentView)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_stat_call);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Synchronized with stopRingtone, so a player is never created and released at the same time.
     * A player is built only when none exists, so repeated calls never stack a second tone, and
     * stopRingtone must run before a different tone can start.
     */
    public final synchronized void startRingtone(int ringId) {


        if (ringId == ApiConfig.RINGTONE_INCOMING) {
            isRunning = true;
        }

        try {
            AudioManager audioManager = this.audioManager;

            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                AudioManager audioManager1 = this.audioManager;
                audioManager1.getRingerMode();
            }

            if (ringtonePlayer == null) {
                // The incoming id plays the bundled incoming sound; any other id plays the system
                // default ringtone.
                if (ringId == ApiConfig.RINGTONE_INCOMING) {
                    ringtonePlayer = MediaPlayer.create(SmsApp.appContext, R.raw.incoming);
                } else {
                    ringtonePlayer = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
                }
                try {
                    // For the incoming tone, the music volume is saved (onDestroy restores it),
                    // raised to the maximum without sound or vibration, and the audio mode
                    // switches to in-communication.
                    if (ringId == ApiConfig.RINGTONE_INCOMING) {
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                    routeAudioToEarpiece();
                } catch (Exception ignored) {}

                // Loops until stopRingtone; any exception on the way is swallowed and leaves no
                // tone playing.
                ringtonePlayer.setLooping(true);
                ringtonePlayer.start();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Releasing and nulling the player lets the next startRingtone create a fresh one; with no
     * tone playing, the call does nothing.
     */
    public final synchronized void stopRingtone() {
        try {
            if (ringtonePlayer != null) {
                ringtonePlayer.stop();
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
        } catch (Exception ignored) {}
    }

    /**
     * Turns the speaker off everywhere it is tracked: the shared LinphoneManager.speakerEnabled
     * flag, speakerOn, both icons, and the core, or AudioManager when no core exists.
     */
    public final void routeAudioToEarpiece() {

        if( LinphoneManager.findCore() != null ) {
            LinphoneManager.speakerEnabled = false;
            speakerOn = LinphoneManager.speakerEnabled;
            speaker.setImageResource(R.drawable.baseline_volume_off);
            speaker2.setImageResource(R.drawable.ic_volume_off_white_24dp);
            LinphoneCore lc = LinphoneManager.getInstance().core;
            lc.enableSpeaker(speakerOn);

        }else{
            LinphoneManager.speakerEnabled = false;
            speakerOn = LinphoneManager.speakerEnabled;
            speaker.setImageResource(R.drawable.baseline_volume_off);
            speaker2.setImageResource(R.drawable.ic_volume_off_white_24dp);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    // handles dialpad button
    private void onDialpadClicked(View v) {
        // Shows the dialpad in the sip_dialog container under DialPadFragment.TAG, the tag that
        // back() and onBackPressed look for.
        replaceFragment(R.id.sip_dialog, DialPadFragment.newInstance(), DialPadFragment.TAG);
    }

    /**
     * Unlike the mute button's listener, this also swaps the microphone icon to match the new
     * state.
     */
    public void toggleMicro(View v) {
        LinphoneCore lc = LinphoneManager.getCore();
        micMuted = !micMuted;
        lc.muteMic(micMuted);
        if (micMuted) {
            iv_microphone.setImageResource(R.drawable.baseline_microphone_disabled_bold);
        } else {
            iv_microphone.setImageResource(R.drawable.baseline_microphone_bold);
        }
    }

    // loads avatar from url

    private static void loadAvatar(String url, int currentUserId, SimpleDraweeView caller_avatar) {
        // The placeholder is a drawn avatar from the contact's display name, or the default
        // profile image when that name is empty; the image is shown circular in the given view.
        Drawable placeholder = null;
        if (!TextUtils.isEmpty(ContactController.getInstance().getDisplayName(currentUserId)))
            placeholder = AppUtils.createAvatarDrawable(ContactController.getInstance().getDisplayName(currentUserId),"#74c6d4");
        ImageRequestBuilder request = new ImageRequestBuilder().setUri(url);
        HierarchyBuilder hierarchy = new HierarchyBuilder().setCircular();
        hierarchy.setPlaceholderImage(placeholder == null ? AppUtils.getDrawable(R.drawable.img_profile_default) : placeholder);
        request.setHierarchy(hierarchy).into(caller_avatar);
    }

    //load blurred background image from url
    final void loadBackground(String url, String callerContext) {
        // An empty url gives a plain call_background colour; otherwise the image is cropped to
        // fill the view and blurred with blurRadius before display.
        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder request = new ImageRequestBuilder()
                    .setUri(url).setCallerContext(callerContext);
            HierarchyBuilder hierarchy = new HierarchyBuilder();
            hierarchy.setCornerRadius(R.color.call_background);
            ImageRequestBuilder backgroundRequest = request.setHierarchy(hierarchy.setAllImages(ImageScale.CENTER_CROP));
            backgroundRequest.postprocessor = new BlurTransformation(this, blurRadius);
            backgroundRequest.into(drawerview_background);
        }else
            drawerview_background.setBackgroundColor(AppUtils.getColor(R.color.call_background));
    }

    private void refreshCallerInfo() {
        // A known contact loads at once. An unknown one with a positive id, while online, triggers
        // a subscription to its profile topic (id 42 gives "p/42/#") and a single retry 2000 ms
        // later; if the contact is still unknown then, nothing is loaded.
        if(ContactController.getInstance().contactsById.containsKey(currentUserId)){
            //got it, now load
            loadAvatar(ContactController.getInstance().contactsById.get(currentUserId).getAvatarPath(), currentUserId , caller_avatar);
            loadBackground(ContactController.getInstance().contactsById.get(currentUserId).getAvatarUrl(),ContactController.getInstance().contactsById.get(currentUserId).getAvatarPath());
        }else {

            if(currentUserId > 0&& AppUtils.isOnline()){
                // subscribe to the user's profile topic, then retry loading after a delay
                TopicSubscriber.getInstance().subscribe("p/" + currentUserId + "/#");
                SmsApp.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        if(ContactController.getInstance().contactsById.containsKey(currentUserId)){
                            loadAvatar(ContactController.getInstance().contactsById.get(currentUserId).getAvatarPath(), currentUserId , caller_avatar);
                            loadBackground(ContactController.getInstance().contactsById.get(currentUserId).getAvatarUrl(),ContactController.getInstance().contactsById.get(currentUserId).getAvatarPath());
                        }
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
       // reset call answered state
       callAnswered = false;

        // Restarts the ticker only when an end time is recorded; otherwise CallConnectedRunnable
        // or the rebuild branch below starts it.
        if (callEndTime != 0) {
            // start timers
            uiHandler.removeCallbacks(timerTask);
            uiHandler.postDelayed(timerTask, 100);
        }

        // is this a rebuilt activity? then reflect call state properly - Call timers and such
        if (rebuiltFromState == true) {
            // A rebuilt, already connected call gets the connected layout again, with
            // callStartTime kept from the snapshot so the duration keeps counting.
            if (callConnected == true) {
                AppUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        callConnected = true;
                        callAnswered = true;
                        accept_call_button.setVisibility(View.GONE);
                        call_timer.setVisibility(View.VISIBLE);

                        tv_call_timer2.setVisibility(View.VISIBLE);
                        if (callEndTime == 0) {
                            // start timers
                            uiHandler.removeCallbacks(timerTask);
                            uiHandler.postDelayed(timerTask, 100);
                        }

                        call_status.setText(getString(R.string.ongoing_call));
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // after every pause store call state for rebuild in case of interruption
        callState = new CallState(callConnected,incomingCall,callerNumber,callToNumber,chatroomId,currentUserId,
                callerName,isVideoCall,openedAsChild,callStartTime);

        // The JSON is parsed first so that only valid JSON is stored; if parsing fails the write
        // is skipped and the previous snapshot stays.
        try {
            new JSONObject(callState.toJson());

            Preferences.init();
            Preferences.putValue("CALL_LAST_STATE",callState.toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroy() {

        // All teardown runs in one try, so an exception at any step skips every later one:
        // notification, bus, audio mode and volume, instance, ringtone, timer, call and listener,
        // wake lock.
        try {
            Preferences.init();
            Preferences.putValue("PROPERTY_CALL_MESSAGE", 0);
            // cancel pending notifications on destroy
            if (notificationManager != null)
                notificationManager.cancel(notificationId);

            SmsApp.getImageLoader().unregister(this);

            super.onDestroy();

            // MODE_NORMAL undoes the in-communication mode set for the ringtone; the volume is
            // restored only when startRingtone saved one.
            if(audioManager != null){
                audioManager.setMode(AudioManager.MODE_NORMAL);
                if (savedVolume >= 0) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            // From here on is() is false for the rest of the app.
            instance = null;
            stopRingtone();
            uiHandler.removeCallbacks(timerTask);

            // Leaving the screen ends any call the core still holds and detaches the listener, so
            // it can no longer click views of this destroyed activity.
            LinphoneCore lc = LinphoneManager.findCore();
            if(lc != null){
                if( lc.getCurrentCall() != null ){
                    LinphoneManager.getInstance().endCall();
                }
                lc.removeListener(callListener);
            }

            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            System.gc();


            uiHandler.removeCallbacks(timerTask);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException(e);
        }
    }


    // used to track start and end times of this call, incoming and outgoing
    long callStartTime = 0;
    /**
     * Epoch milliseconds: callStartTime is the base that timerTask subtracts, and a callEndTime of
     * 0 means no end is recorded, which lets CallConnectedRunnable and the rebuild branch start
     * the ticker.
     */
    long callEndTime = 0;


    /**
     * Created along with the activity, so it runs on the thread that built it; timerTask and the
     * CallEnd callback go through it.
     */
    Handler uiHandler = new Handler();


    /**
     * Cleared by acceptCall when it answers an update.
     */
    public boolean resetPending = false;
    /**
     * Cancelled by acceptCall before it answers.
     */
    public CountDownTimer timeoutTimer;

    @Override
    public void onStart() {
        super.onStart();
        // Each start assumes the earpiece: the shared speaker flag and speakerOn are reset without
        // touching the actual audio route.
        inForeground = true;
        LinphoneManager.speakerEnabled=false;
        speakerOn = false;
    }

    @Override
    public void onStop() {
        inForeground = false;
        super.onStop();
    }



    /**
     * Reads the call's current params; a null call counts as audio only.
     */
    public static boolean isVideoCall( LinphoneCall call ) {
        if( call != null ){
            return call.getCurrentParamsCopy().getVideoEnabled();
        }else{
            return false;
        }
    }

    /**
     * Enables or disables both copies of the video button together.
     */
    public final void setVideoButtonsEnabled(boolean enabled) {
        if (enabled) {
            video.setEnabled(true);
            video2.setEnabled(true);
        } else {
            video.setEnabled(false);
            video2.setEnabled(false);
        }
    }


    /**
     * -1 means no volume was saved; startRingtone stores the music volume before raising it, and
     * onDestroy puts it back.
     */
    private int savedVolume=-1;

    // Toggle loud speaker
    public void toggleSpeaker(View v) {

        // Without a core, back() is requested but the toggle carries on and takes the AudioManager
        // branch.
        if( LinphoneManager.findCore() == null )    { back(); };

        speakerOn = !speakerOn;
        // Turning the speaker on updates the shared flag, speakerOn and both icons, then the core,
        // or AudioManager when there is no core; turning it off goes through routeAudioToEarpiece.
        if (speakerOn) {
            if( LinphoneManager.findCore() != null ) {
                LinphoneManager.speakerEnabled = true;
                speakerOn = LinphoneManager.speakerEnabled;
                speaker.setImageResource(R.drawable.baseline_volume_up);
                speaker2.setImageResource(R.drawable.ic_volume_up_white_24dp);
                LinphoneCore lc = LinphoneManager.getInstance().core;
                lc.enableSpeaker(speakerOn);

            }else{
                LinphoneManager.speakerEnabled = true;
                speakerOn = LinphoneManager.speakerEnabled;
                speaker.setImageResource(R.drawable.baseline_volume_up);
                speaker2.setImageResource(R.drawable.ic_volume_up_white_24dp);
                audioManager.setSpeakerphoneOn(true);
            }
        }else{
            routeAudioToEarpiece();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the second speaker button is registered with this listener.
        int id = v.getId();
        if (id == R.id.btn_speaker_2) {
            toggleSpeaker(null);
        }
    }

    /**
     * Answers a call update from the other side, not the initial invite. The timeout is cancelled
     * first, and with withVideo the params gain video while the core enables capture and display.
     * With no current call nothing happens, and a core exception is ignored.
     */
    public final void acceptCall(boolean withVideo ){
        if( timeoutTimer != null ){ timeoutTimer.cancel(); }
        LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
        if( call == null ){ 
            return;
        }

        resetPending = false;

        LinphoneCallParams params = LinphoneManager.getCore().createCallParams(call);
        if( withVideo == true ){
            params.setVideoEnabled( true );// enable
            LinphoneManager.getCore().enableVideo( true, true );
        }
        try {
            LinphoneManager.getCore().acceptCallUpdate(call, params);
        } catch (LinphoneCoreException e) {
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.timestamp == 0) { // if no timestamp no processing
            return;
        }

        float distance = event.values[0]; // get proximity distance
        float maxAllowed = event.sensor.getMaximumRange();

        // Range is capped at 4.001 so sensors with a large maximum still count as near only at
        // short range: with a maximum of 5.0, a reading of 0.0 is near and acquires the lock,
        // while 5.0 is far and releases it; a sensor with a maximum of 1.0 reads 1.0 as far.
        if (maxAllowed > 4.001f) {
            maxAllowed = 4.001f;
        }

        boolean isNear = distance < maxAllowed; // detect near

        if (isNear) {
            if (!proximityWakeLock.isHeld()) {
                proximityWakeLock.acquire();
            }
        } else {
            if (proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Without a connected Bluetooth device, audio goes to the speaker through
     * setAudioRouting(true) and speakerOn follows. For a connected call, the video icons follow
     * camera readiness, the button state and whether video is active; the spinners hide once video
     * is on, the speaker icons follow speakerOn, and micMuted is read back from the core.
     */
    public final void updateCallUi() {
        if( LinphoneManager.findCore() == null ){ back(); }

        if( ! BluetoothManager.getInstance().isConnected()){
            LinphoneManager.getInstance().setAudioRouting(true);
            speakerOn = true;
        }

        if(callConnected){
            CameraState.refresh();
            if( CameraState.isCameraReady() ){
                if(video.isEnabled()){
                    if (isVideoCall( LinphoneManager.getCore().getCurrentCall() ))  {
                        video.setImageResource(R.drawable.baseline_videocam_off);
                        video2.setImageResource(R.drawable.ic_videocam_off_white_24dp);
                        video_in_progress.setVisibility(View.INVISIBLE);
                        video_in_progress2.setVisibility(View.INVISIBLE);
                    }else{
                        video.setImageResource(R.drawable.baseline_videocam);
                        video2.setImageResource(R.drawable.ic_videocam_white_24dp);
                    }
                }else{
                    video.setImageResource(R.drawable.baseline_videocam);
                    video2.setImageResource(R.drawable.ic_videocam_white_24dp);
                }
            }else{
                // With no ready camera both video buttons are disabled, and the check below then
                // gives them the plain camera icon.
                setVideoButtonsEnabled(false);
            }

            if(!video.isEnabled()){
                video.setImageResource(R.drawable.baseline_videocam);
                video2.setImageResource(R.drawable.ic_videocam_white_24dp);
            }

            if(speakerOn) {
                speaker.setImageResource(R.drawable.baseline_volume_up);
                speaker2.setImageResource(R.drawable.ic_volume_up_white_24dp);
            }else{
                speaker.setImageResource(R.drawable.baseline_volume_off);
                speaker2.setImageResource(R.drawable.ic_volume_off_white_24dp);
            }
            micMuted = LinphoneManager.findCore() != null && LinphoneManager.findCore().isMicMuted();
        }

        // trigger UI refresh
        AppUtils.refreshWindow();

    }

    /**
     * Runs on the UI thread and starts a call only when the core exists and holds no current call;
     * with no core the screen closes. The first argument becomes the address's displayed name and
     * the second its text, and the listener is attached before dialing so the Connected and end
     * callbacks reach this screen.
     */
    private void placeOutboundCall( String myAccount, String accountName){
        EventLogger.logEvent("SipLog", "EventBus A call to B : level 9 ");
        // perform UI logic
        AppUtils.runOnUiThread(new Runnable() {
            public void run() {

		            if( LinphoneManager.findCore() != null ){

                        if( LinphoneManager.getCore().getCurrentCall() == null){
                            EventLogger.logEvent("SipLog", "call start");
                            LinphoneManager.getCore().addListener(callListener);
                            call_status.setText(getString(R.string.int_outgoing_call));
                            String phoneNumber = myAccount;
                            String username = accountName;
                            try {

                                if( LinphoneManager.findCore() == null )    { back(); };
                                EventLogger.logEvent("SipLog", "call function : receiverUserName: "+username+" receiverPhoneNumber "+ phoneNumber );

                                callInProgress = true;
                                currentAddress = new AddressText( SipCallActivity.this, null );
                                currentAddress.setDisplayedName( phoneNumber );
                                currentAddress.setText( username );

                                CallLog.open();
                                CallLog.write(" Call TO ", "\n number : "+phoneNumber+"\n username  "+username);

                                // For video calls the address is built here: text that is not
                                // already a "sip:" URI containing "@" goes through a registered
                                // AddressResolver, the default proxy then normalises it as a phone
                                // number, and the core interprets the result.
                                if(isVideoCall){
                                    LinphoneManager manager = LinphoneManager.getInstance();
                                    SipAddress now = currentAddress;
                                    String to = now.getText().toString();
                                    String displayName = now.getDisplayedName();
                                    if (to == null)
                                        return;
                                    if (!to.startsWith("sip:") || !to.contains("@")) {
                                        AddressResolver resolver = AddressResolverRegistry.getInstance().resolverFor( to );
                                        if (resolver != null) {
                                            String resolved = resolver.resolve( to );
                                            if (resolved != null) {
                                                to = resolved;
                                            }
                                        }
                                    }
                                    LinphoneProxyConfig lpc = LinphoneManager.getCore().getDefaultProxyConfig();
                                    if (lpc != null) {
                                        to = lpc.normalizePhoneNumber( to );
                                    }

                                    LinphoneAddress lAddress;
                                    try {
                                        lAddress = manager.core.interpretUrl( to );
                                        // With internal calls disabled in the preferences, a call
                                        // to one's own identity is dropped without notice.
                                        if (manager.preferences.getBoolean(R.bool.pref_disable_internal_calls) && lpc != null
                                                && lAddress.asStringUriOnly().equals(lpc.getIdentity())) {
                                            return;
                                        }
                                    } catch (LinphoneCoreException e) {
                                        Log.e(e);
                                        return;
                                    }

                                    lAddress.setDisplayName( displayName );

                                    // The call is placed only when the core reports the network
                                    // reachable, with video when the device is video capable and
                                    // low-bandwidth mode on any connection but Wi-Fi; a failure
                                    // clears callInProgress and closes the screen. Either way the
                                    // method returns here.
                                    boolean isLowBandwidthConnection = !NetworkUtils.isWifiConnected(LinphoneService.getInstance().getApplicationContext());
                                    if( manager.core.isNetworkReachable() ) {
                                        try {
                                            if (Version.isVideoCapable()) {
                                                CallLauncher.getInstance().placeCall(lAddress, true, isLowBandwidthConnection);
                                            } else {
                                                CallLauncher.getInstance().placeCall(lAddress, false, isLowBandwidthConnection);
                                            }
                                        } catch (LinphoneCoreException e) {
                                            Log.e(e);
                                            callInProgress = false;
                                            back();
                                        }
                                    }
                                    return;
                                }

                                // Audio calls go either straight to the built address or, when
                                // direct calls are off, to the stored linphone_callee value with
                                // its first character replaced by "sip" ("Xabc" becomes "sipabc").
                                // Any exception clears callInProgress.
                                if (ApiConfig.DIRECT_CALL_ENABLED){
                                    String logMessage ="newOutgoingCall(" + phoneNumber + ")";
                                    AppUtils.resetCallState();
                                    LinphoneManager.getInstance().startCall(currentAddress);
                                }else{
                                    Preferences.init();
                                    String calleeUri=Preferences.getString("linphone_callee","");
                                    calleeUri="sip"+calleeUri.substring(1);
                                    SipAddress address = new AddressText(SipCallActivity.this, null);
                                    address.setDisplayedName(null);
                                    address.setText(calleeUri);
                                    LinphoneManager.getInstance().startCall(address);
                                    return;
                                }

                            } catch (Exception e) {
                                callInProgress = false;
                                EventLogger.logEvent("SipLog", "call try cach " + e.getMessage());
                            }
                        }

                    }else{
                        back();
                    }
                }
        });
    }

    /**
     * Delivered on a background thread (ThreadMode.ASYNC) despite its name; placeOutboundCall
     * moves the work to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public  void onEventMainThread( CallEvent evt ){
        placeOutboundCall( evt.phoneNumber, evt.userName );
    }
    /**
     * Receives UserEvent and ignores it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(UserEvent evt){
    }

    @Override
    public void onBackPressed() {
        // The back key only closes an open dialpad; any other press is consumed, so leaving the
        // screen goes through the hang-up buttons.
        if( getSupportFragmentManager().getBackStackEntryCount() > 0 ){
            Fragment sipDialog = getSupportFragmentManager().findFragmentByTag(DialPadFragment.TAG);
            if( sipDialog instanceof DialPadFragment ){
                DialPadFragment fragment = (DialPadFragment) getSupportFragmentManager().findFragmentById(R.id.sip_dialog);
                fragment.back();
                return;
            }
        }
    }

    /**
     * An open dialpad is closed first; only when none is shown does the screen finish.
     */
    public void back() {
        if( getSupportFragmentManager().getBackStackEntryCount() > 0 ){
            Fragment sipDialog = getSupportFragmentManager().findFragmentByTag(DialPadFragment.TAG);
            if( sipDialog instanceof DialPadFragment ){
                DialPadFragment fragment = (DialPadFragment) getSupportFragmentManager().findFragmentById(R.id.sip_dialog);
                fragment.back();
                return;
            }
        }
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results under request code 107 are scanned for RECORD_AUDIO, and a denial ends the
        // current call, or closes the screen when no core exists. Results under any other code are
        // posted as a PermissionEvent for other subscribers.
        if (requestCode == 107) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                switch (permission) {
                    case Manifest.permission.RECORD_AUDIO:
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                            if( LinphoneManager.findCore() == null )    { back(); return; };

                            if( LinphoneManager.getCore().getCurrentCall() != null ){
                                LinphoneManager.getInstance().endCall();
                            }
                        }
                        break;
                }
            }

        } else
            SmsApp.getImageLoader().post(
                    new PermissionEvent(requestCode, permissions, grantResults));
    }



    /**
     * Runs on uiHandler, first 100 ms after being posted and then every 1000 ms by re-posting
     * itself, until onDestroy removes it; each tick shows the elapsed time and rewrites the
     * notification.
     */
    Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            long millis = System.currentTimeMillis() - callStartTime;
            // Elapsed time is shown as m:ss: 72,000 ms gives 72 s, so minutes 1 and seconds 12,
            // shown as "1:12", while 65,000 ms takes the zero-padding branch and shows "1:05".
            // Minutes are never wrapped into hours.
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            if (seconds<10) {
                call_timer.setText(minutes+":0"+seconds);
                tv_call_timer2.setText(minutes+":0"+seconds);
            }
            else
            {
                call_timer.setText(minutes+":"+seconds);
                tv_call_timer2.setText(minutes+":"+seconds);
            }
            String time = call_timer.getText().toString();

            // update notification
            try {
                // The notification is rebuilt in the in-progress layout under the same
                // notificationId, so it replaces the earlier one; a failure is logged and the tick
                // still continues.
                notificationTitle = getString(R.string.notification_call_in_progress);
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_call_in_progress);
                if(hasAvatarUri){
                    contentView.setImageViewUri(R.id.image,Uri.parse(Uri.decode(avatarUri)));
                }else {
                    contentView.setImageViewResource(R.id.image, R.drawable.header_call_icon);
                }
                contentView.setTextViewText(R.id.title, notificationTitle);
                if(!TextUtils.isEmpty(callerName)){
                    contentView.setTextViewText(R.id.text_duration, callerName + " (" + time + ")");
                }else{
                    contentView.setTextViewText(R.id.text_duration, time);
                }

                notificationBuilder = new NotificationCompat.Builder(SipCallActivity.this)
                        .setContent(contentView)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_stat_call);

                notificationManager.notify(notificationId, notificationBuilder.build());
            }catch (Exception e){
                e.printStackTrace();
                AppUtils.logException(e);
            }



            // now check for timeout
            long now  = System.currentTimeMillis();
            // Once lastActivityTime is set above 0, more than 5000 ms without a newer value ends
            // the call and closes the screen; at 0 the check is skipped.
            if(lastActivityTime > 0 && (now - lastActivityTime) > 5 * 1000){
                //there is no activity
                if( LinphoneManager.findCore() != null ) {
                    LinphoneManager.getInstance().endCall();
                }
                back();
            }

            uiHandler.postDelayed(this, 1000);
        }

    };
    /**
     * Epoch milliseconds of the last activity that timerTask checks; 0 turns the inactivity check
     * off.
     */
    public long lastActivityTime = 0;
}
