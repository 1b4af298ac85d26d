package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.R;

/**
 * The drawer's "contact" item when auto-update is off (DrawerMenuAdapter): the app's name and version,
 * and the about page (R.string.about_url) on a tap.
 */
public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setText(getString(R.string.app_name) + " " + getString(R.string.VersionText) + " " + AppUtils.getVersionName());
        text.setOnClickListener(v -> AppUtils.openUrl(getString(R.string.about_url)));
        return text;
    }
}
