/*
 * Builds job-queue managers from shared settings and looks them up by integer queue id in a static
 * map. Creating the single instance also creates the connectivity event provider in jobHelper, so
 * jobHelper stays null until getInstance has run once.
 */
package unnamed;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.JobStatus;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.network.NetworkUtil;
import com.pelbenix.messenger.app.SmsApp;

import java.util.HashMap;

/**
 * Creates job managers and holds them by queue id
 */

public final class JobQueueManager {
    private static JobQueueManager instance;
    public static HashMap<Integer, JobManager> jobManagers = new HashMap<>();
    public static int               queueIdMain = 1;
    public static int               queueIdSecondary = 2;
    public static int               queueIdTertiary = 3;
    public  static ConnectivityEventProvider
            jobHelper;

    public static synchronized JobQueueManager getInstance() {
        JobQueueManager localInstance = instance;
        if(localInstance == null)
            instance = new JobQueueManager();
        return instance;
    }

    private JobQueueManager(){
        jobHelper = new ConnectivityEventProvider(SmsApp.appContext);
    }

    public static JobManager getJobManager(int queueId) {
        // Returns null for a queue id with no entry.
        if (jobManagers.containsKey(queueId)) return jobManagers.get(queueId);
        return null;
    }

    /**
     * Mutates the caller's builder before building, so that builder keeps these settings
     * afterwards. The minimum consumer count is fixed at 1; networkUtil is applied only when
     * non-null, otherwise the builder's own setting stays. The new manager is returned but not put
     * into jobManagers here.
     */
    public final synchronized JobManager createJobManager(Configuration.Builder builder, String name, int maxConsumerSize, int loadFactor, int consumerKeepAliveTime, NetworkUtil networkUtil){
        builder.consumerKeepAlive(consumerKeepAliveTime);
        builder.minConsumerCount(1);
        builder.maxConsumerCount(maxConsumerSize);
        builder.loadFactor(loadFactor);
        builder.id(name);
        if (networkUtil != null) builder.networkUtil(networkUtil);

        return new JobManager(builder.build());
    }

    public static JobStatus getJobStatus(JobManager jobManager, final String messageId) {
        // The message id serves as the job id for the lookup.
        return jobManager.getJobStatus(messageId);
    }
}
