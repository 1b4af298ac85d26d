/*
 * Finishes a ViewSearchWorker search once chatroom ids arrive. It appends the ids, contact matches
 * and global-search items, each under its own header, into the results list it was given. It then
 * hands that list to the controller's listener or posts it as a SearchResultEvent.
 */
package unnamed;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

final class ViewSearchCallback implements IdListCallback {

    final ViewSearchWorker outer;
    /**
     * The worker builds these lists before the call, and results is appended to in place and then
     * delivered.
     */
    final List results;
    final List contactResults;
    final List searchResultsDetails;

    ViewSearchCallback(ViewSearchWorker outerClass, List results,
                       List contactResults, List searchResultsDetails) {
        this.outer = outerClass;
        this.results = results;
        this.contactResults = contactResults;
        this.searchResultsDetails = searchResultsDetails;
    }

    @Override
    public void onResult(List<Long> paramList) {
        // Sections come in the order usernames, contacts, then global search, and a section with
        // no items gets no header.
        if (paramList.size() > 0) {
            List<SectionHeader> header = new ArrayList<SectionHeader>();
            String s = SmsApp.appContext.getString(R.string.usernames);
            header.add(new SectionHeader(s));
            results.addAll(header);
            results.addAll(paramList);
        }

        if (contactResults.size() > 0) {
            List<SectionHeader> header = new ArrayList<SectionHeader>();
            String s = SmsApp.appContext.getString(R.string.contacts);
            header.add(new SectionHeader(s));

            results.addAll(header);
            results.addAll(contactResults);
        }

        if (searchResultsDetails.size() > 0) {
            List<SectionHeader> header = new ArrayList<SectionHeader>();
            String s = SmsApp.appContext.getString(R.string.global_search);
            header.add(new SectionHeader(s));

            results.addAll(header);
            results.addAll(searchResultsDetails);
        }

        if (outer.controller.listener != null) {
            outer.controller.listener.onResults(results);
        } else {
            SearchResultEvent g = new SearchResultEvent(results);
            SmsApp.getImageLoader().post(g);
        }

    }

}
