/*
 * Maps the category list from CategoryManager onto RecyclerView rows. When the segment's
 * showAddButton is set, it also adds settings, delete and add buttons.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.view.CategorySegment;

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final CategorySegment segment;

    public CategoryAdapter(CategorySegment segment) {
        this.segment = segment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Button holders are built only when showAddButton is set; otherwise every type falls
        // through to a category item with a CategoryActionHandler.
        if (viewType == 0 && segment.showAddButton) {
            LinearLayout layout = new LinearLayout(CategorySegment.getMainActivity(segment));
            return new AddCategoryHolder(this, layout);
        } else if (viewType == 2 && segment.showAddButton) {
            LinearLayout layout = new LinearLayout(CategorySegment.getMainActivity(segment));
            return new DeleteCategoryHolder(this, layout);
        } else if (viewType == 3 && segment.showAddButton) {
            LinearLayout layout = new LinearLayout(CategorySegment.getMainActivity(segment));
            return new SettingsHolder(this,layout);
        } else {
            CategoryItemView categoryView = new CategoryItemView(segment, segment.getContext(), this)
                    .setListener(new CategoryActionHandler(this));
            return new CategoryItemHolder(this, categoryView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            CategoryItemView itemView = (CategoryItemView) holder.itemView;
            if (segment.showAddButton) {
                // With the buttons shown, category rows start at position 2, after settings and
                // delete, so position 2 binds category 0.
                itemView.bind(holder.getAdapterPosition()-2);
            }
            else {
                itemView.bind(holder.getAdapterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        if (segment.showAddButton) {
            // Three extra rows: settings, delete and add. For 4 categories this gives 7 rows.
            return CategoryManager.getCategories().size() + 3;
        } else {
            return CategoryManager.getCategories().size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 categories and buttons shown: position 0 is settings (3), 1 is delete (2), 2..5
        // are categories (1) and 6 is add (0). Without buttons every position is type 1.
        boolean isAddCategory = position == CategoryManager.getCategories().size() + 2;
        if (isAddCategory && segment.showAddButton) {
            return 0;
        }

        boolean isDeleteCategory = position == 1;
        if (isDeleteCategory && segment.showAddButton) {
            return 2;
        }
        boolean isSettings = position == 0;
        if (isSettings && segment.showAddButton) {
            return 3;
        }


        return 1;
    }

}
