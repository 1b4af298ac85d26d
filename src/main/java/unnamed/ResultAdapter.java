/*
 * Shows contact search results in a RecyclerView and highlights one fixed character range of
 * either the mobile number or the display name. The spanStart to spanEnd range from the
 * constructor applies to every row, and titleFirst picks which text gets it. Rows are created as
 * ResultViewHolder and bound with a circular avatar loaded from the contact's avatar URL.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;

import java.util.List;

public final class ResultAdapter extends RecyclerView.Adapter {

    private List<UserProfile> results;
    /**
     * Unboxed in onBindViewHolder, so a null value throws there.
     */
    private Boolean titleFirst;
    private int spanStart;
    /**
     * The end is exclusive and must not exceed the length of the highlighted text, or setSpan
     * throws. For example, start 2 and end 5 on "abcdef" highlight "cde".
     */
    private int spanEnd;

    public ResultAdapter(List<UserProfile> paramsList,
                         Boolean paramsBoolean, int paramsStart, int paramsEnd) {
        results = paramsList;
        titleFirst = paramsBoolean;
        spanStart = paramsStart;
        spanEnd = paramsEnd;
    }

    @Override
    public final int getItemCount() {
        return this.results.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_list_item, viewGroup, false);
        return new ResultViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder genericViewHolder, int position) {
        ResultViewHolder viewHolder = (ResultViewHolder) genericViewHolder;
        UserProfile contact = results.get(position);
        SpannableString spannableString;
        SpannableString spannableString2;
        // A single state with an empty state set, so the highlight color applies in every view
        // state.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{AppUtils.getColor(2131099648)});
        TextAppearanceSpan span = new TextAppearanceSpan(null, 1, -1, colorStateList, null);
        // When true, the mobile number gets the highlight and the name stays plain. When false,
        // the name is highlighted instead.
        if (this.titleFirst) {
            spannableString2 = new SpannableString(contact.mobile);
            spannableString2.setSpan(span, spanStart, spanEnd, 33);
            viewHolder.subtitleView.setText(spannableString2);
            viewHolder.nameView.setText(contact.getDisplayName());
        } else {
            spannableString = new SpannableString(contact.getDisplayName());
            spannableString.setSpan(span, spanStart, spanEnd, 33);
            viewHolder.nameView.setText(spannableString);
            viewHolder.subtitleView.setText(contact.mobile);
        }
        String url = null;
        // An empty or null avatar URL leaves the URI null, so only the placeholder background is
        // shown.
        if (!TextUtils.isEmpty(contact.getAvatarUrl())) {
            url = contact.getAvatarUrl();
        }
        ImageRequestBuilder request = new ImageRequestBuilder().setUri(url);
        HierarchyBuilder hierarchy = new HierarchyBuilder();
        // The placeholder uses the name found by mobile number and a fixed background color, not
        // the contact's own display name.
        hierarchy.setBackground(AppUtils.createAvatarDrawable(ContactController.getInstance().getNameByKey(contact.mobile), "#74c6d4"));
        request.setHierarchy(hierarchy.setCircular()).into(viewHolder.imageView);
    }

}
