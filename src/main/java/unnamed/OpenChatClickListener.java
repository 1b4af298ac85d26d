/*
 * Handles a tap on a row's icon-and-time column by starting a call to that entry's user.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

final class OpenChatClickListener implements View.OnClickListener
{
    final ItemAdapter adapter;
    final int position;

    OpenChatClickListener(ItemAdapter adapter, int i)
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
            int userId = adapter.items.get(position).userId;
            // The user's mobile comes from ContactController's contactsById, and the caller's own
            // from getMyContact. A null lookup or a stale position throws and is only logged.
            // Non-positive ids show a toast instead.
            if (userId > 0)
            {
                ((MainActivity) adapter.fragment.getActivity()).startCall(new CallRequest(
                        ContactController.getInstance().contactsById.get(Integer.valueOf(userId)).mobile,
                        ContactController.getInstance().getMyContact().mobile, userId, false));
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
