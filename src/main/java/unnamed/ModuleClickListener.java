/*
 * Opens the clicked offer's module page through the adapter's navigator, building the path from
 * the section header type and the offer id.
 */
package unnamed;

import android.view.View;

final class ModuleClickListener implements View.OnClickListener {

    final int position;
    final ModuleListAdapter2 adapter;

    ModuleClickListener(ModuleListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
       String title=adapter.section.offers.get(position).title;

            String url =  "/modules/";
            // Sticker types add sticker_detail/, service types add service_detail/ and Groups adds
            // group_detail/; any other type leaves /modules/ plus the id. For example,
            // SearchSticker with id 42 gives /modules/sticker_detail/42.jsonp.
            if ("Stickers".equalsIgnoreCase(adapter.section.header.type) ||
                    "SearchSticker".equalsIgnoreCase(adapter.section.header.type)) {

                url = url + "sticker_detail/";
            } else if ("Services".equalsIgnoreCase(adapter.section.header.type) ||
                    "SearchService".equalsIgnoreCase(adapter.section.header.type)) {

                url = url + "service_detail/";
            }else if ("Groups".equalsIgnoreCase(adapter.section.header.type)) {
                // Groups are titled by the offer's name; all other types keep its title.
                title=adapter.section.offers.get(position).name;
                url = url + "group_detail/";
            }

            url = url + adapter.section.offers.get(position).id + ".jsonp";

            adapter.navigator.openModule(title, url);

    }

}
