/*
 * Handles a tap on a whole row by asking MainActivity to open the compose screen for that entry's
 * chat.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

final class OpenProfileClickListener implements View.OnClickListener
{
    final ItemAdapter adapter;
    final int position;

    OpenProfileClickListener(ItemAdapter adapter,int i)
    {
        super();
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(View v)
    {
        try
        {
            // Only positive user ids open it, passing chatId and chatExtra; other ids show a
            // toast. Any exception, such as one from a stale position, is only logged.
            if (adapter.items.get(position).userId > 0)
            {
                ((MainActivity) adapter.fragment.getActivity()).openComposeDelayed(new ChatOpenRequest(adapter.items.get(position).chatId, 0, false,
                        adapter.items.get(position).chatExtra));
            }
            else
            {
                AppUtils.showToast(R.string.user_has_no_number);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
