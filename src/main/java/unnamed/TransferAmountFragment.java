/*
 * Collects a transfer amount, a currency and a card number, checks them, and passes them to a
 * FragmentCallback: the parent fragment, or the activity when there is no parent. submit() checks
 * the amount first and then the card, stops at the first failure, shows an error on that field and
 * gives it focus. The currency follows a Rial / Toman / Dollar spinner and sets the minimum and
 * maximum for the amount. Inside a PayGapFragment an address row shows the recipient's username;
 * under PayGapFragment or SendMoneyFragment the card check is skipped.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tosan.PayGapFragment;
import com.pelbenix.messenger.tosan.SendMoneyFragment;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public final class TransferAmountFragment extends BaseFragment {


    /**
     * Resolved in onAttach: the parent fragment if one exists, otherwise the host activity. It
     * receives the values from submit().
     */
    private FragmentCallback callback;

    private Activity activity;

    private EditText amountInput;

    private EditText cardInput;

    private TextInputLayout amountLayout;

    private TextInputLayout cardLayout;

    private TextView resultView;

    private CardView cardView;

    /**
     * The starting value "IRT" matches spinner position 1, which onCreateView selects.
     */
    String currency = "IRT";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        // The window resizes when the keyboard opens, which keeps the amount and card fields
        // reachable.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(R.layout.fragment_transfer_amount, parent, false);

        cardView = (CardView) view.findViewById(R.id.cardview);

        resultView = (TextView) view.findViewById(R.id.result_text_view);
        amountInput = (EditText) view.findViewById(R.id.money_input);
        TextView amountTitle = (TextView) view.findViewById(R.id.money_title);
        cardInput = (EditText) view.findViewById(R.id.card_input);
        amountLayout = (TextInputLayout) view.findViewById(R.id.amount_layout);
        cardLayout = (TextInputLayout) view.findViewById(R.id.card_layout);
        Spinner nationalSpinner = (Spinner) view.findViewById(R.id.national_spinner);
        TextView address = (TextView) view.findViewById(R.id.address);

        cardView.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        amountTitle.setTextColor(ThemeManager.getColor("defaultTitle"));
        resultView.setTextColor(ThemeManager.getColor("widgetActivate"));
        amountInput.setTextColor(ThemeManager.getColor("defaultInputText"));
        amountInput.setHintTextColor(ThemeManager.getColor("defaultInputHint"));
        cardInput.setTextColor(ThemeManager.getColor("defaultInputText"));
        nationalSpinner.setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));


        amountInput.setTypeface(SmsApp.digitRegularFont);
        // The list order must match the switch below: position 0 is IRR, 1 is IRT and 2 is USD.
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(SmsApp.appContext.getString(R.string.Rial));
        spinnerArray.add(SmsApp.appContext.getString(R.string.toman));
        spinnerArray.add(SmsApp.appContext.getString(R.string.dolar));
        ColoredStringAdapter dataAdapter = new ColoredStringAdapter(activity, spinnerArray);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        nationalSpinner.setAdapter(dataAdapter);
        nationalSpinner.setSelection(1);

        nationalSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int position, long id) {
                switch (position) {
                    case 0:
                        currency = "IRR";

                        break;
                    case 1:
                        currency = "IRT";

                        break;
                    case 2:
                        currency = "USD";

                        break;
                }

            }
        });

        amountInput.addTextChangedListener(new ViewTextWatcher(this, amountInput));
        cardInput.addTextChangedListener(new ViewTextWatcher(this, cardInput));

        // The address row appears only under PayGapFragment, and it is filled only when that
        // parent has a non-empty userName.
        if (getParentFragment() != null && getParentFragment() instanceof PayGapFragment) {

            view.findViewById(R.id.address_layout).setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(((PayGapFragment) getParentFragment()).userName))
                address.setText(((PayGapFragment) getParentFragment()).userName);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) this.activity = (Activity) context;

        if (getParentFragment() == null)
            callback = (FragmentCallback) context;
        else
            callback = (FragmentCallback) getParentFragment();

    }

    /**
     * Returns false at the first failed check. On success the raw field texts, separators
     * included, are passed on with the currency code.
     */
    public boolean submit() {

        if (!validateAmount()) return false;

        if (!validateCard()) return false;

        callback.onPermissionsNeeded(this, amountInput.getText().toString(), cardInput.getText().toString(), currency);

        return true;

    }

    /**
     * The checks run in order: empty, parseable, below minimum, above maximum. ASCII commas and
     * Arabic thousands separators are removed before parsing, and both bounds are inclusive: IRR
     * 5,000 to 100,000,000; IRT 500 to 10,000,000; USD 10 to 1,000. Example: IRT "1,200" gives
     * 1200 and passes; IRR "4,999" gives 4999 and fails the minimum.
     */
    final boolean validateAmount() {

        if (amountInput.getText().toString().trim().isEmpty()) {

            amountLayout.setError(getString(R.string.error_amount));
            amountLayout.setErrorEnabled(true);
            focusWithKeyboard(amountInput);
            return false;
        }
        else if (!isParsableAmount(amountInput.getText().toString())) {

            amountLayout.setError(getString(R.string.error_amount));
            amountLayout.setErrorEnabled(true);
            focusWithKeyboard(amountInput);
            return false;
        }
        else if (("IRR".equalsIgnoreCase(currency) && Long.parseLong(amountInput.getText().toString()
                .replace(",", "").replace("٬", "")) < 5000)
                || ("IRT".equalsIgnoreCase(currency) && Long.parseLong(amountInput.getText().toString()
                .replace(",", "").replace("٬", "")) < 500)
                || ("USD".equalsIgnoreCase(currency) && Long.parseLong(amountInput.getText().toString()
                .replace(",", "").replace("٬", "")) < 10)) {

            amountLayout.setError(getString(R.string.error_min_amount));
            amountLayout.setErrorEnabled(true);
            focusWithKeyboard(amountInput);
            return false;
        }
        else if (("IRR".equalsIgnoreCase(currency) && Long.parseLong(amountInput.getText().toString()
                .replace(",", "").replace("٬", "")) > 100000000)
                || ("IRT".equalsIgnoreCase(currency) && Long.parseLong(amountInput.getText().toString()
                .replace(",", "").replace("٬", "")) > 10000000)
                || ("USD".equalsIgnoreCase(currency) && Long.parseLong(amountInput.getText().toString()
                .replace(",", "").replace("٬", "")) > 1000)) {

            amountLayout.setError(getString(R.string.error_max_amount));
            amountLayout.setErrorEnabled(true);
            focusWithKeyboard(amountInput);
            return false;
        }

        amountLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Under PayGapFragment or SendMoneyFragment the card is not checked at all, and any old error
     * is cleared.
     */
    final boolean validateCard() {

        if (getParentFragment() instanceof PayGapFragment || getParentFragment() instanceof SendMoneyFragment) {
            cardLayout.setErrorEnabled(false);

            return true;
        }
        else if (cardInput.getText().toString().trim().isEmpty()) {

            cardLayout.setError(getString(R.string.enter_card_number));
            cardLayout.setErrorEnabled(true);
            focusWithKeyboard(cardInput);
            return false;
        }
        else if (cardInput.getText().length() < 5) {

            cardLayout.setError(getString(R.string.card_length));
            cardLayout.setErrorEnabled(true);
            focusWithKeyboard(cardInput);
            return false;
        }

        cardLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * A negative value such as "-5" parses here and is then rejected by the minimum check.
     */
    private static boolean isParsableAmount(String text) {
        try {
            Long.parseLong(text.replace(",", "").replace("٬", ""));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The keyboard state is set only if the view actually takes focus.
     */
    private void focusWithKeyboard(View view) {

        if (view.requestFocus())
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
