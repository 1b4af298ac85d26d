/*
 * Feeds a ListView in AccountSessionsFragment with one row per DetailItem, showing app version,
 * last IP, last access and device name. Rows follow the view-holder pattern. getView inflates and
 * styles a row once and caches its views in a DetailViewHolder on the row's tag. On recycled rows
 * it only rebinds the text and the divider.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

final class DetailListAdapter extends BaseAdapter {
    final AccountSessionsFragment fragment;
    private List<DetailItem> items;
    private LayoutInflater inflater;

    /**
     * The list is taken as a raw List and used as DetailItem entries. The inflater comes from the
     * fragment's activity, so the fragment must be attached when this adapter is built.
     */
    DetailListAdapter(AccountSessionsFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
        this.inflater = (LayoutInflater)
                fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        // Fonts, theme colors and badge visibility are set only here, once per inflated row,
        // because recycled rows keep them.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.request_dialog_list_item, parent, false);
            holder = new DetailViewHolder(this);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.title.setTypeface(SmsApp.digitRegularFont);
            holder.subtitle = convertView.findViewById(R.id.tv_subtitle);
            holder.subtitle.setTypeface(SmsApp.mediumFont);
            holder.value = convertView.findViewById(R.id.tv_value);
            holder.value.setTypeface(SmsApp.regularFont);
            holder.detail = convertView.findViewById(R.id.tv_detail);
            holder.detail.setTypeface(SmsApp.mediumFont);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.title.setTextColor(ThemeManager.getColor("listTitle"));
            holder.subtitle.setTextColor(ThemeManager.getColor("listSubTitle"));
            holder.value.setTextColor(ThemeManager.getColor("listTitle"));
            holder.detail.setTextColor(ThemeManager.getColor("listSubTitle"));
            holder.divider.setBackgroundColor(ThemeManager.getColor("listDivider"));
            holder.badge = convertView.findViewById(R.id.badge);
            holder.badge.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        // Every row but the last shows a divider: with 3 items, rows 0 and 1 show it and row 2
        // hides it. Both branches are needed because a recycled row may carry the other state.
        if (position < getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        DetailItem item = items.get(position);
        holder.title.setText(item.appVersion);
        holder.value.setText(item.lastIp);
        holder.detail.setText(item.lastAccess);
        holder.subtitle.setText(item.deviceName);
        return convertView;
    }
}
