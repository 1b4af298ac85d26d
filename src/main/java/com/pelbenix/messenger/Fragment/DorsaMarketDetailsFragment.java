/*
 * Shows one market item as a themed card with an image, title, description and a download button,
 * and puts an action bar above it. The item comes in as a serialized MarketDetailsModel inside the
 * arguments bundle that newInstance stores. onAttach must run before onCreateView, because
 * createActionBar and the back handler use the MainActivity saved there.
 */
package com.pelbenix.messenger.Fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ActionBarMenuListener;
import unnamed.BaseFragment;
import unnamed.BrowserLauncher;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.LayoutParamsFactory;
import unnamed.MarketDetailsModel;
import unnamed.ThemeManager;

public class DorsaMarketDetailsFragment extends BaseFragment {

    /**
     * Name string for this fragment, for whatever code refers to it by tag.
     */
    public static final String TAG = "DorsaMarketDetailsFragment";

    @BindView(R.id.fl_parent)
    LinearLayout fl_parent;
    @BindView(R.id.cardview)
    CardView cardview;

    @BindView(R.id.iv_image)
    SimpleDraweeView iv_image;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.btn_download)
    Button btn_download;

    MainActivity activity;

    /**
     * The bundle must hold the model under "DORSA_MARKET_DETAILS_MODEL", or the card stays empty.
     */
    public static DorsaMarketDetailsFragment newInstance(Bundle bundle) {
        DorsaMarketDetailsFragment fragment = new DorsaMarketDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(2131493017, container, false);
        ButterKnife.bind(this, layout);

        // Builds actionBar from the attached activity. The rest of the method expects it to be
        // non-null, even when no model was passed.
        createActionBar(activity);

        Bundle arguments = getArguments();
        if (arguments != null) {
            MarketDetailsModel model = (MarketDetailsModel) arguments.getSerializable("DORSA_MARKET_DETAILS_MODEL");
            if (model != null) {
                fl_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
                cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
                tv_title.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
                tv_description.setTextColor(ThemeManager.getColor("listTitle"));

                tv_title.setTypeface(SmsApp.regularFont);
                tv_description.setTypeface(SmsApp.regularFont);
                btn_download.setTypeface(SmsApp.regularFont);

                tv_title.setText(model.title);
                tv_description.setText(model.description);

                new ImageRequestBuilder()
                        .setUri(model.imageUrl)
                        .setHierarchy(new HierarchyBuilder()
                                .setAllImages(ImageScale.CENTER_CROP))
                        .into(iv_image);

                // The click handler holds this model, so each card opens its own link.
                btn_download.setOnClickListener(v -> openLink(model, v));
            }
            if (model != null) {
                // The action bar title is set only when a model was found; otherwise it keeps its
                // default.
                actionBar.setTitle(model.title);
            }
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int id) {
                // Item -1 is the action bar's back item. It pops the activity's fragment back
                // stack and leaves this screen.
                if (id == -1) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Put at index 0 so the action bar sits above the card. -1 and -2 are MATCH_PARENT width
        // and WRAP_CONTENT height.
        layout.addView(actionBar, 0, LayoutParamsFactory.create(-1, -2));
        return layout;
    }

    private static void openLink(MarketDetailsModel model, View view) {
        // Uses the application context, not the activity, so the button works through the static
        // field and does not need this fragment's state. A null link does nothing.
        Context context = SmsApp.appContext;
        String link = model.link;
        if (link != null) {
            BrowserLauncher.launch(context, Uri.parse(link), null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // A host Activity that is not a MainActivity makes this cast throw.
            this.activity = (MainActivity) context;
        }
    }
}
