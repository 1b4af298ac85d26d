/*
 * Holds one category row's icon and name views and makes the whole row clickable, reporting the
 * category at its current position.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

public final class CategoryHolder extends RecyclerView.ViewHolder {

  final CategoryListAdapter adapter;
  SimpleDraweeView icon;
  TextView name;

  public CategoryHolder(CategoryListAdapter adapter, View v) {
    super(v);
    this.adapter = adapter;
    this.icon = (SimpleDraweeView) v.findViewById(R.id.category_item_img_icon);
    this.name = (TextView) v.findViewById(R.id.category_item_txt_name);
    // The white filter stays on this view, so every icon later loaded into it is tinted white.
    this.icon.setColorFilter(Color.WHITE);
    v.setOnClickListener(new CategoryClickListener(this,adapter));

  }
}
