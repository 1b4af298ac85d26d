/*
 * Handles the Paho client's callbacks, with shared connection state kept in the ConnectionManager
 * singleton. On connection loss it stops retries, resends pending messages, schedules job cleanup,
 * tears the client down and may reconnect. Incoming messages are routed first by topic pattern to
 * MessageProccess.dispatch with an action per topic kind, or to the TimeRange singleton for the
 * time topic. Other messages are routed by their JSON type: small events go straight to
 * MessageProcessor and the rest become queued jobs.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import android.content.Intent;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.MessageProccess;

import org.json.JSONObject;

public final class MqttMessageHandler implements MqttCallback {

    @Override
    public final void connectionLost(final Throwable cause) {
        EventLogger.logEvent("GapConnection", " connectionLost " + ((cause != null && cause.getCause() != null) ? cause.getCause().toString() : "") + Thread.currentThread().getName());
        //Disable Retrying
        ConnectionManager.getInstance().connecting = false;
        // The retry policy is stopped here; a fresh reconnect is attempted only at the end, after
        // teardown and the network checks.
        ConnectionManager.getInstance().retryPolicy.stop();

        try {
            // A failure while resending pending messages is logged and does not stop the teardown.
            MessageManager.resendPendingMessages();
        }catch (Exception e){
            EventLogger.logEvent("GapConnection","ERROR checkUnseendedMessege in lost : " + e.toString());
        }

        //Notify
        Intent iconnect = new Intent();
        iconnect.setAction("MQTTISCONNECT");
        // Uses the same action as a successful connection, so the broadcast alone does not say
        // which change happened.
        SmsApp.appContext.sendBroadcast(iconnect);

        // Mode 2 ignores the id list, so null is passed; the job cancellation runs on the message
        // executor.
        CleanupTask cleanupTask = new CleanupTask(null, 2);
        MessageManager.getMessageExecutor().postDelayed(cleanupTask, 0);

        ConnectionManager.getInstance().setConnectionState(ConnectionManager.clientIdentifier, ConnectionState.DISCONNECTED);

        Preferences.init().putValue("LASTONLINE_TIME", AppUtils.getCurrentTime());

        // Disconnect and close are tried separately, so a failed disconnect still lets the client
        // be closed.
        if (ConnectionManager.getInstance().clientIdentifier != null) {
            try {
                ConnectionManager.getInstance().disconnectClient(ConnectionManager.clientIdentifier);
            } catch (MqttException e) {
                e.printStackTrace();
                EventLogger.logEvent("GapConnection"," connectionLost Error at disconnect 1 : " + e.toString());
            } catch (Exception e) {
                EventLogger.logEvent("GapConnection"," connectionLost Error at disconnect 2 : " + e.toString());
                e.printStackTrace();
            }
            try {
                ConnectionManager.getInstance().closeClient(ConnectionManager.clientIdentifier);
            } catch (Exception e) {
                EventLogger.logEvent("GapConnection"," connectionLost Error at close : " + e.toString());
                e.printStackTrace();
            }
        }

        // No reconnect without network or under doze restriction; the client is left disconnected
        // and closed.
        if (!AppUtils.isNetworkAvailable() || ReceiverManager.getInstance().isDozeRestricted(SmsApp.appContext))
            return;

        // With the rabbitService preference off (it defaults to on), a reconnect happens only
        // while the app is in the foreground.
        if (!Preferences.getBoolean("rabbitService", true) && !AppForegroundWatcher.getInstance().isForeground())
            return;

        try {
            ConnectionManager.getInstance().reconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // A failing first reconnect is retried once; an exception from the second call leaves
            // this method.
            ConnectionManager.getInstance().reconnect();
        }
    }

    @Override
    public final void deliveryComplete(IMqttDeliveryToken token) {
        // Delivery acknowledgements are only logged; nothing is updated per token.
        EventLogger.logEvent("deliveryComplete", " deliveryComplete ");
    }

    @Override
    public final void messageArrived(String topic, MqttMessage message) {
        if (message.getPayload() == null) {
            return;
        }
        String payload = message.toString();
        new StringBuilder("Topic : ").append(topic).append(" Message ").append(payload).append(" isRetian : ").append(message.isRetained())
                .append(" QOS ").append(message.getQos());
        // Profile topics such as "p/123/a" get the UNKNOWN action; branches are tried in order, so
        // the first matching pattern wins.
        if (AppUtils.matchesPattern(topic, "p[/]\\d*[/][a-z]")) {
            new StringBuilder("Topic : ").append(topic).append(" Message ").append(payload);
            try {
                MessageProccess.dispatch(SmsApp.appContext, payload, topic, "com.pelbenix.messenger.task.action.UNKNOWN");
            } catch (Exception e) {
                EventLogger.logEvent("arriveProfile", "ERROR OCCURE : " + e.toString());
                e.printStackTrace();
            }

        } else if ("time".equalsIgnoreCase(topic)) {
            EventLogger.logEvent("arriveServerTime", "Topic : " + topic + " Message " + payload);
            // The payload must be a decimal number for Long.valueOf. startTime keeps the server
            // time and endTime the offset: local 1700000100000 divided by 1000 is 1700000100,
            // minus server 1700000000 gives 100.
            Long serverTime = Long.valueOf(payload);
            TimeRange.getInstance().startTime = serverTime;
            TimeRange.getInstance().endTime = (AppUtils.getCurrentTime() / 1000) - serverTime;

        } else if (AppUtils.matchesPattern(topic, "error")) {
            new StringBuilder("Topic : ").append(topic).append(" Message ").append(payload);
            try {
                MessageProccess.dispatch(SmsApp.appContext, payload, topic, "com.pelbenix.messenger.task.action.ERROR");
            } catch (Exception e) {
                EventLogger.logEvent("arriveError", "ERROR OCCURE : " + e.toString());
                e.printStackTrace();
            }

        } else if (AppUtils.matchesPattern(topic, "g[/]\\d*[/]mc")) {
            new StringBuilder("Topic : ").append(topic).append(" Message ").append(payload);
            try {
                // Member-count topics such as "g/77/mc" are dispatched with the CHANNELMEMBERCOUNT
                // action.
                MessageProccess.dispatch(SmsApp.appContext, payload, topic, "com.pelbenix.messenger.task.action.CHANNELMEMBERCOUNT");
            } catch (Exception e) {
                EventLogger.logEvent("arriveMemberCount", "ERROR OCCURE : " + e.toString());
                e.printStackTrace();
            }

        } else {
            // type starts as "" and the isNull check keeps it non-null, so the switch in finally
            // never sees null; a payload that is not JSON, or has no type, reaches the default
            // branch.
            String type = "";
            try {
                JSONObject jb = new JSONObject(payload);
                if (jb.has("type") && !jb.isNull("type")) {
                    type = jb.getString("type");
                }
            } catch (Exception e) {
                EventLogger.logEvent("incomming", "ERROR OCCURE : " + e.toString());

            } finally {
                switch (type) {
                    case "view":
                        new MessageProcessor(topic, payload);
                        break;
                    case "like":
                        new MessageProcessor(topic, payload);
                        break;
                    case "unlike":
                        new MessageProcessor(topic, payload);
                        break;
                    case "state":
                        new MessageProcessor(topic, payload);
                        break;
                    case "typing":
                        new MessageProcessor(topic, payload);
                        break;
                    default:
                        // Full messages and any unlisted type are queued as a ReceiveMessageJob on
                        // the tertiary queue instead of being processed in this callback.
                        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdTertiary).addJobInBackground(new ReceiveMessageJob(topic, payload));
                }
            }
        }

    }
}
