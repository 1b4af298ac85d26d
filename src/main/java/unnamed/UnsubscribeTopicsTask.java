/*
 * Unsubscribes every tracked topic except the user's own, holding the topics lock for the whole
 * pass so subscribe and unsubscribe, which lock the same list, wait until it ends.
 */
package unnamed;

public final class UnsubscribeTopicsTask implements Runnable
{
    final TopicSubscriber subscriber;

    public UnsubscribeTopicsTask(TopicSubscriber subscriber)
    {
        super();
        this.subscriber = subscriber;
    }

    @Override
    public final void run()
    {
        synchronized (subscriber.topics)
        {
        try {
            // Walking from the end keeps removals from shifting unvisited indices: [a, own, b]
            // drops b, keeps own, drops a, leaving [own].
            int i = subscriber.topics.size() - 1;
            for (; i >= 0; i--) {
                // When the user id is 0, isOwnTopic is true for every topic, so nothing is
                // removed.
                if (!TopicSubscriber.isOwnTopic((String) subscriber.topics.get(i))) {
                    // The UNSUB job is queued only while connected, but the topic leaves the list
                    // either way.
                    if (subscriber.isConnected()) {
                        if(((String) subscriber.topics.get(i)).contains("p/49556")){
                            new StringBuilder("babiSub (3) unSub=>  topic=").append((String) subscriber.topics.get(i));
                            AppUtils.debugLog();
                        }
                        new StringBuilder("index=").append(i).append("   Name=").append((String) subscriber.topics.get(i));
                        JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdSecondary).addJobInBackground(new SubscribeJob("com.pelbenix.messenger.task.Subscribe.UNSUB", (String) subscriber.topics.get(i)));
                    }
                    subscriber.topics.remove(subscriber.topics.get(i));
                }else {
                    EventLogger.logEvent("SubscribeToTopic(3)", "isOwnUser index=" + i + "   Name=" + subscriber.topics.get(i));

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.logException(e);
        }
        }
    }
}
