package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.gallery_picker.Cells.TextInfoPrivacyCell;
import com.pelbenix.messenger.gallery_picker.Cells.TextSettingsCell;

/**
 * The rows of the two-step password list in MediaGalleryFragment, placed by its refresh(): the
 * clickable rows (set, change or turn off the password, set the recovery email, abort a pending
 * setup) and the info rows under them.
 */
final class PasswordRowsAdapter extends RecyclerView.Adapter {
    private final MediaGalleryFragment owner;
    private final Context context;

    PasswordRowsAdapter(MediaGalleryFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return owner.loading || owner.info == null ? 0 : owner.itemCount;
    }

    private boolean isInfoRow(int position) {
        return position == owner.emailIndex || position == owner.verifyIndex || position == owner.unverifiedIndex
                || position == owner.changePasswordIndex || position == owner.changeEmailIndex;
    }

    @Override
    public int getItemViewType(int position) {
        return isInfoRow(position) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = new TextSettingsCell(context);
            view.setBackgroundColor(ThemeManager.getColor("differentBackground"));
        } else {
            view = new TextInfoPrivacyCell(context);
        }
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            TextSettingsCell cell = (TextSettingsCell) holder.itemView;
            cell.setTextColor(ThemeManager.getColor("defaultTitle"));
            if (position == owner.passwordIndex) {
                cell.setText(context.getString(R.string.two_step_set_password), false);
            } else if (position == owner.passwordIndexAlt) {
                cell.setText(context.getString(R.string.two_step_change_password), true);
            } else if (position == owner.deleteIndexAlt) {
                cell.setText(context.getString(R.string.two_step_turn_off), true);
            } else if (position == owner.emailIndexAlt) {
                cell.setText(context.getString(owner.info.email == null || owner.info.email.isEmpty()
                        ? R.string.two_step_set_email : R.string.two_step_change_email), false);
            } else if (position == owner.deleteIndex) {
                cell.setTextColor(ThemeManager.getColor("errorTitle"));
                cell.setText(context.getString(R.string.two_step_abort), false);
            }
        } else {
            TextInfoPrivacyCell cell = (TextInfoPrivacyCell) holder.itemView;
            if (position == owner.emailIndex) {
                cell.setText(context.getString(R.string.two_step_info));
            } else if (position == owner.unverifiedIndex) {
                cell.setText(context.getString(R.string.two_step_enabled_info));
            } else if (position == owner.verifyIndex || position == owner.changePasswordIndex) {
                cell.setText(context.getString(R.string.two_step_email_pending, owner.info.unverifiedEmail));
            } else {
                cell.setText("");
            }
        }
    }
}
