/*
 * Runs one of two cleanups chosen by the mode given at construction. Mode 1 walks every key in the
 * MQTT persistence store, reads each stored payload as UTF-8 JSON and removes the entries whose
 * identifier carries one of the given ids. Mode 2 cancels jobs in the main job queue that are
 * tagged with a stored message's local id. The one-argument constructor selects mode 1.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONObject;

public class CleanupTask implements Runnable{
    private final ArrayList<Long> ids;
    /**
     * 1 removes matching persisted messages and 2 cancels pending jobs; any other value makes run
     * do nothing beyond its first log call.
     */
    private int mode;

    public CleanupTask(ArrayList<Long> _ids){
        this(_ids, 1);
    }

    public CleanupTask(ArrayList<Long> _ids,int _mode){
        ids = _ids;
        mode = _mode;
    }

    @Override
    public void run() {
        EventLogger.logEvent("key","run");
        try {

            switch (mode){

                case 1:
                    EventLogger.logEvent("key","run2");

                    String key;
                    byte[] payloadBytes ;
                    JSONObject jsonObject;
                    String payload,subpayload,identifier;
                    // Remove persisted messages whose identifier matches one of the ids
                    Enumeration<String> keysr = ConnectionManager.getInstance().getPersistence().keys();
                    do {

                        try{
                            key = keysr.nextElement();
                            // Skips a key that is no longer in the store by the time it is read.
                            if(!ConnectionManager.getInstance().getPersistence().containsKey(key))
                                continue;
                            payloadBytes = ConnectionManager.getInstance().getPersistence().get(key).getPayloadBytes();
                            payload = new String(payloadBytes,"UTF-8");
                            try{
                                // Text before the first '{' is dropped before parsing; with no '{'
                                // indexOf gives -1, substring throws, and the entry is logged and
                                // kept.
                                int braket = payload.indexOf("{");
                                subpayload = payload.substring(braket,payload.length());
                                jsonObject = new JSONObject(subpayload);
                                if(jsonObject.has("identifier")){

                                    identifier = jsonObject.getString("identifier");
                                    // The second colon-separated field is the numeric id: "msg:42"
                                    // gives idss[1] = "42", parsed to 42L, and the entry is
                                    // removed when ids contains 42.
                                    String idss[] = identifier.split(":");

                                    if(ids.contains(Long.parseLong(idss[1]))){
                                        ConnectionManager.getInstance().getPersistence().remove(key);
                                    }
                                }
                            }catch (Exception e){
                                AppUtils.logError(CleanupTask.class,"removeFromPersistence");
                            }
                        }catch (Exception e){
                            AppUtils.logError(CleanupTask.class,"removeFromPersistence");
                        }


                    } while(keysr.hasMoreElements());

                    break;

                case 2:
                    cancelPendingJobs();
                    break;
            }

        } catch (MqttPersistenceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every job in the main queue tagged with a stored message's localId, without waiting;
     * the null callback means no completion notice is delivered.
     */
    private static void cancelPendingJobs(){
        EventLogger.logEvent("gap3","start");
        JobManager manager = JobQueueManager.getInstance().getJobManager(JobQueueManager.queueIdMain);
        EventLogger.logEvent("gap3",String.valueOf(manager.count()));

        ArrayList<ChatMessage> tosend = new ArrayList<>();

        List<ChatMessage> messs = SmsApp.dataManager.getAllMessages();
        EventLogger.logEvent("gap3",String.valueOf(messs.size()));
        for (ChatMessage m : messs){
            EventLogger.logEvent("gap3",String.valueOf(m.localId));
            manager.cancelJobsInBackground(null, TagConstraint.ANY,String.valueOf(m.localId));
        }
    }


}
