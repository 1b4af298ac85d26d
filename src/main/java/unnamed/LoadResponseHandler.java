/*
 * Turns a market list response into ProductEntry sections for MarketListFragment. Each "data"
 * element becomes one entry: "module" gives the header, "paging" is read with Gson, and
 * "module_data" yields one or more items via ModuleParser, keyed by the header's type. Entries go
 * to searchSections when the requested path contains "?q=", otherwise to sections. The adapter
 * then gets the matching list, and the empty view follows its item count. Both callbacks hide the
 * loading view first and do nothing more unless the fragment is visible.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class LoadResponseHandler implements HttpCallback {

    final MarketListFragment fragment;
    final String url;

    LoadResponseHandler(MarketListFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onSuccess(HttpResponse httpResponse) {

        // searchSections is reset on every reply, including full-list loads; sections is only
        // appended to and relies on onCreateView clearing it.
        fragment.searchSections.clear();

        fragment.loadingView.setVisibility(View.GONE);
        if (fragment.isVisible()) {

            if (httpResponse.error == null && !TextUtils.isEmpty(httpResponse.body)) {

                try {
                    JSONObject jSONObject = new JSONObject(httpResponse.body);
                    if (jSONObject.has("data") && !jSONObject.isNull("data")) {
                        JSONArray jArray = jSONObject.getJSONArray("data");
                        loop:
                        for (int i = 0; i < jArray.length(); i++) {

                            List<ModuleInfo> temp = new ArrayList<>();
                            ProductEntry product = new ProductEntry();
                            product.offers = temp;

                            jSONObject = jArray.getJSONObject(i);

                            // An entry with module_data but no module leaves header null, so
                            // parseItem's header.type access throws and the catch below ends the
                            // whole parse.
                            if (jSONObject.has("module")) {
                                ModuleRequest header = ModuleParser.parseHeader(jSONObject.getJSONObject("module"));
                                product.header = header;
                            }
                            if (jSONObject.has("paging")) product.paging = new Gson().fromJson(jSONObject.getString("paging"), Paging.class);

                            if (jSONObject.has("module_data")) {

                                String module_data = jSONObject.getString("module_data");

                                // nextValue decides the shape: an object yields one item, and an
                                // array yields one item per element.
                                Object json = new JSONTokener(module_data).nextValue();

                                if (json instanceof JSONObject) {
                                    ModuleInfo el = ModuleParser.parseItem(product.header.type, (JSONObject) json);
                                    temp.add(el);
                                } else if (json instanceof JSONArray) {

                                    JSONArray array2 = (JSONArray) json;
                                    int index = 0;
                                    while (index < array2.length()) {
                                        ModuleInfo ell;
                                        JSONObject tmp = array2.getJSONObject(index);
                                        // A "not_found" element wipes searchSections and skips
                                        // every remaining entry. Example: data [A, B], with
                                        // not_found first in B's array: A was added, then cleared,
                                        // so the search shows the empty view.
                                        if (tmp.has("not_found")) {
                                            fragment.searchSections.clear();
                                            break loop;
                                        }
                                        ell = ModuleParser.parseItem(product.header.type, tmp);
                                        temp.add(ell);
                                        ++index;
                                    }
                                }
                            }

                            // SearchTextCallback builds search paths as url + "?q=" + query, so
                            // this substring separates search results from the full list.
                            if (url.contains("?q=")) {
                                fragment.searchSections.add(product);
                            } else
                                fragment.sections.add(product);
                        }
                    }

                    if (url.contains("?q=")) {
                        fragment.adapter.setItems(fragment.searchSections);
                    } else {
                        fragment.adapter.setItems(fragment.sections);
                    }
                    // Re-setting the adapter rebinds every row with the new list.
                    fragment.recyclerView.setAdapter(fragment.adapter);

                    if (fragment.adapter.getItemCount() == 0) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.emptyView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // On a parse failure the adapter and empty view keep their previous state;
                    // entries added before the failure stay in their list.
                    AppUtils.logError(MarketListFragment.class, "MarketFragment");
                    AppUtils.logException(e);
                }

            }
        }
    }

    @Override
    public final void onError(HttpResponse response) {
        fragment.loadingView.setVisibility(View.GONE);
        if (fragment.isVisible()) {
            if (fragment.adapter.getItemCount() == 0)
                fragment.emptyView.setVisibility(View.VISIBLE);
            else
                fragment.emptyView.setVisibility(View.GONE);

            try {
                // A body without a "message" field, or no JSON at all, throws and is only printed.
                String message = new JSONObject(response.body).getString("message");
                AppUtils.showToast(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A NoConnectionError adds a second toast after any server message.
            if (response.error != null && (response.error instanceof NoConnectionError)) {
                AppUtils.showToast(fragment.activity.getString(2131755745));
            }
        }
    }
}
