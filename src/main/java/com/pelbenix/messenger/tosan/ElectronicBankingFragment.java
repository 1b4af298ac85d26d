/*
 * Runs a four-step transfer wizard in a non-swipeable ViewPager: pick a recipient by username or
 * phone number, enter the amount and description, submit an invoice from the details page, then
 * see a success page. The Next button drives all forward movement. On each page it validates
 * input, may call BankApi, and advances the pager only when that succeeds. The Back buttons and
 * the page-change listener adjust button text, visibility and the keyboard. Child pages report
 * their values through onPermissionsNeeded into public fields, which later steps read to build the
 * invoice request.
 */
package com.pelbenix.messenger.tosan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import unnamed.ContactController;
import unnamed.AppUtils;
import unnamed.BankApi;
import unnamed.BaseFragment;
import unnamed.EventLogger;
import unnamed.FragmentCallback;
import unnamed.FragmentListAdapter;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.PhoneNumberFragment;
import unnamed.ThemeManager;
import unnamed.TransferAmountFragment;
import unnamed.TransferInfoFragment;

/**
 * Implements FragmentCallback so onPermissionsNeeded can receive values tagged by the child page
 * that sent them.
 */
public class ElectronicBankingFragment extends BaseFragment implements FragmentCallback {

    public static final String TAG = ElectronicBankingFragment.class.getSimpleName();
    @BindView(2131296282) ImageView iv_toolbar_back;
    @BindView(2131297667) StepperIndicator indicator;
    @BindView(2131297397) NonSwipeableViewPager mPager;
    @BindView(2131296305) Button mNextPage;
    @BindView(2131296258) Button mBeforePage;
    @BindView(2131297282) LinearLayout ln_stepper;
    @BindView(2131297270) LinearLayout ln_parent;
    @BindView(2131297553) RelativeLayout rl_toolbar;
    @BindView(2131297532) RelativeLayout rl_footer;

    /**
     * Filled by the identifier lookup with each usable avatar URL. It is cleared at the start of
     * every successful lookup and whenever phone mode is chosen.
     */
    public List<String> avatarUrls = new ArrayList<>();
    /**
     * Holds the four pages in pager order. Indexes 0 to 3 must match firstPage..lastPage and the
     * casts in validatePhoneNumberPage, the Next handler and onPageSelected.
     */
    List<Fragment> pages = new ArrayList<>();

    /**
     * amount, description and currency are stored by onPermissionsNeeded from
     * TransferAmountFragment and read when the invoice request is built on page 2.
     */
    public String amount;
    public String description;
    /**
     * userId comes from the lookup's data.data.id and is reset to "" whenever a recipient mode is
     * chosen. mobile is set non-empty only by code "1", and that is what lets page 0 skip the
     * lookup.
     */
    public String userId;
    public String mobile;
    public String currency;

    /**
     * Pager bounds: four pages, indexes 0 through 3.
     */
    private final int firstPage = 0, lastPage = 3;
    /**
     * endpointUrl holds the value passed with code "0" (the username from page 0) and is handed to
     * BankApi.detectIdentifier. isNumberMode becomes true after code "0" and false after code "1".
     */
    public String endpointUrl;
    public boolean isNumberMode;

    public ElectronicBankingFragment() {
    }

    public static ElectronicBankingFragment newInstance() {
        return new ElectronicBankingFragment();
    }

    /**
     * Assigned in onAttach. The host must be a MainActivity, because any other Activity makes the
     * cast throw ClassCastException.
     */
    MainActivity activity;
    /**
     * Created on the first request and reused afterwards. It is shown again only when it is not
     * already showing, so overlapping requests don't stack dialogs.
     */
    MaterialDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        // Puts the host window's soft input state back to hidden when the wizard leaves, since its
        // first page opens the keyboard for input.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_electronic_banking, container, false);
        ButterKnife.bind(this, view);

        // onCreateView runs again when the view is recreated while this instance and its pages
        // list survive. The check keeps exactly four entries instead of appending a second set.
        if (pages.isEmpty()) {
            pages.add(new PhoneNumberFragment());
            pages.add(new TransferAmountFragment());
            pages.add(new TransferInfoFragment());
            pages.add(FourthFragment.newInstance());
        }

        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
        ln_stepper.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        rl_footer.setBackgroundColor(ThemeManager.getColor("windowBackground"));

        AppUtils.setButtonTint(mBeforePage, ThemeManager.getColor("widgetActivate"));
        AppUtils.setButtonTint(mNextPage, ThemeManager.getColor("widgetActivate"));

        mBeforePage.setTypeface(SmsApp.boldFont);
        mNextPage.setTypeface(SmsApp.boldFont);

        // Setup Pager
        mPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), pages));
        // The indicator follows the pager, so its highlighted step moves with every setCurrentItem
        // call below.
        indicator.setViewPager(mPager, true);

        // Set listeners

        mBeforePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is hidden on pages 0 and 3, so in practice this runs only from pages 1 and
                // 2.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
            }
        });

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the whole wizard from any page, with no validation or request.
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        mNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pager cannot be swiped, so each forward step goes through one of the four
                // index branches below.
                if (mPager.getCurrentItem() == 0) {

                    boolean validate = validatePhoneNumberPage();
                    if (validate) {
                        // If the page's listener is this fragment, phone mode has just stored
                        // mobile and the lookup is skipped. An empty mobile means username mode,
                        // which needs the lookup to resolve userId before moving on.
                        if (TextUtils.isEmpty(mobile)) {
                            if (AppUtils.isNetworkAvailable()) {
                                if (progressDialog != null && !progressDialog.isShowing()) {
                                    progressDialog.show();
                                } else if (progressDialog == null) {
                                    progressDialog = AppUtils.createProgressDialog(activity,
                                            R.string.progress_dialog).show();
                                }
                                BankApi.detectIdentifier(endpointUrl,
                                        new HttpCallback() {
                                            @Override
                                            public void onSuccess(HttpResponse response) {
                                                try {
                                                    // Cleared first so a repeated lookup does not append
                                                    // to the previous recipient's avatars.
                                                    avatarUrls.clear();
                                                    JSONObject object =
                                                        new JSONObject(response.body);
                                                    // Only the nested data.data object is read. If
                                                    // either level is missing or null, userId stays ""
                                                    // and no avatars are added, yet the pager still
                                                    // advances below.
                                                    if (object.has("data") && !object.isNull("data")
                                                            && object.getJSONObject("data")
                                                            .has("data") && !object
                                                        .getJSONObject("data")
                                                        .isNull("data")) {
                                                        JSONObject jObjData =
                                                            object.getJSONObject("data")
                                                                .getJSONObject("data");
                                                        if (jObjData.has("id") && !jObjData.isNull(
                                                                "id")) {
                                                            userId =
                                                                jObjData.getString("id");
                                                        }

                                                        if (jObjData.has("avatars") && !jObjData.isNull(
                                                                "avatars")) {
                                                            JSONObject jsonObject =
                                                                jObjData.getJSONObject("avatars");
                                                            // Every avatars value is taken whatever its key.
                                                            // Empty strings and the literal text "null" are
                                                            // skipped, so {"a":"u1","b":"null"} yields just
                                                            // ["u1"].
                                                            Iterator<String> iter = jsonObject.keys();
                                                            while (iter.hasNext()) {
                                                                String url = jsonObject.getString(iter.next());
                                                                if (url != null && !url.isEmpty() && !url.equals("null")) {
                                                                    avatarUrls.add(url);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // Parse errors are only logged. The dialog is still
                                                    // dismissed and the page still advances.
                                                    EventLogger.logEvent("babiLog",
                                                        "LoadWebserviceFirst Success() -> error= " + e.getMessage());
                                                }

                                                if (progressDialog != null && progressDialog
                                                        .isShowing()) {
                                                    progressDialog.dismiss();
                                                }

                                                mPager.setCurrentItem(mPager.getCurrentItem() + 1,
                                                    true);
                                            }

                                            @Override
                                            public void onFailure(HttpResponse response) {
                                                EventLogger.logEvent("babiLog",
                                                    "LoadWebserviceFirst -> failed()= " + response.error);
                                                // On failure the pager stays on page 0. The server's
                                                // message is toasted only if the body is JSON with a
                                                // non-empty "message".
                                                try {
                                                    JSONObject object =
                                                        new JSONObject(response.body);
                                                    if (object.has("message")
                                                            && !TextUtils.isEmpty(
                                                            object.getString("message")))
                                                        AppUtils.showToast(
                                                            object.getString("message"));
                                                } catch (JSONException e) {
                                                    EventLogger.logEvent("babiLog",
                                                        "LoadWebserviceFirst -> failed() error= " + e.getMessage());
                                                }

                                                if (progressDialog != null && progressDialog
                                                        .isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });
                            } else {
                                AppUtils.showToast(getString(R.string.no_internet));
                            }
                        } else {
                            mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                        }
                    }
                } else if (mPager.getCurrentItem() == 1) {

                    // Page 1 validates itself through submit(). Index firstPage + 1 must be the
                    // TransferAmountFragment, or the cast throws.
                    boolean validate =
                        ((TransferAmountFragment) pages.get(firstPage + 1)).submit();

                    if (validate) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                    }
                } else if (mPager.getCurrentItem() == 2) {

                    if (AppUtils.isNetworkAvailable()) {

                        Map<String, String> params = new HashMap<>();
                        // In phone mode userId is "", so the request carries an empty user_id
                        // alongside mobile.
                        params.put("user_id", userId);
                        // Removes both ASCII commas and the Arabic thousands separator before
                        // digit conversion, so "1,250,000" becomes "1250000". amount must already
                        // have been stored from page 1, or replace throws on null.
                        String amountEnglish = AppUtils.toLatinDigits(amount.replace(",", "").replace("٬", ""));
                        params.put("amount", amountEnglish);
                        params.put("description", description);
                        params.put("type", "payInvoice");
                        params.put("currency", currency);
                        // Present only in phone mode; username-mode requests identify the
                        // recipient by user_id alone.
                        if (!TextUtils.isEmpty(mobile)) {
                            params.put("mobile", mobile);
                        }

                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        } else if (progressDialog == null) {
                            progressDialog = AppUtils.createProgressDialog(activity,
                                R.string.progress_dialog).show();
                        }

                        // Success ignores the response body and moves to the last page. Failure
                        // toasts the server message if there is one and stays on page 2.
                        BankApi.createInvoice(params, new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResponse response) {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                            }

                            @Override
                            public void onFailure(HttpResponse response) {
                                try {
                                    JSONObject object = new JSONObject(response.body);
                                    if (object.has("message") && !TextUtils.isEmpty(
                                            object.getString("message")))
                                        AppUtils.showToast(object.getString("message"));
                                } catch (JSONException e) {
                                    EventLogger.logEvent("babiLog", "LoadWebserviceSecond -> failed() error= " + e.getMessage());
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        AppUtils.showToast(getString(R.string.no_internet));
                    }
                } else if (mPager.getCurrentItem() == 3) {

                    // On the success page Next closes the wizard, just as the toolbar back does.
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 only hides Back; Next keeps its current text, which is the generic "next"
                // text when returning from page 1.
                if (position == firstPage) {
                    mBeforePage.setVisibility(View.GONE);
                } else if (position == lastPage) {
                    // The last page turns Next into a completion button with no icon and hides
                    // Back, leaving no way back to the submit page.
                    mNextPage.setText(
                        SmsApp.appContext.getString(R.string.complete_transaction_end));
                    mBeforePage.setVisibility(View.GONE);
                    mNextPage.setCompoundDrawables(null, null, null, null);
                } else if (position == firstPage + 2) {
                    mNextPage.setText(getString(2131755379));
                    mBeforePage.setVisibility(View.VISIBLE);

                    ((TransferInfoFragment) pages.get(position)).populateFromParent();
                } else {
                    mNextPage.setText(SmsApp.appContext.getString(R.string.next));
                    mBeforePage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Waits until scrolling settles so the keyboard is hidden only once page 2 or 3 is
                // actually showing.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mPager.getCurrentItem() == firstPage + 2 || mPager.getCurrentItem()
                        == lastPage) {
                        InputMethodManager inputManager =
                            (InputMethodManager) activity.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mPager.getWindowToken(), 0);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Checks the first page's input (username or phone number) and, when valid,
     * hands the chosen identifier back through the page's callback.
     */
    private boolean validatePhoneNumberPage() {
        PhoneNumberFragment phoneNumberFragment = (PhoneNumberFragment) pages.get(firstPage);
        AppUtils.clearActivityFocus(phoneNumberFragment.activity);
        AppUtils.clearActivityFocus(phoneNumberFragment.activity);
        // Username mode applies when recipientSection is expanded and phone mode when phoneSection
        // is. With neither expanded, a toast is shown and false is returned.
        if (phoneNumberFragment.recipientSection.isExpanded()) {
            phoneNumberFragment.recipientInput.clearFocus();
            String username = phoneNumberFragment.recipientInput.getText().toString().trim();
            boolean usernameValid;
            // Accepts letter/digit groups joined by single underscores, at least 2 characters
            // long: "ab_12" passes, while "_ab", "ab_" and "a__b" fail.
            if (!username.isEmpty() && username.length() >= 2
                    && username.matches("^[a-zA-Z0-9]+(_[a-zA-Z0-9]+)*$")) {
                // The user's own username is rejected with its own error message.
                if (!username.equals(ContactController.getInstance().getMyContact().username)) {
                    phoneNumberFragment.recipientLayout.setErrorEnabled(false);
                    usernameValid = true;
                } else {
                    phoneNumberFragment.recipientLayout.setError(phoneNumberFragment.getString(2131756782));
                    phoneNumberFragment.recipientLayout.setErrorEnabled(true);
                    phoneNumberFragment.focusWithKeyboard(phoneNumberFragment.recipientInput);
                    usernameValid = false;
                }
            } else {
                phoneNumberFragment.recipientLayout.setError(phoneNumberFragment.getString(2131756021));
                phoneNumberFragment.recipientLayout.setErrorEnabled(true);
                phoneNumberFragment.focusWithKeyboard(phoneNumberFragment.recipientInput);
                usernameValid = false;
            }
            if (usernameValid) {
                // Reports code "0" with the trimmed username; onPermissionsNeeded treats "0" as
                // username mode.
                phoneNumberFragment.listener.onPermissionsNeeded(phoneNumberFragment, "0",
                        phoneNumberFragment.recipientInput.getText().toString().trim());
                return true;
            }
            return false;
        } else if (!phoneNumberFragment.phoneSection.isExpanded()) {
            AppUtils.showToast(2131755057);
            return false;
        } else {
            phoneNumberFragment.phoneInput.clearFocus();
            // Leading zeros are stripped, but the lookahead keeps a lone zero; spaces are removed
            // afterwards. "0912 123 4567" becomes "9121234567".
            phoneNumberFragment.phoneNumber =
                    phoneNumberFragment.phoneInput.getText().toString().replaceAll("^0+(?!$)", "");
            phoneNumberFragment.phoneNumber = phoneNumberFragment.phoneNumber.replace(" ", "");
            // Rejects empty input, fewer than 4 characters, or anything other than digits once
            // U+202D characters are ignored. phoneInput's error is shown and false is returned.
            if (TextUtils.isEmpty(phoneNumberFragment.phoneNumber)
                    || !TextUtils.isDigitsOnly(phoneNumberFragment.phoneNumber.replace("\u202d", ""))
                    || phoneNumberFragment.phoneNumber.length() < 4) {
                phoneNumberFragment.phoneInput.setError(phoneNumberFragment.getString(2131756249));
            } else if (TextUtils.isEmpty(phoneNumberFragment.countryNameInput.getText())) {
                AppUtils.showToast(phoneNumberFragment.getString(2131756489));
            } else if ("+98".equals(phoneNumberFragment.countryCodeInput.getText().toString())
                    && phoneNumberFragment.phoneNumber.replace("\u202d", "").length() != 10) {
                phoneNumberFragment.phoneInput.setError(phoneNumberFragment.getString(2131756249));
            } else {
                // Prepends the country code text as typed: "+98" + "9121234567" gives
                // "+989121234567", which is then reported with code "1".
                phoneNumberFragment.phoneNumber =
                        phoneNumberFragment.countryCodeInput.getText() + phoneNumberFragment.phoneNumber;
                phoneNumberFragment.listener.onPermissionsNeeded(phoneNumberFragment, "1",
                        phoneNumberFragment.phoneNumber);
                return true;
            }
            return false;
        }
    }

    @Override
    public final void onPermissionsNeeded(Fragment frag, final String... value) {
        if (frag instanceof PhoneNumberFragment) {
            if ("0".equalsIgnoreCase(value[0])) {
                isNumberMode = true;
                endpointUrl = value[1];
                mobile = "";
                userId = "";
            } else if ("1".equalsIgnoreCase(value[0])) {
                isNumberMode = false;
                mobile = value[1];
                avatarUrls.clear();
                userId = "";
            }
        } else if (frag instanceof TransferAmountFragment) {
            amount = value[0];
            description = value[1];
            currency = value[2];
        }
    }
}
