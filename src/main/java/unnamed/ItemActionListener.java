/*
 * Reacts to taps in MarketListFragment's adapter. openModule stacks a DetailsFragment over the
 * list, and onModuleSelected toggles a module's subscription. A module whose downloads is 0 is
 * subscribed straight away; any other module gets a confirmation dialog before unsubscribing. Both
 * paths show the fragment's progress dialog before the request, and the response handlers or later
 * events dismiss it. The remaining callbacks do nothing.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

final class ItemActionListener implements MarketListener {

    final MarketListFragment fragment;

    ItemActionListener(MarketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void openModule(String url, String title) {

        // add rather than replace keeps the list alive underneath, and the back-stack entry lets a
        // pop return to it; commitAllowingStateLoss avoids an exception if state was already
        // saved.
        fragment.activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        2130772006,
                        2130772007,
                        2130772005,
                        2130772008
                ).add(R.id.frame, DetailsFragment.newInstance(url, title), DetailsFragment.TAG)
                .addToBackStack(DetailsFragment.TAG)
                .commitAllowingStateLoss();

    }

    @Override
    public final void onModuleSelected(final ProductEntry section, int position) {

        final ModuleInfo moduleData = section.offers.get(position);

        // downloads serves as the subscription flag here: updateSubscriptionState writes 1 after a
        // subscribe and 0 after a kick.
        if (section.offers.get(position).downloads == 0) {
            fragment.showDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("service_id", moduleData.id);

            // Method code 1 with service_id in the map; SubscribeResponseHandler marks the offer
            // subscribed when the reply carries service_id.
            HttpClient.getInstance().request(ApiConfig.baseUrl + "/subscribes.json", 1, map, new SubscribeResponseHandler(this));

        } else {

            String message = fragment.getString(2131756621);
            // A module with at least one item gets an extra warning appended to the confirmation
            // text.
            if (!(moduleData.items == null || moduleData.items.size() <= 0)) {
                message += fragment.getString(2131756442);
            }

            AppUtils.createDialogBuilder(fragment.activity)
                    .title(2131755775)
                    .content(message)
                    .positiveText(2131756255)
                    .negativeText(2131755415)
                    .onPositive((dialog, which) -> unsubscribe(moduleData, dialog, which))
                    .show();

        }
    }

    private void unsubscribe(ModuleInfo moduleData, MaterialDialog dialog, DialogAction which) {

        fragment.showDialog();

        // Method code 3 with no body; UnsubscribeResponseHandler acts only on errors.
        HttpClient.getInstance().request(ApiConfig.baseUrl + "/subscribes/" + moduleData.id + ".json", 3, new UnsubscribeResponseHandler(this));

    }

    @Override
    public final void onSelected(int section) {

    }

    @Override
    public final void onItemClick(View view, ModuleMeta offer) {

    }

    @Override
    public final void onUrlClick(String el) {

    }

}
