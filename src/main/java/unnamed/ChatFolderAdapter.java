/*
 * Shows a list of named chat folders, each row a title and a tinted icon. getView inflates
 * chat_folder_row only when no recycled view is given, and styles the title with the theme colour
 * and light font at that point only. On every bind it sets the folder's name and picks the icon
 * tint from the row's position.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

public final class ChatFolderAdapter extends BaseAdapter
{
    private ArrayList<NamedId> folders;
    private MainActivity activity;

    public ChatFolderAdapter(MainActivity activity, ArrayList<NamedId> data)
    {
        this.activity = activity;
        folders = data;
    }

    @Override
    public final int getCount()
    {
        if (folders == null)
        {
            return 0;
        }
        return folders.size();
    }

    @Override
    public final Object getItem(int arg0)
    {
        return folders.get(arg0);
    }

    @Override
    public final long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int index, View convertView, ViewGroup parent)
    {
        try
        {
            ChatFolderHolder holder;

            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.chat_folder_row, null);
                holder = new ChatFolderHolder(this);
                holder.titleView = convertView.findViewById(R.id.folder_title);
                holder.iconView = convertView.findViewById(R.id.folder_icon);
                // Colour and typeface are set only on inflation, so recycled rows keep whatever
                // they were given when first built.
                holder.titleView.setTextColor(ThemeManager.getColor("defaultTitle"));
                holder.titleView.setTypeface(SmsApp.lightFont);
                convertView.setTag(holder);
            } else
            {
                holder = (ChatFolderHolder) convertView.getTag();
            }

            holder.titleView.setText(folders.get(index).name);

            // Position 0 takes the app's primary colour, and later positions cycle through
            // AppUtils.avatarColors from its first entry. For example, with 8 colours position 1
            // uses entry 0 and position 9 wraps back to entry 0. A "#" is prefixed before parsing,
            // so entries must be hex digits without one.
            holder.iconView.setColorFilter(index > 0 ? new PorterDuffColorFilter(Color.parseColor("#" + AppUtils.avatarColors[(index - 1) % AppUtils.avatarColors.length]), PorterDuff.Mode.SRC_IN) : new PorterDuffColorFilter(SmsApp.getPrimaryColor(), PorterDuff.Mode.SRC_IN));

            return convertView;
        } catch (Exception e)
        {
            AppUtils.logError();
        }

        return convertView;
    }
}
