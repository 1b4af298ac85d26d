/*
 * Fetches the list of abuse-report reasons from the server and caches the response's "data" string
 * in Preferences along with a fetch timestamp. showAbuseSectionsDialog later re-parses that cached
 * string, takes the entries of its "sections" array as choices, shows them in a list dialog and
 * posts a report for the chosen one. The dialog depends on an earlier successful
 * fetchAbuseSections call; until the cache holds something it does nothing.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbuseReporter {

    /**
     * Endpoint for the section list; the response is cached by fetchAbuseSections and read back by
     * the dialog.
     */
    private static final String abuseSectionsUrl = ApiConfig.baseUrl + "/abuse_sections.json";
    /**
     * Package-private so other code in this package can use the report endpoint too; here it
     * receives the report form built in onSelection.
     */
    static final String abuseReportsUrl = ApiConfig.baseUrl + "/abuseReports.json";

    public static void fetchAbuseSections() {
        HttpClient.getInstance().request(abuseSectionsUrl, 0, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    JSONObject object = new JSONObject(response.body);
                    if (object.has("data"))
                    {
                        // The "data" value is stored as a string and parsed again in
                        // showAbuseSectionsDialog. A response without "data" writes nothing, so
                        // the previous cache and timestamp stay in place.
                        Preferences.getInstance().put("ABUSE_SECTIONS_LIST", object.getString("data"));
                        Preferences.getInstance().put("LAST_ABUSE_SECTIONS_LIST", System.currentTimeMillis());
                    }
                }
                catch (Exception e){
                    // Malformed JSON lands here; the label says Success because the error arises
                    // inside the success callback.
                    AppUtils.logError(AbuseReporter.class, "getAbuseSectionsList -> Success");
                }
            }

            @Override
            public void onFailure(HttpResponse response) {
                AppUtils.logError(AbuseReporter.class, "getAbuseSectionsList -> Failed");
            }
        });
    }

    public static void showAbuseSectionsDialog(final Context context, final String entityType,
                                               final String entityData, final String groupId)
    {
        // With an empty or missing cache the method returns without showing anything or telling
        // the user.
        if (!TextUtils.isEmpty(Preferences.getInstance().getString("ABUSE_SECTIONS_LIST", "")))
        {
            try {
                JSONObject object = new JSONObject(Preferences.getInstance().getString("ABUSE_SECTIONS_LIST", ""));
                if (object.has("sections") && !object.isNull("sections"))
                {
                    JSONArray array = object.getJSONArray("sections");
                    // sectionIds and sectionNames are parallel lists, filled in pairs only when an
                    // entry has both a non-null _id and name, so dialog index i maps to
                    // sectionIds.get(i). Example: [{_id:a,name:X},{name:Y},{_id:c,name:Z}] yields
                    // names [X,Z], and picking index 1 reports section c.
                    List sectionIds = new ArrayList();
                    List sectionNames = new ArrayList();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject sectionObject = array.getJSONObject(i);
                        if (sectionObject.has("_id") && !sectionObject.isNull("_id")
                                && sectionObject.has("name") && !sectionObject.isNull("name"))
                        {
                            sectionIds.add(sectionObject.getString("_id"));
                            sectionNames.add(sectionObject.getString("name"));
                        }
                    }
                    AppUtils.createDialogBuilder(context)
                            .title(R.string.abuse_reasons)
                            .items(sectionNames)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("abuse_section_id", (String) sectionIds.get(i));
                                    params.put("entity_data", entityData);
                                    params.put("entity_type", entityType);
                                    // group_id is sent only when the entity type is "message",
                                    // compared case-insensitively; other types send three fields.
                                    if ("message".equalsIgnoreCase(entityType))
                                    {
                                        params.put("group_id", groupId);
                                    }
                                    // Success shows a toast; failure is ignored, so the user gets
                                    // no feedback if the report is not delivered.
                                    HttpClient.getInstance().request(abuseReportsUrl, 1, params, new HttpCallback() {
                                        @Override
                                        public void onSuccess(HttpResponse response) {
                                            AppUtils.showToast(R.string.abuse_report_sent);
                                        }

                                        @Override
                                        public void onFailure(HttpResponse response) {

                                        }
                                    });
                                }
                            })
                            .show();
                }
            }
            catch (Exception e){
                // Any parse error in the cached list means no dialog is shown.
                e.printStackTrace();
            }
        }
    }
}
