/*
 * Holds a search result row's avatar and two text views, and turns a tap on the row into a
 * ContactClickEvent for the tapped item, posted through SmsApp.getImageLoader().
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

final class SearchResultHolder extends RecyclerView.ViewHolder {

    public SearchResultHolder(SearchResultAdapter adapter, View view) {
        super(view);
        this.owner = adapter;
        avatar = (SimpleDraweeView) view.findViewById(2131297516);
        titleView = (TextView) view.findViewById(R.id.textViewName);
        subtitleView = (TextView) view.findViewById(R.id.mobileNumber);
        titleView.setTypeface(SmsApp.digitRegularFont);
        subtitleView.setTypeface(SmsApp.digitRegularFont);
        view.setOnClickListener(v -> onItemClick(v));
    }

    private void onItemClick(View v) {
        // getAdapterPosition is negative while the row is being removed or is not yet laid out, so
        // such taps are ignored.
        if (getAdapterPosition() >= 0) {
            // The owner's items at this position must be UserProfile objects, or the cast throws.
            SmsApp.getImageLoader().post(new ContactClickEvent((UserProfile) owner.items.get(getAdapterPosition())));
        }
    }

    final SearchResultAdapter owner;
    SimpleDraweeView avatar;
    TextView titleView;
    TextView subtitleView;

}
