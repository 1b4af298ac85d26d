/*
 * Lists text rows for a MediaGalleryFragment screen, taking the row count and each row's role from
 * index fields of the owner. Positions equal to any of five info indexes get an info cell, and
 * every other position gets a settings cell. Each bind picks the text by comparing the position
 * with the owner's indexes in a fixed order, so the first match wins. No rows show while the owner
 * is loading or has no info.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Cells.TextInfoPrivacyCell;
import com.pelbenix.messenger.gallery_picker.Cells.TextSettingsCell;

final class SettingsAdapter extends RecyclerView.Adapter {
  final MediaGalleryFragment owner;
  private Context context;

  public SettingsAdapter(MediaGalleryFragment owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final int getItemCount() {
    // Example: with loading false, info set and itemCount 6 there are 6 rows; with loading true
    // there are 0, whatever itemCount is.
    return owner.loading ? 0 :(owner.info != null ? owner.itemCount : 0);
  }

  @Override
  @NonNull
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    // Type 1 rows are info text. Type 0 rows get the differentBackground theme color once, when
    // they are created.
    if (viewType != 0) {
      view = new TextInfoPrivacyCell(this.context);
    } else {
      view = new TextSettingsCell(this.context);
      view.setBackgroundColor(ThemeManager.getColor("differentBackground"));
    }

    return new CellViewHolder(view);
  }

  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    switch (holder.getItemViewType()) {
      case 0:
        TextSettingsCell cell = (TextSettingsCell) holder.itemView;
        // The title color is reset on each bind because a recycled cell may last have shown the
        // delete row in the errorTitle color.
        cell.setTag("defaultTitle");
        cell.setTextColor(ThemeManager.getColor("defaultTitle"));
        if (position == owner.passwordIndex) {
          cell.setText(SmsApp.appContext.getString(2131755028),true);
        } else if (position == owner.passwordIndexAlt) {
          cell.setText(SmsApp.appContext.getString(2131755181),true);
        } else if (position == owner.deleteIndexAlt) {
          cell.setText(SmsApp.appContext.getString(2131755216),true);
        } else if (position == owner.emailIndexAlt) {
          // This row's flag depends on whether a delete row exists, meaning deleteIndex is not -1.
          cell.setText(SmsApp.appContext.getString(2131755029),owner.deleteIndex != -1);
        } else if (position == owner.deleteIndex) {
          cell.setTag("defaultTitle");
          cell.setTextColor(ThemeManager.getColor("errorTitle"));
          cell.setText(SmsApp.appContext.getString(2131755009),false);
        }
        break;
      case 1:
        TextInfoPrivacyCell infoCell = (TextInfoPrivacyCell) holder.itemView;
        if (position == owner.emailIndex) {
          infoCell.setText(SmsApp.appContext.getString(2131755182));
          infoCell.setBackground(DrawableUtils.getDrawable(this.context, 2131231303, "windowBackgroundGrayShadow"));
        } else if (position == owner.changeEmailIndex) {
          infoCell.setText("");
          infoCell.setBackground(DrawableUtils.getDrawable(this.context, 2131231303, "windowBackgroundGrayShadow"));
        } else if (position == owner.changePasswordIndex) {
          // These rows format owner.info.unverifiedEmail into the text, so info must be set;
          // getItemCount returns 0 without info, so they are never bound then.
          infoCell.setText(SmsApp.appContext.getString(2131755054, new Object[]{owner.info.unverifiedEmail}));
          infoCell.setBackground(DrawableUtils.getDrawable(this.context, 2131231304, "windowBackgroundGrayShadow"));
        } else if (position == owner.unverifiedIndex) {
          infoCell.setText(SmsApp.appContext.getString(2131755055));
          infoCell.setBackground(DrawableUtils.getDrawable(this.context, 2131231303, "windowBackgroundGrayShadow"));
        } else if (position == owner.verifyIndex) {
          infoCell.setText(SmsApp.appContext.getString(2131755131, new Object[]{owner.info.unverifiedEmail}));
          infoCell.setBackground(DrawableUtils.getDrawable(this.context, 2131231303, "windowBackgroundGrayShadow"));
        }
    }

  }

  @Override
  public final int getItemViewType(int position) {
    // An index of -1 matches no position, so an unused role never forces type 1.
    return position != owner.emailIndex && position != owner.changeEmailIndex && position != owner.changePasswordIndex && position
      != owner.unverifiedIndex && position != owner.verifyIndex ? 0 : 1;
  }
}
