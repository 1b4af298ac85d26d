/*
 * Downloads the product list and caches the response's "data" string in Preferences under
 * PRODUCTS_CAFEBAZAAR, together with the time of the fetch.
 */
package unnamed;

import org.json.JSONObject;

public class CafeBazaarProductsLoader {

    private static final String productsUrl = ApiConfig.baseUrl + "/cafebazaar/products.json";

    public static void fetchProducts() {
        // Uses a fresh HttpClient instance rather than the shared getInstance() used by the other
        // loaders.
        new HttpClient().request(productsUrl, 0,
                new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            JSONObject object = new JSONObject(response.body);
                            if (object.has("data"))
                            {
                                // Stored only when "data" is present, so a response without it
                                // keeps the old cache and timestamp.
                                Preferences.getInstance().put("PRODUCTS_CAFEBAZAAR", object.getString("data"));
                                Preferences.getInstance().put("LAST_PRODUCTS_CAFEBAZAAR_UPDATE", System.currentTimeMillis());
                            }
                        }
                        catch (Exception e){
                            // Unparseable bodies end up here, logged with a Success label because
                            // they fail inside onSuccess.
                            AppUtils.logError(CafeBazaarProductsLoader.class, "getProducts -> Success");
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse response) {
                        AppUtils.logError(CafeBazaarProductsLoader.class, "getProducts -> Failed");
                    }
                });
    }
}
