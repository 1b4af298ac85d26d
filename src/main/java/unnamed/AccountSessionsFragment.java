package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The account's active sessions, opened from the privacy screen: the current device's details on
 * top and the other sessions below (MessageParser.fillActiveSessions reads the server's list).
 * The views are built in code.
 */
public class AccountSessionsFragment extends BaseFragment {
    private final ArrayList<DetailItem> sessions = new ArrayList<>();
    private DetailListAdapter adapter;
    private TextView txtCurrent, txtAppVersion, txtDevice, txtInternet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        layout.setClickable(true);
        txtCurrent = addText(layout, "listSubTitle");
        txtAppVersion = addText(layout, "listTitle");
        txtDevice = addText(layout, "listTitle");
        txtInternet = addText(layout, "listSubTitle");
        ListView listView = new ListView(getContext());
        adapter = new DetailListAdapter(this, sessions);
        listView.setAdapter(adapter);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    private TextView addText(LinearLayout layout, String colorKey) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(ThemeManager.getColor(colorKey));
        textView.setPadding(AppUtils.dp(16), AppUtils.dp(4), AppUtils.dp(16), AppUtils.dp(4));
        layout.addView(textView);
        return textView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HttpClient.getInstance().request(ApiConfig.baseUrl + "/user/sessions.json", 0, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                showSessions(response);
            }

            @Override
            public void onFailure(HttpResponse response) {
                showSessions(response);
            }
        });
    }

    // fillActiveSessions reports a failed answer itself and gives an empty list, or null when the body can't be read.
    final void showSessions(HttpResponse response) {
        if (getView() == null)
            return;
        ArrayList<DetailItem> list = MessageParser.fillActiveSessions(response, txtAppVersion, txtDevice, txtInternet, txtCurrent);
        if (list != null) {
            sessions.clear();
            sessions.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /** Back leaves this screen through the manager that holds it (PrivacyFragment's child manager). */
    public void back() {
        if (getParentFragment() != null)
            getParentFragment().getChildFragmentManager().popBackStack();
        else if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }
}
