/*
 * Looks up a result row's name, description and avatar views once and sets their fonts, so
 * ResultAdapter only has to bind text and images.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

public final class ResultViewHolder extends RecyclerView.ViewHolder {

    final ResultAdapter adapter;
    TextView nameView;
    TextView subtitleView;
    SimpleDraweeView imageView;

    public ResultViewHolder(ResultAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        nameView = (TextView) view.findViewById(R.id.nameTextView);
        this.nameView.setTypeface(SmsApp.lightFont);
        subtitleView = (TextView) view.findViewById(R.id.descriptionTextView);
        this.subtitleView.setTypeface(SmsApp.digitRegularFont);
        imageView = (SimpleDraweeView) view.findViewById(2131297023);
    }

}
