/*
 * Shows a payment menu of five themed buttons and sends each tap to another banking screen, to a
 * charge-and-payment search handed to the host activity, or to a QR scanner. While the fragment is
 * resumed, a global-layout listener compares view heights and hides the soft keyboard when it
 * looks open. When onActivityResult gets request code 110 with RESULT_OK, the scanned text is
 * checked as a username and resolved through BankApi.detectIdentifier, and the reply opens a
 * PayGapFragment. A progress dialog, created once and reused, covers that network call and is
 * dismissed on success and on failure.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tosan.ElectronicBankingFragment;
import com.pelbenix.messenger.tosan.PayGapFragment;
import com.pelbenix.messenger.tosan.SendMoneyFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMenuFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Set in onAttach and used by every handler below; the cast assumes the hosting Activity is a
     * MainActivity.
     */
    MainActivity activity;
    /**
     * Created on the first identifier lookup and then re-shown on later lookups instead of
     * building a new dialog each time.
     */
    MaterialDialog progressDialog;
    /**
     * Kept in a field so that onPause removes the same listener instance that onResume added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboard();
        }
    };

    public static PayMenuFragment newInstance() {
        PayMenuFragment fragment = new PayMenuFragment();
        return fragment;
    }

    /**
     * Only an Activity context is stored; otherwise activity stays null and the view code below
     * would fail on its first use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            this.activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_menu, parent, false);

        AppUtils.hideKeyboard(activity);

        // The inherited actionBar is used right after this call, so createActionBar must run
        // before the title and click listener are set.
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.pay));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public final void onItemClick(int id) {
                // An item id of -1 is handled as the back action and pops the back stack; every
                // other id is ignored here.
                if (id == -1) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        // The placeholder's index in its parent is read before removal so that the action bar is
        // inserted at exactly the same position in the layout.
        View dummyView = view.findViewById(R.id.dummy_action_bar);
        dummyView.setVisibility(View.VISIBLE);
        ViewGroup layout = (ViewGroup) dummyView.getParent();
        int pos = layout.indexOfChild(dummyView);
        layout.removeView(dummyView);
        layout.addView(actionBar, pos);

        view.findViewById(R.id.root_layout).setBackgroundColor(ThemeManager.getColor("windowBackground"));

        Button electronicPay = (Button) view.findViewById(R.id.electronic_pay);
        Button sendMoney = (Button) view.findViewById(R.id.send_money);
        Button chargeServiceSearch = (Button) view.findViewById(R.id.charge_service_search);
        Button chargeServiceSearchSecondWay = (Button) view.findViewById(R.id.charge_service_search_second_way);
        Button scan = (Button) view.findViewById(R.id.scan);
        TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        titleTextView.setTypeface(SmsApp.boldFont);
        titleTextView.setTextColor(ThemeManager.getColor("defaultTitle"));

        electronicPay.setOnClickListener(this);
        sendMoney.setOnClickListener(this);
        chargeServiceSearch.setOnClickListener(this);
        chargeServiceSearchSecondWay.setOnClickListener(this);
        scan.setOnClickListener(this);

        electronicPay.setTypeface(SmsApp.boldFont);
        sendMoney.setTypeface(SmsApp.boldFont);
        chargeServiceSearch.setTypeface(SmsApp.boldFont);
        chargeServiceSearchSecondWay.setTypeface(SmsApp.boldFont);
        scan.setTypeface(SmsApp.boldFont);

        // One 4 dp rounded drawable in the widgetActivate colour is built and set as the
        // background of all five buttons.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppUtils.dp(4f));
        drawable.setColor(ThemeManager.getColor("widgetActivate"));

        electronicPay.setBackground(drawable);
        sendMoney.setBackground(drawable);
        chargeServiceSearch.setBackground(drawable);
        chargeServiceSearchSecondWay.setBackground(drawable);
        scan.setBackground(drawable);

        return view;
    }

    /**
     * The listener is added here and removed in onPause, so keyboard checks run only while the
     * fragment is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        final View view = getView();

        if (view != null)
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        View view = getView();
        if (view != null)
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    // A large gap between the root view and this view means the soft keyboard is open
    private void checkKeyboard() {
        // Example: with a 1920 px root and a 1100 px fragment view the gap is 820 px, which is
        // above the 100 px threshold, so the keyboard is hidden. The threshold is in raw pixels,
        // not dp.
        if (getView() == null) return;
        int heightDiff = getView().getRootView().getHeight() - getView().getHeight();
        if (heightDiff > 100) {
            AppUtils.hideKeyboard(activity);
        }
    }

    /**
     * Tap ids that match none of the cases do nothing, and both charge-search buttons share the
     * same path.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.electronic_pay: {
                activity.replaceFragmentWithAnimation(
                        ElectronicBankingFragment.newInstance(),
                        ElectronicBankingFragment.TAG,
                        ElectronicBankingFragment.TAG
                );
                break;
            }
            case R.id.send_money: {
                activity.replaceFragmentWithAnimation(
                        SendMoneyFragment.newInstance(),
                        SendMoneyFragment.TAG,
                        SendMoneyFragment.TAG
                );
                break;
            }
            case R.id.charge_service_search:
            case R.id.charge_service_search_second_way: {
                openChargeSearch();
                break;
            }
            case R.id.scan: {
                // The scanner gets request code 110, the same code that onActivityResult below
                // reacts to.
                Bundle bundle = new Bundle();
                bundle.putString("SCAN_MODE", "QR_CODE_MODE");
                bundle.putInt("REQUEST_CODE", 110);
                activity.openScanner(bundle);
                break;
            }
        }
    }

    /**
     * No activity is launched: an Intent is filled with a search module path, a search flag and a
     * title, and passed straight into the activity's onActivityResult with code 161 and RESULT_OK,
     * as if a result had just come back.
     */
    private void openChargeSearch() {
        Intent i = new Intent();
        i.putExtra("result", "/modules/search_service/paycharge.jsonp");
        i.putExtra("isSearch", true);
        i.putExtra("Title", "شارژ و پرداخت");
        activity.onActivityResult(161, Activity.RESULT_OK, i);
    }

    /**
     * Only request code 110 with RESULT_OK is handled; other codes and cancelled results fall
     * through with no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case 110: {
                if (resultCode == Activity.RESULT_OK) {
                    // The result extra is used without a null check, so this path expects the
                    // scanner to always put a result string into the Intent.
                    String result = data.getStringExtra("result");

                    // Accepted text is at least 4 characters of letters and digits, optionally
                    // split into groups by single underscores, with none at the start or end.
                    // Example: "ab_12" passes, "ab__c" fails the pattern, and "abc" fails the
                    // length check.
                    if (result.isEmpty() || result.length() < 4 || !result.matches("^[a-zA-Z0-9]+(_[a-zA-Z0-9]+)*$"))
                        AppUtils.showToast(getString(R.string.invalid_profile_link));
                    else if (result.equals(ContactController.getInstance().getMyContact().username))
                        AppUtils.showToast(getString(R.string.cant_send_to_yourself));
                    else {
                        // The dialog is reused if one already exists; otherwise it is built and
                        // shown once, and the instance is kept for later lookups.
                        if (progressDialog != null)
                            progressDialog.show();
                        else
                            progressDialog = AppUtils.createProgressDialog(activity, R.string.pleas_wait)
                                    .show();
                        BankApi.detectIdentifier(result, new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResponse httpResponse) {
                                try {
                                    // The user id and avatar are read from body.data.data. If any
                                    // level is missing or null, both stay empty strings and
                                    // PayGapFragment still opens with the scanned username.
                                    JSONObject jsonObject = new JSONObject(httpResponse.body);
                                    String userID = "", avatar = "";
                                    if (jsonObject.has("data") && !jsonObject.isNull("data")
                                            && jsonObject.getJSONObject("data").has("data") && !jsonObject.getJSONObject("data").isNull("data")) {
                                        JSONObject data = jsonObject.getJSONObject("data").getJSONObject("data");

                                        if (data.has("id") && !data.isNull("id"))
                                            userID = data.getString("id");
                                        if (data.has("avatars") && !data.isNull("avatars"))
                                            avatar = data.getString("avatars");

                                    }
                                    // PayGapFragment replaces the content of composeFrame with
                                    // enter, exit and pop animations, and is added to the back
                                    // stack under its class name so Back returns here.
                                    activity.getSupportFragmentManager().beginTransaction()
                                            .setCustomAnimations(R.anim.fragment_enter_transaction, R.anim.fragment_exit_transaction,
                                                    R.anim.fragment_previous_enter_transaction, R.anim.fragment_previous_exit_transaction)
                                            .replace(R.id.composeFrame, PayGapFragment.newInstance(userID, result, avatar))
                                            .addToBackStack(PayGapFragment.class.getSimpleName())
                                            .commit();
                                } catch (Exception e) {
                                    // A parse or transaction error is only printed, and the dialog
                                    // is still dismissed below, so the user stays on this menu.
                                    e.printStackTrace();
                                }
                                // The dialog is dismissed on both success and failure, with a
                                // check first in case it was never shown or already closed.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(HttpResponse httpResponse) {
                                try {
                                    // On failure the body's "message" is shown as a toast when
                                    // present and non-empty; a body that is not JSON is only
                                    // logged.
                                    JSONObject jsonObject = new JSONObject(httpResponse.body);
                                    if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message")))
                                        AppUtils.showToast(jsonObject.getString("message"));
                                } catch (JSONException e) {
                                    EventLogger.logEvent("babiLog", "LoadWebserviceFirst -> failed() error= " + e.getMessage());
                                }
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        });
                    }
                }
                break;
            }
        }
    }
}
