/*
 * A persistent job that publishes one payload to an MQTT destination through the current client
 * connection. It is tagged with its message id, and onRun records its job id under that message id
 * in MessageManager.uploadTaskNames. QoS comes from the action's membership in ApiConfig lists,
 * and the action also selects extra work: view runs a ViewMessageTask, msgCall publishes nothing,
 * and unknown actions schedule a delayed online-status send. Failures whose text lacks "32000"
 * retry after 15 s. Those containing it stop retrying and fall back to a direct request for pin,
 * block and unblock.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.pelbenix.messenger.app.SmsApp;

public final class SendMessageJob extends Job {
    /**
     * Shared by every instance. It sends online status only if the app is still in the foreground
     * when it fires.
     */
    static Runnable retryRunnable = new Runnable() {
        @Override
        public final void run() {
            if (AppForegroundWatcher.getInstance().isForeground()) {
                TopicSubscriber.getInstance().sendOnlineStatus();
            }
        }
    };
    private String action;
    private String destination;
    private boolean isUserTarget = false;
    long messageId;
    long peerId;
    private String payload;

    /**
     * Takes the peer id as given. isUserTarget stays false here, so a later block or unblock
     * fallback uses the long BlockUserTask overload.
     */
    public SendMessageJob(String payload, String destination, String action, long messageId, long peerId) {
        super(new Params(1).setPersistent(true).setRequiresNetwork(true).addTags(String.valueOf(messageId)));
        this.payload = payload;
        this.destination = destination;
        this.action = action;
        this.messageId = messageId;
        this.peerId = peerId;
    }

    public SendMessageJob(String payload, String destination, String action, long messageId) {
        super(new Params(1).setPersistent(true).setRequiresNetwork(true).addTags(String.valueOf(messageId)));
        this.payload = payload;
        this.destination = destination;
        this.action = action;
        this.messageId = messageId;
        // destination has the form "<type>/<id>"; type "u" marks a user
        this.peerId = Long.valueOf(this.destination.split("/")[1]).longValue();
        if ("u".equalsIgnoreCase(this.destination.split("/")[0])) {
            this.isUserTarget = true;
        }
    }

    @Override
    public final void onAdded() {
        EventLogger.logEvent("SendMessage", "onAdded -> " + this.payload);
    }

    @Override
    public final void onRun() throws MqttException {
        int actionType = 2;
        EventLogger.logEvent("SendMessage", "onRun -> " + this.payload);
        // The id is recorded before publishing, so the message id maps to this job even if the
        // publish below throws.
        MessageManager.uploadTaskNames.put(this.messageId, getId());
        MqttMessage mqttMessage = new MqttMessage();
        // Membership in qosZeroActions wins over qosOneActions. An action in neither list is sent
        // with QoS 2.
        if (ApiConfig.qosZeroActions.contains(this.action)) {
            mqttMessage.setQos(0);
        } else if (ApiConfig.qosOneActions.contains(this.action)) {
            mqttMessage.setQos(1);
        } else {
            mqttMessage.setQos(2);
        }
        mqttMessage.setRetained(false);
        mqttMessage.setPayload(this.payload.getBytes());
        String currentAction = this.action;
        // Maps the action to a branch: view to 0, msgCall to 1, block to 3, unblock to 4 and
        // anything else to -1. pin keeps the initial 2.
        switch (currentAction) {
            case "unblock":
                actionType = 4;
                break;
            case "pin":
                break;
            case "view":
                actionType = 0;
                break;
            case "block":
                actionType = 3;
                break;
            case "msgCall":
                actionType = 1;
                break;
            default:
                actionType = -1;
                break;
        }
        switch (actionType) {
            case 0: {
                ViewMessageTask viewMessageTask = new ViewMessageTask(this.messageId, this.destination, this.peerId);
                // The view receipt is published before ViewMessageTask runs, so a publish
                // exception skips the task.
                ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.publish(this.destination, mqttMessage.getPayload(), mqttMessage.getQos(), false);
                viewMessageTask.execute(null);
                break;
            }
            case 1:
                // msgCall returns without publishing and without the final log line.
                return;
            case 2:
                ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.publish(this.destination, mqttMessage.getPayload(), mqttMessage.getQos(), false);
                break;
            case 3:
                ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.publish(this.destination, mqttMessage.getPayload(), mqttMessage.getQos(), false);
                break;
            case 4:
                ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.publish(this.destination, mqttMessage.getPayload(), mqttMessage.getQos(), false);
                break;
            default:
                ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.publish(this.destination, mqttMessage.getPayload(), mqttMessage.getQos(), false);
                // Removing and then reposting leaves one pending online-status send. A burst of
                // sends keeps pushing it back to 30 s after the last one.
                SmsApp.mainHandler.removeCallbacks(retryRunnable);
                SmsApp.mainHandler.postDelayed(retryRunnable, 30000);
                break;
        }
        EventLogger.logEvent("SendMessage", "Publish -> " + this.payload);
    }

    @Override
    public final void onCancel(int cancelReason, @Nullable Throwable throwable) {
        EventLogger.logEvent("SendMessage", "onCancel -> " + this.payload + " Reason : " + String.valueOf(cancelReason));
        // Only actions in statusTrackedActions update the message status. Cancel reason 5 defers
        // the update by 60 s on the message executor, and any other reason applies it at once.
        if (ApiConfig.statusTrackedActions.contains(this.action)) {
            if (cancelReason == 5) {
                MessageManager.getMessageExecutor().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        MessageManager.updateMessageStatusByServerId(SendMessageJob.this.peerId, SendMessageJob.this.messageId, 0, -1);
                    }
                }, 60000);
            } else {
                MessageManager.updateMessageStatusByServerId(this.peerId, this.messageId, 0, -1);
            }
        }
    }

    @Override
    public final RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        EventLogger.logEvent("SendMessage", "shouldReRunOnThrowable -> " + this.payload + " Reason : " + (throwable != null ? throwable.toString() : " NULL ERROR "));
        // Example: a throwable whose text lacks "32000" is retried after 15000 ms. One whose text
        // contains it gets NO_RETRY after any fallback below.
        if (!throwable.toString().contains("32000")) {
            return RetryConstraints.retryAfter(15000);
        }
        String currentAction = this.action;
        int actionIndex = -1;
        // Each case value is the String hash code of the literal that its equals check confirms.
        // pin maps to 0, block to 1 and unblock to 2; any other action stays -1 and runs no
        // fallback.
        switch (currentAction.hashCode()) {
            case -293212780:
                if (currentAction.equals("unblock")) {
                    actionIndex = 2;
                    break;
                }
                break;
            case 110997:
                if (currentAction.equals("pin")) {
                    actionIndex = 0;
                    break;
                }
                break;
            case 93832333:
                if (currentAction.equals("block")) {
                    actionIndex = 1;
                    break;
                }
                break;
        }
        switch (actionIndex) {
            case 0:
                new PinMessageTask(this.peerId, this.payload).request(null, null);
                break;
            case 1:
                // Block and unblock choose the BlockUserTask overload by target: user targets cast
                // peerId to int, and others pass the long.
                if (this.isUserTarget) {
                    new BlockUserTask((int) this.peerId, this.payload).request(null, null);
                    break;
                } else {
                    new BlockUserTask(this.peerId, this.payload).request(null, null);
                    break;
                }
            case 2:
                if (this.isUserTarget) {
                    new BlockUserTask((int) this.peerId, this.payload).request(null, null);
                    break;
                } else {
                    new BlockUserTask(this.peerId, this.payload).request(null, null);
                    break;
                }
        }
        return RetryConstraints.NO_RETRY;
    }
}
