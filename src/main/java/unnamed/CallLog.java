/*
 * Starts, stops and sets up the SIP service, and writes call diagnostics. Each start method first
 * stores a main-looper Handler. If LinphoneService is running it acts at once; otherwise it starts
 * the service and a wait thread that polls until it runs, then posts back through that handler.
 * The call path ends in runSaveAccountDelayed and saveSipAccount, which load the SIP settings from
 * Preferences and save an account. The register path ends in runRegisterDelayed and
 * clearAuthInfos. The logging methods send a timestamped entry with a network snapshot to
 * EventLogger.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.linphone.core.LinphoneAccountCreator;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneNatPolicy;
import org.linphone.mediastream.Log;

public final class CallLog {

    /**
     * Current wait thread of the call path; the thread sets this back to null after posting its
     * task.
     */
    static CallWaitThread callThread;
    private static boolean isStarting;
    static Handler callHandler;
    static Handler registerHandler;
    static InitWaitThread initThread;
    static RegisterWaitThread registerThread;
    public static boolean isInitialized;
    /**
     * Becomes true only after a SipAccount save returns normally; nothing here resets it.
     */
    private static boolean isAccountSaved;
    /**
     * Set to true by runSaveAccountDelayed just before saveSipAccount runs.
     */
    public static boolean isConfigured;
    /**
     * Assigned on each saveSipAccount call and used there for applyRegistration.
     */
    private static CameraState cameraState;
    /**
     * Created anew on each saveSipAccount call from the core and the XML-RPC URL, then given the
     * username and password.
     */
    private static LinphoneAccountCreator accountCreator;
    static Handler initHandler;
    /**
     * Set to true when the delayed task of runRegisterDelayed runs.
     */
    public static boolean isRetryDone;

    /**
     * Each call returns a new object; every field and method of this class is static, so instances
     * carry no state.
     */
    public static CallLog create() {
        return new CallLog();
    }

    /**
     * Reads the stored SIP settings and builds the identity. It then sets NAT, DTMF, encryption
     * and bandwidth options on the core and saves a SipAccount whose domain also serves as
     * outbound proxy. Any exception in the body is caught at the end and only logged, so callers
     * see no failure and the later steps are skipped. Example: username "100", domain "host", port
     * "5070" and protocol "udp" give domainAndProxy "host:5070" and the address
     * "sip:100@host:5070" over UDP, if NetworkUtils.normalize returns them unchanged.
     */
    public static void saveSipAccount() {
        try {
            cameraState = CameraState.getInstance();
            accountCreator = LinphoneCoreFactory.instance().createAccountCreator(LinphoneManager.getCore(), CameraState.getInstance().getXmlRpcUrl());
            Preferences.init();
            String password = Preferences.getString("SIP_PASSWORD", "");
            Preferences.init();
            String domainAndProxy = Preferences.getString("SIP_DOMIN", "");
            Preferences.init();
            String username = Preferences.getString("SIP_USERNAME", "");
            Preferences.init();
            String port = Preferences.getString("SIP_PORT", "");
            Preferences.init();
            String stun = Preferences.getString("SIP_STUN", "");
            // The port is folded into the domain string here, so it reaches both the SIP address
            // and the proxy.
            if (!TextUtils.isEmpty(port)) {
                domainAndProxy += ":" + port;
            }
            Preferences.init();
            String protocol = Preferences.getString("SIP_POROTOCOL", "");
            LinphoneAddress.TransportType transport;
            // Matching ignores case; any other value, including an empty one, selects TLS.
            if (protocol.equalsIgnoreCase("tcp")) {
                transport = LinphoneAddress.TransportType.LinphoneTransportTcp;
            } else if (protocol.equalsIgnoreCase("udp")) {
                transport = LinphoneAddress.TransportType.LinphoneTransportUdp;
            } else {
                transport = LinphoneAddress.TransportType.LinphoneTransportTls;
            }
            AppUtils.debugLog();
            AppUtils.debugLog();
            String identity = NetworkUtils.normalize(username);
            domainAndProxy = NetworkUtils.normalize(domainAndProxy);
            String sipAddress = "sip:" + identity + "@" + domainAndProxy;
            // The password is masked as *** so it does not appear in the event log.
            String sipInfo = "Register Sip info : \n domain: " + domainAndProxy + " \n  Username: " + identity + " \n  Password: " + "***" + " \n Protocol: " + protocol + " \n Port: " + port + " \n identity: " + sipAddress + " \n stun: " + stun;
            CallLog.create().logCallState("Save Account - Sip Connection info", sipInfo);
            // This only checks that the address parses; the result is discarded, and a failure is
            // logged without stopping the save.
            try { //try to create the address
                LinphoneCoreFactory.instance().createLinphoneAddress(sipAddress);
            } catch (LinphoneCoreException e) {
                Log.e(e);
            }
            SipAccount saccount = new SipAccount(LinphoneManager.getCore());

            saccount.username = identity;
            saccount.domain = domainAndProxy;
            saccount.userId = null;
            saccount.password = password;


            LinphoneNatPolicy natPolicy;

            // Stun
            natPolicy = CameraState.createNatPolicy();
            natPolicy.setStunServer(stun);
            // STUN is switched on only for a non-empty server, even though the server string is
            // set above when it is empty.
            if (stun != null && !stun.isEmpty()) {
                natPolicy.enableStun(true);
            }
            // The policy is applied to the core after each change; ICE is then enabled and TURN
            // disabled before the last apply.
            CameraState.getCore().setNatPolicy(natPolicy);

            //ice
            natPolicy.enableIce(true);
            CameraState.getCore().setNatPolicy(natPolicy);

            //turn
            natPolicy.enableTurn(false);

            CameraState.getCore().setNatPolicy(natPolicy);
            cameraState.applyRegistration(true, true);
            // An empty port is skipped. A non-numeric port makes parseInt throw here. The outer
            // catch then logs it, and none of the later settings or the save are applied.
            if (!TextUtils.isEmpty(port)) {
                CameraState.setPort(Integer.parseInt(port));
            }
            // Media encryption is fixed to None here, whatever transport was chosen.
            LinphoneCore.MediaEncryption encryption = LinphoneCore.MediaEncryption.None;
            if (encryption != null) {
                CameraState.getCore().setMediaEncryption(encryption);
            }
            // DTMF tones are sent as RFC 2833 events in the media stream rather than as SIP INFO
            // messages.
            CameraState.getCore().setUseSipInfoForDtmfs(false);
            CameraState.getCore().setUseRfc2833ForDtmfs(true);
            // Upload and download bandwidth are both set to 256.
            CameraState.getCore().setUploadBandwidth(256);
            CameraState.getCore().setDownloadBandwidth(256);
            // A non-empty domain, port included, doubles as the outbound proxy, with an AVPF
            // interval of 5.
            if (!TextUtils.isEmpty(domainAndProxy)) {
                saccount.proxy = domainAndProxy;
                saccount.outboundProxyEnabled = true;
                saccount.avpfInterval = 5;
            }

            if (transport != null) {
                saccount.transport = transport;
            }


            // The account creator gets the same username and password, with any HA1 hash cleared.
            accountCreator.setPassword(password);
            accountCreator.setHa1(null);
            accountCreator.setUsername(identity);

            // isAccountSaved changes only when save returns normally; a failed save is logged and
            // the method goes on.
            try {
                saccount.save();
                isAccountSaved = true;
            } catch (LinphoneCoreException e) {
                Log.e(e);
            }
            // Logs the core's version after the save attempt, whether or not the save succeeded.
            EventLogger.logEvent("SipLog14565465444", LinphoneManager.getCore().getVersion() + "");
        } catch (Exception e) {
            EventLogger.logEvent("SipLog", "Error : Siptask " + " saveSipAccount" + e.getMessage());
        }

    }


    /**
     * Clears auth info and proxy configs without a toast, then stops the service 300 ms later if
     * it is still running. Both tasks go to SmsApp.mainHandler with 300 ms delays, and the proxy
     * clear is posted first, so it runs before the stop.
     */
    public static void reset() {
        clearAuthInfos(false);
        SmsApp.mainHandler.postDelayed(new Runnable() {
            public void run() {
                if (LinphoneService.isRunning()) CallLog.stopService();
            }
        }, 300);
    }

    /** Stops the SIP service and starts it again (the dial pad's "reset" command). */
    public static void restart() {
        stopService();
        // The 300 ms delay gives the stop time to take effect; if the service still reports
        // running by then, startInitService starts nothing.
        SmsApp.mainHandler.postDelayed(CallLog::startInitService, 300);
    }

    /**
     * Stops LinphoneService through an explicit intent; calling this when it isn't running has no
     * effect.
     */
    public static void stopService() {
        SmsApp.appContext.stopService(new Intent(Intent.ACTION_MAIN).setClass(SmsApp.appContext, LinphoneService.class));
    }

    /**
     * Replaces initHandler before starting InitWaitThread, because the thread posts to it. If the
     * service is already running, only the handler is replaced and onInitComplete is not reached.
     */
    public static void startInitService() {
        try {
            initHandler = new Handler(SmsApp.appContext.getMainLooper()) {
            };
            if (!LinphoneService.isRunning()) {
                SmsApp.appContext.startService(new Intent(Intent.ACTION_MAIN).setClass(SmsApp.appContext, LinphoneService.class));
                initThread = new InitWaitThread();
                initThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the service is running, the registration cleanup runs 150 ms later; otherwise it runs
     * after RegisterWaitThread sees the service start. registerHandler is set first because both
     * paths post to it.
     */
    public static void startRegisterService() {
        try {
            registerHandler = new Handler(SmsApp.appContext.getMainLooper()) {
            };
            if (LinphoneService.isRunning()) {
                runRegisterDelayed();
            } else {
                SmsApp.appContext.startService(new Intent(Intent.ACTION_MAIN).setClass(SmsApp.appContext, LinphoneService.class));
                registerThread = new RegisterWaitThread();
                registerThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After 150 ms this sets isRetryDone and clears auth info and proxy configs with a "Done!"
     * toast. It needs registerHandler set by startRegisterService; if that is null, the exception
     * is caught and only printed.
     */
    protected static void runRegisterDelayed() {
        try {
            registerHandler.postDelayed(new Runnable() {
                public void run() {
                    isRetryDone = true;
                    clearAuthInfos(true);
                }
            }, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msgCallModel travels only as an extra on the service start intent; when the service is
     * already running it is not used, and the account is saved after 150 ms.
     */
    public static void startCallService(ChatMessage msgCallModel) {
        try {
            callHandler = new Handler(SmsApp.appContext.getMainLooper()) {
            };
            if (LinphoneService.isRunning()) {
                AppUtils.debugLog();
                AppUtils.debugLog();
                runSaveAccountDelayed();
            } else {
                AppUtils.debugLog();
                AppUtils.debugLog();
                SmsApp.appContext.startService(new Intent(Intent.ACTION_MAIN).setClass(SmsApp.appContext, LinphoneService.class).putExtra("msgCallModel", msgCallModel));
                callThread = new CallWaitThread();
                callThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the core is not ready. Auth infos are cleared at once and proxy configs 300
     * ms later on the main handler, after readiness is checked again, since the core may be gone
     * by then. With showDone the toast appears even if that second check fails.
     */
    public static void clearAuthInfos(final boolean showDone) {
        try {
            LinphoneCore cr = LinphoneManager.getCoreIfReady();
            if (cr != null) {
                cr.clearAuthInfos();
                SmsApp.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (LinphoneManager.getCoreIfReady() != null)
                            LinphoneManager.getCore().clearProxyConfigs();
                        if (showDone)
                            AppUtils.showToast("Done!");
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logEvent("SipLog", "Error : " + "clear_proxyConfig_clear_authentications" + e.getMessage());
        }

    }

    /**
     * Needs callHandler set by startCallService. isConfigured is set before the save, so the flag
     * is true even if saveSipAccount then fails.
     */
    protected static void runSaveAccountDelayed() {
        try {
            callHandler.postDelayed(new Runnable() {
                public void run() {
                    AppUtils.debugLog();
                    AppUtils.debugLog();
                    isConfigured = true;
                    saveSipAccount();
                }
            }, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as create: a new object on every call, not a shared one.
     */
    public static CallLog getInstance() {
        return create();
    }

    /** Clears the previous call's log before a new call. */
    public static void flushLog() {
        deleteCallLogFile();
    }

    /** Marks the start of an outgoing call in the log. */
    public static void open() {
        logCallState("Call log", "outgoing call");
    }

    /** Marks the start of an incoming call in the log. */
    public static void begin() {
        logCallState("Call log", "incoming call");
    }

    public static void write(String title, String text) {
        logCallState(title, text);
    }

    /**
     * Removes callLog/callLog.txt under external storage if it exists; the delete result is
     * ignored and exceptions go to EventLogger.
     */
    public static void deleteCallLogFile() {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().toString() + "/callLog/" + "callLog.txt");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            EventLogger.logEvent("deletefile ", e.getMessage());
        }
    }

    /**
     * s is the state title and rev the extra text. Any exception, including one from the network
     * lookups, is swallowed, so logging cannot break the caller.
     */
    public static void logCallState(String s, String rev) {

        try {
            EventLogger.logEvent("call", "\n* state : " + s +
                    "\n time : " + formatTime(System.currentTimeMillis()) +
                    "\n\n# extra info : " + rev +
                    "\n# network info : " + buildNetworkInfo() +
                    "\n");
        } catch (Exception e) {
            // logging failures are ignored
        }
    }

    /**
     * Joins the network type, the active connection details, the Wi-Fi IP and the local IP, one
     * per line. The details follow "extra info" with no separator and are empty when nothing is
     * connected.
     */
    private static String buildNetworkInfo() {

        String networkInfo = "";
        networkInfo += "\n" + "network type  : " + getNetworkTypeName() + "\n";
        networkInfo += "extra info" + getActiveNetworkDetails() + "\n";
        networkInfo += "ipAddress : " + getIpAddress() + "\n";
        networkInfo += "Local ipAddress : " + AppUtils.getLocalIpAddress() + "\n";
        return networkInfo;
    }

    /**
     * Reads the address from the Wi-Fi connection info, so on mobile data it is usually 0 and
     * prints as 0.0.0.0.
     */
    private static String getIpAddress() {

        WifiManager wm = (WifiManager) SmsApp.appContext.getSystemService(Context.WIFI_SERVICE);
        @SuppressWarnings("deprecation")
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;

    }

    /**
     * Maps the telephony network type to a generation label; unlisted codes keep their number, so
     * 0 gives "Unknown type - '0'".
     */
    private static String getNetworkTypeName() {

        TelephonyManager tm = (TelephonyManager) SmsApp.appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G - CDMA";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G - EDGE";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G - EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G - EVDO_A";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G - GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G - HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G - HSPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G - HSUPA";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G - UMTS";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G - EHRPD";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G - EVDO_B";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G - HSPAP";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G - IDEN";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G - LTE";
            case 17:
                return "4G - SCDMA";
            default:
                return "Unknown type - '" + networkType + "'";
        }
    }

    /**
     * Returns an empty string unless an active network exists and is connected or connecting.
     */
    private static String getActiveNetworkDetails() {
        String networkInfo = "";
        ConnectivityManager connManager = (ConnectivityManager) SmsApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo more = connManager.getActiveNetworkInfo();
        if (more != null && more.isConnectedOrConnecting()) {
            networkInfo += " TypeName: " + more.getTypeName() + "\n";
            networkInfo += " SubtypeName: " + more.getSubtypeName() + "\n";
            networkInfo += " State: " + more.getState().toString() + "\n";
            networkInfo += " DetailedState: " + more.getDetailedState().toString() + "\n";
            networkInfo += " ExtraInfo: " + more.getExtraInfo() + "\n";
            networkInfo += " isRoaming: " + more.isRoaming() + "\n";

        }
        return networkInfo;
    }

    /**
     * Formats as day/month/year with a 12-hour clock (hh, no AM/PM marker) and milliseconds, in
     * the default time zone.
     */
    private static String formatTime(long timMilSec) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timMilSec);
        return df.format(c.getTime());
    }

    /**
     * Empty hook; InitWaitThread posts it to initHandler once the service is running.
     */
    protected static void onInitComplete() {

    }
}
