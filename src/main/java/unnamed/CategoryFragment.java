/*
 * Shows the market's entry menu and a grid of categories, and hands the chosen destination to the
 * host MainActivity. Each handled choice first pops this fragment off the back stack. It then
 * calls the activity's onActivityResult with code 161, result -1 and an Intent holding "result" (a
 * path), "isSearch" and "Title". Category taps go through SearchSelectionListener. The isSticker
 * flag it uses is read from the arguments in onAttach, so it must be passed through newInstance.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.Market.RtlGridLayoutManager;
import com.pelbenix.messenger.activity.MainActivity;

public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "aem";
    MainActivity activity;
    /**
     * Read from the "isSticker" argument in onAttach. It hides around_me and picks the sticker
     * search path in SearchSelectionListener.
     */
    boolean isSticker;

    public static CategoryFragment newInstance(boolean args) {
        Bundle bundle = new Bundle();
        // The key must match the one onAttach reads back.
        bundle.putBoolean("isSticker", args);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast assumes the host is a MainActivity; any other Activity throws
            // ClassCastException here.
            activity = (MainActivity) context;
        }

        if (getArguments() != null)
            isSticker = getArguments().getBoolean("isSticker");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493038, container, false);
        view.findViewById(R.id.join_channel).setOnClickListener(this);
        view.findViewById(R.id.start_channel).setOnClickListener(this);
        view.findViewById(R.id.favorites).setOnClickListener(this);
        view.findViewById(R.id.developers).setOnClickListener(this);
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.around_me);

        // around_me is shown only when AppSettings has location enabled and the fragment is not in
        // sticker mode.
        if (!AppSettings.getInstance().locationEnabled || isSticker) {
            lay.setVisibility(View.GONE);
        }

        RecyclerView category_recycler = (RecyclerView) view.findViewById(R.id.category_recycler);

        // A reported count of 0 becomes 1, so the grid always has at least one column.
        int count = AppUtils.getColumnCount();
        if (count == 0)
            count = 1;

        final RtlGridLayoutManager linearLayoutManager = new RtlGridLayoutManager(activity, count);
        linearLayoutManager.isLayoutRTL();
        linearLayoutManager.setAutoMeasureEnabled(true);
        category_recycler.setLayoutManager(linearLayoutManager);
        // The adapter reports category picks back to this fragment through
        // SearchSelectionListener.
        category_recycler.setAdapter(new CategoryListAdapter(activity, isSticker, new SearchSelectionListener(this)));

        return view;
    }

    public final void goBack() {
        try {
            activity.getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            new StringBuilder("onBackPressed()").append(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {

        // This runs before any branch, so every click pops this fragment; join_channel has a
        // listener but no branch below, so it only pops.
        goBack();

        if (v.getId() == R.id.start_channel) {
            Intent intent = new Intent();
            intent.putExtra("result", "/modules/groups/m0-channel_type:officials.jsonp");
            intent.putExtra("isSearch", false);
            intent.putExtra("Title", getString(2131756254));

            // The extras use the keys MarketListFragment reads from its arguments; isSearch false
            // means that list gets no search field.
            activity.onActivityResult(161, -1, intent);
        } else if (v.getId() == R.id.favorites) {
            Intent intent = new Intent();
            intent.putExtra("result", "/modules/groups/m0-channel_type:favorite.jsonp");
            intent.putExtra("isSearch", false);
            intent.putExtra("Title", getString(2131756349));

            activity.onActivityResult(161, -1, intent);
        } else if (v.getId() == R.id.developers) {
            Intent intent = new Intent();
            intent.putExtra("result", "/modules/developers.jsonp");
            intent.putExtra("isSearch", false);
            intent.putExtra("Title", getString(2131755631));

            activity.onActivityResult(161, -1, intent);
        }
    }

}
