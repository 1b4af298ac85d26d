/*
 * Parses one page of group import results on the global task thread. A code-200 reply with a data
 * object has its groups saved, and page 0 also refreshes the group list. The last group's
 * lastMessage time then decides whether another page is imported or the import is marked done. Any
 * exception marks the import as failed and is logged.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONObject;

final class ImportGroupsPageTask
implements Runnable {
    final ImportGroupsCallback callback;
    final HttpResponse response;

    ImportGroupsPageTask(ImportGroupsCallback callback, HttpResponse httpResponse) {
        this.callback = callback;
        this.response = httpResponse;
    }

    @Override
    public final void run() {
        try {
            // An error, an empty body, a non-200 code or a missing data object ends the task
            // quietly, leaving GROUP_IMPORTED unset.
            if (this.response.error == null && !TextUtils.isEmpty(this.response.body)) {
                JSONObject json = new JSONObject(this.response.body);
                if (json.getInt("code") == 200) {
                    long parseStart = System.currentTimeMillis();
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // Only the first page of an initial import records the last sync time, so
                        // later pages compare against the same value.
                        if (this.callback.initial && this.callback.page == 0) {
                            AppUtils.lastMsgTime = SmsApp.dataManager.getLastSyncTime();
                        }
                        AppUtils.saveGroups(data.getJSONArray("groups"), this.callback.initial);
                        if (this.callback.page == 0) {
                            SmsApp.getImageLoader().post(new ContactUpdateEvent(true));
                            AppUtils.refreshGroupList();
                        }
                        new StringBuilder("importGroup parse time :").append(System.currentTimeMillis() - parseStart).append(" , size : ").append(data.getJSONArray("groups").length()).append(" , lastMsgTime : ").append(AppUtils.lastMsgTime);
                        int groupCount = data.getJSONArray("groups").length();
                        if (groupCount > 0) {
                            // Another page is fetched when the import is not initial, when the
                            // last group has no lastMessage, or when that message's time is after
                            // lastMsgTime. For example, with lastMsgTime 1000 a last time of 1200
                            // fetches more, while 900 marks the import done.
                            if (!this.callback.initial || data.getJSONArray("groups").getJSONObject(groupCount - 1).isNull("lastMessage") || AppUtils.lastMsgTime < data.getJSONArray("groups").getJSONObject(groupCount - 1).getJSONObject("lastMessage").getLong("time")) {
                                AppUtils.importGroups(this.callback.initial, 1);
                            } else {
                                Preferences.getInstance().put("GROUP_IMPORTED", true);
                            }
                        } else {
                            Preferences.getInstance().put("GROUP_IMPORTED", true);
                            ContactController.getInstance().syncContacts((List) null);
                        }
                    }
                }
            }
            return;
        }
        catch (Exception exception) {
            AppUtils.markImportFailed();
            AppUtils.logException(exception);
        }
    }
}
