/*
 * Fetches one category list by type and caches its "data" string in Preferences with an update
 * timestamp; "services" and "stickers" each have their own pair of keys.
 */
package unnamed;

import org.json.JSONObject;

public class CategoryLoader {
    /**
     * The type is appended to the query string exactly as given, with no encoding.
     */
    private static final String categoryBaseUrl = ApiConfig.baseUrl + "/category.json?type=";

    public static void fetchCategory(final String type) {
        HttpClient.getInstance().request(categoryBaseUrl + type, 0, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    JSONObject object = new JSONObject(response.body);
                    if (object.has("data"))
                    {
                        // Only "services" and "stickers" (case-insensitive) are stored; for any
                        // other type the response is fetched and discarded.
                        if ("services".equalsIgnoreCase(type))
                        {
                            Preferences.getInstance().put("CATEGORY_SERVICE", object.getString("data"));
                            Preferences.getInstance().put("LAST_CATEGORY_SERVICE_UPDATE", System.currentTimeMillis());
                        }
                        else if ("stickers".equalsIgnoreCase(type))
                        {
                            Preferences.getInstance().put("CATEGORY_STICKER", object.getString("data"));
                            Preferences.getInstance().put("LAST_CATEGORY_STICKER_UPDATE", System.currentTimeMillis());
                        }
                    }
                }
                catch (Exception e){
                    // Parse failures are logged with the type so the failing category can be
                    // identified.
                    AppUtils.logError(CategoryLoader.class, "getcategory -> Success " + type);
                }
            }

            @Override
            public void onFailure(HttpResponse response) {
                AppUtils.logError(CategoryLoader.class, "getcategory -> Failed " + type);
            }
        });
    }
}
