/*
 * Runs a four-page send-money walkthrough in a pager that cannot be swiped, moved by the next,
 * previous and toolbar-back buttons, with a stepper indicator tracking the page. Child pages hand
 * their input back through onPermissionsNeeded, which fills pendingNumber, or amount, description
 * and currency. On page 0, next looks up the entered identifier with BankApi.detectIdentifier and
 * stores userId and avatars. On page 2, next creates an invoice from those fields, fetches a web
 * token, and opens the payment page in a browser with that token as a header. Leaving pops the
 * back-stack entry named TAG.
 */
package com.pelbenix.messenger.tosan;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.badoualy.stepperindicator.StepperIndicator;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.BankApi;
import unnamed.BaseFragment;
import unnamed.BrowserLauncher;
import unnamed.EventLogger;
import unnamed.FragmentCallback;
import unnamed.FragmentListAdapter;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.MessageParser;
import unnamed.ThemeManager;
import unnamed.TransferAmountFragment;
import unnamed.TransferInfoFragment;
import unnamed.UsernameFragment;

public class SendMoneyFragment extends BaseFragment implements FragmentCallback {

    /**
     * Serves as both the back-stack name and the fragment tag: closeFragment pops by it and
     * removeTosanFragment finds this fragment by it, so both depend on the fragment being added
     * under this name.
     */
    public static final String TAG = "SendMoneyFragment";
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.mPager)
    NonSwipeableViewPager mPager;
    @BindView(R.id.mNextPage)
    Button mNextPage;
    @BindView(R.id.mBeforePage)
    Button mBeforePage;
    @BindView(R.id.indicator)
    StepperIndicator indicator;
    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;
    @BindView(R.id.mTVBack)
    TextView mTVBack;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rl_toolbar;
    @BindView(R.id.ln_stepper)
    LinearLayout ln_stepper;
    @BindView(R.id.rl_footer)
    RelativeLayout rl_footer;
    /**
     * Child pages in pager order. handleNextClick and onPageSelected cast indexes 0 to 3 to
     * specific types, so the order built in onCreateView must stay as it is.
     */
    List<Fragment> fragments;
    /**
     * Bounds of the pager indexes: onPageSelected hides the previous button on firstPage and
     * closes the walkthrough on lastPage.
     */
    private final int firstPage = 0, lastPage = 3;
    MainActivity activity;
    /**
     * Identifier that the first page submits through onPermissionsNeeded, then sent to
     * detectIdentifier.
     */
    public String pendingNumber;
    MaterialDialog progressDialog;
    /**
     * Set from the lookup response on page 0 and reset to null before each parse, then sent as
     * user_id when the invoice is created.
     */
    public String userId;
    /**
     * Cleared and refilled on each successful lookup, keeping only non-empty values.
     */
    public List<String> avatars = new ArrayList<>();
    /**
     * Taken from the createInvoice response and placed in the payment URL. Both are reset to null
     * before each parse.
     */
    public String invoiceId, sign;
    /**
     * Filled by the second page through onPermissionsNeeded, in this order of values.
     */
    public String amount, description, currency;

    public SendMoneyFragment() {
        // The list is built in the constructor, so a rebuilt view reuses the same child page
        // instances instead of creating new ones.
        fragments = new ArrayList<>();
    }

    public static SendMoneyFragment newInstance() {
        return new SendMoneyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tosan_walkthrough, container, false);
        ButterKnife.bind(this, view);

        // Pages are added only once per fragment instance, and a later onCreateView keeps the
        // existing four.
        if (fragments.isEmpty()) {
            fragments.add(new UsernameFragment());
            fragments.add(new TransferAmountFragment());
            fragments.add(new TransferInfoFragment());
            fragments.add(FourthFragment.newInstance());
        }
        // Toolbar, stepper and footer colors are read from ThemeManager by key each time the view
        // is created.
        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
        ln_stepper.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        rl_footer.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        AppUtils.setButtonTint(mBeforePage, ThemeManager.getColor("widgetActivate"));
        AppUtils.setButtonTint(mNextPage, ThemeManager.getColor("widgetActivate"));
        mBeforePage.setTypeface(SmsApp.boldFont);
        mNextPage.setTypeface(SmsApp.boldFont);
        mTVBack.setText(getString(R.string.next));

        mPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        indicator.setViewPager(mPager, true);
        //forward | backward buttons
        mBeforePage.setOnClickListener(this::goToPreviousPage);
        iv_toolbar_back.setOnClickListener(this::onBackClicked);
        mNextPage.setOnClickListener(this::handleNextClick);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 hides the previous button. Page 1 falls to the last branch and shows the
                // forward text. Page 2 shows the next text and refreshes its info page. Reaching
                // page 3 switches the button to finish and closes the walkthrough straight away.
                if (position == firstPage) {
                    SendMoneyFragment.this.mBeforePage.setVisibility(View.GONE);
                } else if (position == lastPage) {
                    SendMoneyFragment.this.mNextPage
                            .setText(SendMoneyFragment.this.getResources().getString(R.string.finish));
                    SendMoneyFragment.this.mBeforePage.setVisibility(View.GONE);

                    SendMoneyFragment.this.mNextPage
                            .setCompoundDrawables(null, null, null, null);

                    closeFragment();
                } else if (position == 2) {
                    // TransferInfoFragment is refreshed through populateFromParent each time page
                    // 2 is selected, so it reflects the fields set after the previous visit.
                    mNextPage.setText(getString(R.string.next));
                    mBeforePage.setVisibility(View.VISIBLE);
                    ((TransferInfoFragment) fragments.get(position)).populateFromParent();
                } else {
                    SendMoneyFragment.this.mNextPage
                            .setText(SendMoneyFragment.this.getResources().getString(R.string.forward));
                    SendMoneyFragment.this.mBeforePage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling settles on page 2, any open soft keyboard is hidden using the
                // pager's window token.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mPager.getCurrentItem() == 2) {
                        InputMethodManager manager = (InputMethodManager)
                                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (manager != null) {
                            manager.hideSoftInputFromWindow(mPager.getWindowToken(), 0);
                        }
                    }
                }
            }
        });
        return view;
    }

    private void goToPreviousPage(View view) {
        // Steps back one page with animation. The button is hidden on page 0, so it is not offered
        // there.
        mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
    }

    private void onBackClicked(View view) {
        closeFragment();
    }

    /**
     * Each page runs its own step. Page 0 validates and looks up the identifier, advancing only
     * after a successful response. Page 1 advances when TransferAmountFragment.submit returns
     * true. Page 2 creates the invoice and opens the payment page. Page 3 closes.
     */
    private void handleNextClick(View view) {
        if (mPager.getCurrentItem() == 0) {
            UsernameFragment usernameFragment = (UsernameFragment) fragments.get(0);
            if (usernameFragment.validateUsername()) {
                // The trimmed username must be submitted first. onPermissionsNeeded stores it in
                // pendingNumber, which detectIdentifier sends.
                usernameFragment.listener.onPermissionsNeeded(usernameFragment, usernameFragment.usernameInput.getText().toString().trim());
                // When offline, no request is sent and a toast is shown, so the pager stays on
                // page 0.
                if (AppUtils.isOnline()) {
                    showProgressDialog();
                    BankApi.detectIdentifier(pendingNumber, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            try {
                                // Earlier results are cleared first, so a response without data
                                // leaves userId null and avatars empty rather than stale.
                                avatars.clear();
                                userId = null;
                                JSONObject res = new JSONObject(response.body);
                                // Each level is checked with has and isNull, so a missing or
                                // JSON-null object ends the parse quietly. For example,
                                // {"data":{"data":{"id":"7"}}} sets userId to "7" and adds no
                                // avatars.
                                if (res.has("data") && !res.isNull("data")) {
                                    if (res.getJSONObject("data").has("data") && !res.getJSONObject("data").isNull("data")) {
                                        JSONObject data = res.getJSONObject("data").getJSONObject("data");
                                        // The id sits under data.data. If it is absent, userId
                                        // stays null.
                                        if (data.has("id") && !data.isNull("id")) {
                                            userId = data.getString("id");
                                        }
                                        if (data.has("avatars") && !data.isNull("avatars")) {
                                            JSONObject avatarsObj = data.getJSONObject("avatars");
                                            Iterator<String> it = avatarsObj.keys();
                                            while (it.hasNext()) {
                                                String key = it.next();
                                                String avatar = avatarsObj.getString(key);
                                                // A JSON null can arrive here as the text "null", so
                                                // it is filtered out along with empty strings.
                                                if (avatar != null && !avatar.isEmpty() && !avatar.equals("null")) {
                                                    avatars.add(avatar);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged. The dialog is still dismissed and
                                // the pager still advances, possibly with userId null.
                                EventLogger.logEvent("babiLog", "LoadWebserviceFirst Success() -> error= " + e.getMessage());
                            }
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // The response can arrive after the fragment has left its activity,
                            // and advancing is skipped in that case.
                            if (SendMoneyFragment.this.isAdded()) {
                                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                            }
                        }

                        // On failure, a non-empty message from a JSON body is shown as a toast and
                        // the pager stays on page 0. A body that is not JSON is only printed.
                        @Override
                        public void onError(HttpResponse response) {
                            try {
                                JSONObject res = new JSONObject(response.body);
                                if (res.has("message") && !TextUtils.isEmpty(res.getString("message"))) {
                                    AppUtils.showToast(res.getString("message"));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    });
                } else {
                    AppUtils.showToast(getString(R.string.network_not_available));
                }
            }
        } else if (mPager.getCurrentItem() == 1) {
            if (((TransferAmountFragment) fragments.get(1)).submit()) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
        } else if (mPager.getCurrentItem() == 2) {
            if (AppUtils.isOnline()) {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                // The amount is normalised before sending: commas and the Arabic thousands
                // separator U+066C are removed, then the text goes through AppUtils.toLatinDigits.
                // For example, "1,250" becomes "1250".
                String amount = this.amount;
                if (!TextUtils.isEmpty(amount) && amount.contains(","))
                    amount = amount.replace(",", "");
                if (!TextUtils.isEmpty(amount) && amount.contains("\u066c"))
                    amount = amount.replace("\u066c", "");
                amount = AppUtils.toLatinDigits(amount);
                params.put("amount", amount);
                params.put("description", description);
                // These two values are fixed for this flow, whatever the user entered.
                params.put("type", "sendMoney");
                params.put("iban", "wallet");
                params.put("currency", this.currency);
                showProgressDialog();
                BankApi.createInvoice(params, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            // Both values are reset before parsing, so an earlier invoice's values
                            // cannot be reused when this response lacks them.
                            invoiceId = null;
                            sign = null;
                            JSONObject res = new JSONObject(response.body);
                            if (res.has("data")) {
                                JSONObject data = res.getJSONObject("data");
                                if (data.has("invoiceId")) {
                                    // invoiceId and sign go into the payment URL below. If either
                                    // key is missing, no payment page is opened.
                                    invoiceId = data.getString("invoiceId");
                                }
                                if (data.has("sign")) {
                                    sign = data.getString("sign");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without both values, the dialog is closed and nothing else happens:
                        // there is no toast and the user stays on page 2.
                        if (invoiceId == null || sign == null) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            return;
                        }

                        // fetch webtoken for sendMoney to webUrl
                        if (AppUtils.isOnline())
                            new HttpClient().request(ApiConfig.baseUrl + "/user/getWebToken.json", 0, new HttpCallback() {
                                // A second request fetches a web token, and the payment page opens
                                // only after it succeeds.
                                @Override
                                public void onSuccess(HttpResponse response) {
                                    String tk = MessageParser.parseToken(response.body);
                                    // An empty token opens no browser, but the dialog is still
                                    // dismissed and the walkthrough still removed.
                                    if (!tk.isEmpty()) {
                                        // The token travels as an X-Token header. Only invoiceId
                                        // and sign are query parameters.
                                        String url = ApiConfig.webUrl + "?section=gap_app&invoice_id=" + invoiceId + "&sign=" + sign;
                                        Bundle headers = new Bundle();
                                        headers.putString("X-Token", tk);
                                        BrowserLauncher.open(activity, Uri.parse(url), headers);
                                    }
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    // Removal is posted to SmsApp.mainHandler rather than run
                                    // inside this network callback.
                                    SmsApp.mainHandler.post(() -> removeTosanFragment());
                                }

                                // A token failure only dismisses the dialog. No toast is shown and
                                // the pager stays on page 2.
                                @Override
                                public void onError(HttpResponse response) {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }
                            });
                        else {
                            // Connectivity can drop between the two requests. The invoice has then
                            // been created, but no payment page opens.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            AppUtils.showToast(getString(R.string.network_not_available));
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        try {
                            JSONObject res = new JSONObject(response.body);
                            if (res.has("message") && !TextUtils.isEmpty(res.getString("message"))) {
                                AppUtils.showToast(res.getString("message"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
            } else
                AppUtils.showToast(getString(R.string.network_not_available));
        } else if (mPager.getCurrentItem() == 3) {
            // On the last page, next acts as finish.
            closeFragment();
        }
    }

    /**
     * Removes the fragment found by TAG with commitAllowingStateLoss, which does not throw after
     * the activity has saved its state, then pops the TAG back-stack entry through closeFragment.
     * Does nothing when the activity is null or finishing.
     */
    private void removeTosanFragment() {
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            SendMoneyFragment fragment = (SendMoneyFragment) fm.findFragmentByTag(TAG);
            fm.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            closeFragment();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        // Asks the host window to keep the soft keyboard hidden once this fragment leaves.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDetach();
    }

    /**
     * Entered values live only in fields, so none of them are written to the bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Do nothing here
    }

    @Override
    public final void onPermissionsNeeded(Fragment fragment, String... values) {
        if (fragment instanceof UsernameFragment) {
            pendingNumber = values[0];
        } else if (fragment instanceof TransferAmountFragment) {
            amount = values[0];
            description = values[1];
            currency = values[2];
        }
    }

    /**
     * Creates one please-wait dialog on first use, then reuses it, showing it again only if it is
     * hidden.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        else if (progressDialog == null)
            progressDialog = AppUtils.createProgressDialog(activity, R.string.please_wait).show();
    }

    /**
     * Pops the back stack through the TAG entry inclusive, removing it and any entry above it.
     * Nothing is popped when the fragment is not added, and any exception is printed and
     * swallowed.
     */
    public final void closeFragment() {
        try {
            if (isAdded()) {
                activity.getSupportFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
