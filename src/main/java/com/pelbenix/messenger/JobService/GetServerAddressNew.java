/*
 * Runs a background job that fetches a server address and protocol from the API, saves the address
 * in preferences, then reconfigures and reconnects the connection manager. The job carries a run
 * count in its intent, starting at 0 when the extra is absent. startGetServerAddress enqueues the
 * work, and onHandleWork passes the count to handleActionGetServerAddress. That method hands
 * deliverResult code 2 on success or fallback, which leads to startMqtt, and code 3 on failure.
 * Code 3 leads to scheduleRetry, which re-enqueues the job with the count raised by one.
 */
package com.pelbenix.messenger.JobService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.EventLogger;
import unnamed.Preferences;
import unnamed.ConnectionManager;
import unnamed.HttpResponse;
import unnamed.HttpClient;

public class GetServerAddressNew extends JobIntentService {

    private final static String ACTION_GETSERVERADDRESS = "Service.action.GETSERVERADDRESS";
    private final static String EXTRA_PARAM = "Service.extra.PARAMRUNCOUNT";

    public static void startGetServerAddress(Context context, int runCount) {
        Intent intent = new Intent(context, GetServerAddressNew.class);
        intent.setAction(ACTION_GETSERVERADDRESS);
        intent.putExtra(EXTRA_PARAM, runCount);
        // JobIntentService expects every enqueue for this class to use the same job id, 101 here.
        JobIntentService.enqueueWork(context, GetServerAddressNew.class, 101, intent);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onHandleWork(@NonNull Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GETSERVERADDRESS.equals(action)) {
                final int param = intent.getIntExtra(EXTRA_PARAM, 0);
                handleActionGetServerAddress(param);
            } else {
                // Intents with any other action fail loudly rather than being silently dropped.
                throw new UnsupportedOperationException("Not yet implemented");
            }
        }
    }

    /**
     * Fetches the MQTT server address and protocol, stores the address and
     * reports the result; after 6 attempts falls back to plain MQTT.
     */
    private void handleActionGetServerAddress(int runCount) {
        // This default "mqtt" bundle is only delivered unchanged by the branch where runCount is 6
        // or more.
        Bundle response = new Bundle();
        response.putString("data", "mqtt");
        try {
            if(runCount < 6) {
                EventLogger.logEvent("GetServerAddress","onGet() .... ");
                String address = ApiConfig.baseUrl + "/user/getServerAddress.json";
                // This exception is created up front and thrown when the response carries an error
                // or an empty body, so the catch below schedules a retry.
                Exception e = new Exception("CouldNotConnect");

                HttpResponse serverAnswer = HttpClient.getInstance().requestSync(address, 0, (Map) null);
                String answer = serverAnswer.body;
                EventLogger.logEvent("GetServerAddress",answer);

                if (serverAnswer.error != null || TextUtils.isEmpty(answer)) {
                    throw e;
                }
                // Malformed JSON or a missing "data" object or "server_address" key throws
                // JSONException, which also ends in a retry.
                JSONObject response1 = new JSONObject(answer).getJSONObject("data");

                String domain = response1.getString("server_address");
                String protocol = "mqtt";
                // The protocol stays "mqtt" when the key is absent or holds JSON null.
                if(response1.has("protocol") && !response1.isNull("protocol"))
                    protocol = response1.getString("protocol");
                // An empty address leaves the stored preference untouched, but the result is still
                // reported as success.
                if(!TextUtils.isEmpty(domain)) {
                    Preferences.init();
                    Preferences.put("MQTT_SERVER_ADDRESS",(Object) domain);
                }
                response = new Bundle();
                response.putString("data", protocol);
                deliverResult(2,response);
            } else {
                deliverResult(2,response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logEvent("GapConnection","getserveraddress 1 : " + e.toString());
            EventLogger.logEvent("GetServerAddress","getserveraddress 1 : " + e.toString());
            response = new Bundle();
            // The failed attempt's own count is sent, and scheduleRetry adds one to it.
            response.putInt("data", runCount);
            deliverResult(3,response);
        } catch (Throwable ee) {
            ee.printStackTrace();
            EventLogger.logEvent("GapConnection","getserveraddress 2 : " + ee.toString());
            EventLogger.logEvent("GetServerAddress","getserveraddress 1 : " + ee.toString());
            response = new Bundle();
            response.putInt("data", runCount);
            deliverResult(3,response);
        }
    }

    private static void scheduleRetry(int count){
        int runCount = count + 1;
        // exponential backoff: 1s, 2s, 4s, ...
        SmsApp.mainHandler.postDelayed(() -> {
            restartService(runCount);
        }, (long) (Math.pow(2, Math.max(0, runCount - 1)) * 1000));
    }

    private static void restartService(int count){
        startGetServerAddress(SmsApp.appContext, count);
    }

    private static void startMqtt(String protocol){
        EventLogger.logEvent("GetServerAddress","StartMqtt");
        try{
            // Plain MQTT is used only when the protocol equals "mqtt" ignoring case; exceptions
            // from these two calls are swallowed so the reset below still runs.
            ConnectionManager.getInstance().setUseMqtt(protocol.equalsIgnoreCase("mqtt"));
            ConnectionManager.getInstance().setReconnectEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Retry counters are cleared before any reconnect so it starts with a fresh backoff state.
        ConnectionManager.getInstance().reconnectAttempts = 0;
        ConnectionManager.getInstance().retryPolicy.reset();
        // connect() is called only when a client identifier is set, a connection exists for it,
        // and its listener reports it is not connected.
        if (ConnectionManager.getInstance().clientIdentifier != null
                && ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier) != null
                && !ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.isConnected())
            ConnectionManager.getInstance().connect();
    }

    private static void deliverResult(int resultCode, Bundle resultData) {
        EventLogger.logEvent("GetServerAddress","onReceiveResult");
        // Result codes other than 2 and 3 are ignored.
        switch (resultCode) {
            case 2: {
                final String protocol = resultData.getString("data");
                startMqtt(protocol);
                break;
            }
            case 3: {
                int runCount = resultData.getInt("data");
                scheduleRetry(runCount);
                break;
            }
        }
    }
}
