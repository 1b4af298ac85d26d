/*
 * Reads a JSON array of categories from preferences once, at construction, and shows each as an
 * icon and title row. The flag picks the sticker key or the service key. Each holder created here
 * reads the category list and the selection listener back from this adapter when its row is
 * clicked.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelbenix.messenger.R;

public class CategoryListAdapter extends RecyclerView.Adapter {


  /**
   * Filled only by the constructor; holders index into it by adapter position.
   */
  List<Category> categories=new ArrayList<>();
  private Context context;
  CategorySelectionListener listener;

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int i) {
    final CategoryHolder holder = (CategoryHolder) vh;

    new ImageRequestBuilder().setUri(this.categories.get(i).iconUrl).into(holder.icon);
    holder.name.setText(this.categories.get(i).title);

  }

  CategoryListAdapter(Context context,boolean isSticker,CategorySelectionListener listener) {
    this.context=context;
    this.listener = listener;
    try {
      JSONArray arraySticker  ;
      if(isSticker){
        // A missing key falls back to "[]", giving zero rows.
        arraySticker = new JSONArray(Preferences.getInstance().getString("CATEGORY_STICKER","[]"));
      }else {
        arraySticker = new JSONArray(Preferences.getInstance().getString("CATEGORY_SERVICE","[]"));
      }
      for (int i = 0 ; i<arraySticker.length() ; i++){
        JSONObject object = arraySticker.getJSONObject(i);
        Category sticker = new Category();

        if(object.has("_id")&& !object.isNull("_id"))
          sticker.categoryId = object.getString("_id");

        if(object.has("name")&& !object.isNull("name"))
          sticker.title = object.getString("name");

        // The URL is the nested icon object's "64" entry; if icon or that entry is absent or null,
        // iconUrl stays null.
        if(object.has("icon")&& !object.isNull("icon")
                &&object.getJSONObject("icon").has("64")&& !object.getJSONObject("icon").isNull("64"))
          sticker.iconUrl = object.getJSONObject("icon").getString("64");

        if(object.has("slug")&& !object.isNull("slug"))
          sticker.slug = object.getString("slug");

        if(object.has("type")&& !object.isNull("type"))
          sticker.type = object.getString("type");

        // Entries are added even when every field is missing, so a row may show no title or icon.
        this.categories.add(sticker);
      }


    } catch (Exception e) {
      // A malformed array or entry ends the loop here; categories added before it are kept.
      AppUtils.logError(CategoryListAdapter.class,"FilterAdapter");
    }

  }

  @Override
  public int getItemCount() {
    return this.categories==null?0:this.categories.size();
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final ViewGroup groupView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.category_item_cell, parent, false);
    return new CategoryHolder(this, groupView);
  }
}
