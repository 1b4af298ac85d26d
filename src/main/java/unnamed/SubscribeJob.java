/*
 * A non-persistent job with priority 3 that needs the network and changes the current MQTT
 * client's subscriptions according to an action string. Each constructor fills only the fields its
 * action uses: nothing extra for presence, topic for a single subscribe or unsubscribe (delayed
 * 2000 ms), and topics for list actions. onRun does nothing unless the action is set and the
 * user's own contact has a non-zero userId. It then calls static helpers that wrap names in
 * MqttTopic objects and call ConnectionManager for the current client identifier. Most failures
 * are printed and swallowed, so the job ends; a single subscribe's MqttException is rethrown and
 * retried after 200 ms.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubscribeJob extends Job {
    private String action;
    private String topic;
    /**
     * Raw list read only by the list actions, which pass it on as topic name strings.
     */
    private ArrayList topics;

    public SubscribeJob(String action) {
        super(new Params(3).setPersistent(false).setRequiresNetwork(true));
        this.action = action;
    }

    public SubscribeJob(String action, String topic) {
        // Single-topic jobs wait 2000 ms before they are first eligible to run.
        super(new Params(3).setPersistent(false).setRequiresNetwork(true).delayInMs(2000L));
        this.action = action;
        this.topic = topic;
    }

    public SubscribeJob(String action, ArrayList<String> topics) {
        super(new Params(3).setPersistent(false).setRequiresNetwork(true));
        this.action = action;
        this.topics = topics;
    }

    /**
     * Every name is subscribed at QoS 1 in one subscribeAll call rather than one call per topic.
     * An empty list is still passed through.
     */
    private static void subscribeList(ArrayList<String> topicNames) throws MqttException {
        Iterator<String> iterator = topicNames.iterator();
        ArrayList<MqttTopic> mqttTopics = new ArrayList<>();
        while (iterator.hasNext()) {
            mqttTopics.add(new MqttTopic(iterator.next(), 1));
        }
        ConnectionManager.getInstance().subscribeAll(ConnectionManager.getInstance().clientIdentifier, (List<MqttTopic>) mqttTopics);
    }

    /**
     * Mirrors subscribeList, building QoS 1 topics and removing them all in one unsubscribeAll
     * call.
     */
    private static void unsubscribeList(ArrayList<String> topicNames) throws MqttException {
        Iterator<String> iterator = topicNames.iterator();
        ArrayList<MqttTopic> mqttTopics = new ArrayList<>();
        while (iterator.hasNext()) {
            mqttTopics.add(new MqttTopic(iterator.next(), 1));
        }
        ConnectionManager.getInstance().unsubscribeAll(ConnectionManager.getInstance().clientIdentifier, mqttTopics);
    }

    /**
     * Unlike the list helpers, the caller picks the QoS: 2 for presence and 1 for ordinary topics.
     */
    private static void subscribeTopic(String topicName, int qos) throws MqttException {
        MqttTopic mqttTopic = new MqttTopic(topicName, qos);
        ConnectionManager.getInstance().subscribe(ConnectionManager.getInstance().clientIdentifier, mqttTopic);
    }

    private static void unsubscribeTopic(String topicName, int qos) throws MqttException {
        MqttTopic mqttTopic = new MqttTopic(topicName, qos);
        ConnectionManager.getInstance().unsubscribe(ConnectionManager.getInstance().clientIdentifier, mqttTopic);
    }

    @Override
    public final void onAdded() {
    }

    @Override
    public final void onRun() {
        EventLogger.logEvent("JOB_MANAGER", "JobSubscrib  Run : " + (this.action != null ? this.action : "")
                + " -> " + (this.topic != null ? this.topic : ""));
        // A missing action or a userId of 0 ends the run without doing anything, and since nothing
        // is thrown the job is not retried.
        if (this.action != null && ContactController.getInstance().getMyContact().userId != 0) {
            // Both presence actions take the same path. The app's foreground state, not which of
            // the two actions was sent, decides between subscribing and unsubscribing.
            if ("com.pelbenix.messenger.task.Subscribe.ONLNNE".equals(this.action)
                    || "com.pelbenix.messenger.task.Subscribe.OFFLINE".equals(this.action)) {
                // presence topic: subscribed while in the foreground, unsubscribed otherwise
                if (AppForegroundWatcher.getInstance().isForeground()) {
                    try {
                        // Example: userId 42 gives the presence topic "o/42", which is subscribed
                        // at QoS 2.
                        String presenceTopic = "o/" + ContactController.getInstance().getMyContact().userId;
                        new RequestCallback() {
                            @Override
                            public final void onFailure(RequestResult token, Throwable throwable) {
                                EventLogger.logEvent("JOB_MANAGER", "JOB_MANAGER ACTION_ONLINE onFailure" + token.getDetails().toString());
                            }

                            @Override
                            public final void onSuccess(RequestResult token) {
                            }
                        };
                        subscribeTopic(presenceTopic, 2);
                        return;
                    } catch (Exception e) {
                        // Any failure while subscribing is printed and the run ends normally, so
                        // no retry follows.
                        StringBuilder message = new StringBuilder();
                        message.append("JOB_MANAGER ACTION_ONLINE Exception : ");
                        message.append(e.toString());
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    String presenceTopic = "o/" + ContactController.getInstance().getMyContact().userId;
                    new RequestCallback() {
                        @Override
                        public final void onFailure(RequestResult token, Throwable throwable) {
                            EventLogger.logEvent("JOB_MANAGER", "JOB_MANAGER ACTION_OFFLINE onFailure " + token.getDetails().toString());
                        }

                        @Override
                        public final void onSuccess(RequestResult token) {
                        }
                    };
                    // Unsubscribes the same "o/<userId>" topic, at QoS 2, that the foreground
                    // branch subscribes to.
                    unsubscribeTopic(presenceTopic, 2);
                    return;
                } catch (Exception e) {
                    StringBuilder message = new StringBuilder();
                    message.append("JOB_MANAGER ACTION_OFFLINE Exception : ");
                    message.append(e.toString());
                    e.printStackTrace();
                    return;
                }
            }
            if ("com.pelbenix.messenger.task.Subscribe.SUB".equals(this.action)) {
                try {
                    // topic is set only by the two-argument constructor and is subscribed at QoS
                    // 1.
                    subscribeTopic(this.topic, 1);
                    return;
                } catch (MqttException e) {
                    StringBuilder message = new StringBuilder();
                    message.append("JOB_MANAGER ACTION_SUB MqttException : ");
                    message.append(e.toString());
                    e.printStackTrace();
                    EventLogger.logEvent("JOB_MANAGER", message.toString());
                    // Rethrowing turns this into a job failure, so shouldReRunOnThrowable
                    // schedules another run. The other branches return normally instead.
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    StringBuilder message = new StringBuilder();
                    message.append("JOB_MANAGER ACTION_SUB Exception : ");
                    message.append(e.toString());
                    e.printStackTrace();
                    return;
                }
            }
            if ("com.pelbenix.messenger.task.Subscribe.UNSUB".equals(this.action)) {
                try {
                    // Failures here are printed and the run ends normally, so an unsubscribe is
                    // never retried.
                    unsubscribeTopic(this.topic, 1);
                    return;
                } catch (MqttException e) {
                    StringBuilder message = new StringBuilder();
                    message.append("JOB_MANAGER ACTION_UNSUB MqttException : ");
                    message.append(e.toString());
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    StringBuilder message = new StringBuilder();
                    message.append("JOB_MANAGER ACTION_UNSUB Exception : ");
                    message.append(e.toString());
                    e.printStackTrace();
                    return;
                }
            }
            if ("com.pelbenix.messenger.task.Subscribe.SUBLIST".equals(this.action)) {
                try {
                    // topics is set only by the list constructor. A failure ends the run without a
                    // retry.
                    subscribeList(this.topics);
                    return;
                } catch (MqttException e) {
                    StringBuilder message = new StringBuilder();
                    message.append("JOB_MANAGER ACTION_SUB_LIST MqttException : ");
                    message.append(e.toString());
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    StringBuilder message = new StringBuilder();
                    message.append("JOB_MANAGER ACTION_SUB_LIST Exception : ");
                    message.append(e.toString());
                    e.printStackTrace();
                    return;
                }
            }
            if ("com.pelbenix.messenger.task.Subscribe.UNSUBLIST".equals(this.action)) {
                try {
                    // As with subscribing, a failed list unsubscribe is printed and not retried.
                    unsubscribeList(this.topics);
                    return;
                } catch (MqttException e) {
                    StringBuilder message = new StringBuilder();
                    message.append("JOB_MANAGER ACTION_UNSUB_LIST MqttException : ");
                    message.append(e.toString());
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    StringBuilder message = new StringBuilder();
                    message.append("JOB_MANAGER ACTION_UNSUB_LIST Exception : ");
                    message.append(e.toString());
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    @Override
    public final void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // Cancellation is only logged and leaves subscriptions as they are.
        EventLogger.logEvent("JOB_MANAGER", "JobSubscrib onCancel");
        EventLogger.logEvent("JOB_MANAGER", "JobSubscrib onCancel : " + String.valueOf(cancelReason));
    }

    @Override
    public final RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        EventLogger.logEvent("JOB_MANAGER", "JobSubscrib shouldReRunOnThrowable");
        EventLogger.logEvent("JOB_MANAGER", "JobSubscrib runCount : " + String.valueOf(runCount));
        EventLogger.logEvent("JOB_MANAGER", "JobSubscrib maxRunCount : " + String.valueOf(maxRunCount));
        // Every failure, whatever the throwable or runCount, asks for another run 200 ms later.
        return RetryConstraints.retryAfter(200);
    }
}
