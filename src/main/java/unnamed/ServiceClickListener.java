/*
 * Opens the service detail module for the offer at the bound position, titled by that offer's
 * title; id 7 gives /modules/service_detail/7.jsonp.
 */
package unnamed;

import android.view.View;

final class ServiceClickListener implements View.OnClickListener {

    final int position;
    final ServiceListAdapter adapter;

    ServiceClickListener(ServiceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

            String url =  "/modules/service_detail/";
            url = url + adapter.section.offers.get(position).id + ".jsonp";
            adapter.navigator.openModule(adapter.section.offers.get(position).title, url);

    }

}
