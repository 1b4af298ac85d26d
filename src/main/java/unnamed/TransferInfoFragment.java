/*
 * Shows a read-only summary card of a money transfer inside one of three parent fragment types.
 * onAttach keeps the host Activity. onCreateView inflates the layout, stores the views, colors
 * them from ThemeManager keys and then calls populateFromParent, which needs those views already
 * bound. populateFromParent checks the parent's type and copies its public fields (recipient,
 * amount with a currency label, note, avatar) into the views. A parent of any other type leaves
 * the layout as inflated.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tosan.ElectronicBankingFragment;
import com.pelbenix.messenger.tosan.PayGapFragment;
import com.pelbenix.messenger.tosan.SendMoneyFragment;

/**
 * Holds no transfer data of its own; everything shown is read from the parent fragment when
 * populateFromParent runs. Fields are only written when the parent's value is present, so a later
 * call with an empty value keeps the earlier text.
 */
public final class TransferInfoFragment extends BaseFragment {
    private Activity activity;
    private View divider;
    private TextView headerView;
    private TextView statusView;
    private TextView amountView;
    private TextView noteView;
    private TextView usernameView;
    private SimpleDraweeView avatarView;

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View v = inflater.inflate(R.layout.bank_transfer_info_fragment, container, false);

        usernameView = v.findViewById(R.id.usernameView);
        amountView = v.findViewById(R.id.amountView);
        // Of all the views, only the amount uses the digit font.
        amountView.setTypeface(SmsApp.digitRegularFont);

        noteView = v.findViewById(R.id.noteView);
        divider = v.findViewById(R.id.middle_line);
        CardView header = v.findViewById(R.id.header);

        CardView nameCard = v.findViewById(R.id.amount_container);
        CardView amountCard = v.findViewById(R.id.amount_head);

        headerView = v.findViewById(R.id.headerView);
        avatarView = v.findViewById(R.id.avatarView);
        statusView = v.findViewById(R.id.status);

        TextView h1 = v.findViewById(R.id.name_header);
        TextView h2 = v.findViewById(R.id.description_header);

        // Colors are read once here by key; nothing in this class reapplies them later.
        headerView.setTextColor(ThemeManager.getColor("cardviewText"));
        headerView.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        header.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        statusView.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        statusView.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        usernameView.setTextColor(ThemeManager.getColor("cardviewText"));
        nameCard.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        h1.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        h1.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        amountView.setTextColor(ThemeManager.getColor("cardviewText"));
        amountCard.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        h2.setTextColor(ThemeManager.getColor("cardviewHeaderText"));
        h2.setBackgroundColor(ThemeManager.getColor("cardviewHeaderBackground"));
        noteView.setTextColor(ThemeManager.getColor("cardviewText"));

        // Must follow the findViewById calls, since populateFromParent writes to these fields.
        populateFromParent();
        return v;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null for a non-Activity context; the ElectronicBankingFragment branch
        // reads its status strings through it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public final void populateFromParent() {
        // Each branch reads the parent's public fields directly, so renaming any of them in the
        // parent breaks this method.
        if (this.getParentFragment() instanceof SendMoneyFragment) {
            // Only the send-money branch hides the middle divider and sets a header text; the
            // other branches keep the layout's defaults for both.
            divider.setVisibility(View.GONE);
            headerView.setText(getString(R.string.money_send_to));
            // TextUtils.isEmpty is true for null and for an empty string, so a missing number
            // leaves the layout's text in place; otherwise it is shown with an @ prefix.
            if (!TextUtils.isEmpty(((SendMoneyFragment) getParentFragment()).pendingNumber)) {
                usernameView.setText("@" + ((SendMoneyFragment) getParentFragment()).pendingNumber);
            }
            if (!TextUtils.isEmpty(((SendMoneyFragment) getParentFragment()).amount)) {
                String c = "";
                // Maps the currency code to a label. A code other than IRT, IRR or USD leaves c
                // empty, so "5000" shows as "5000 " with a trailing space; IRR gives "5000 "
                // followed by the riyal label.
                switch (((SendMoneyFragment) getParentFragment()).currency) {
                    case "IRT": {
                        c = SmsApp.appContext.getString(R.string.money_currency_IRT);

                        break;
                    }
                    case "IRR": {
                        c = SmsApp.appContext.getString(R.string.money_currency_riyal);

                        break;
                    }
                    case "USD": {
                        c = SmsApp.appContext.getString(R.string.money_currency_dollar);

                        break;
                    }
                }
                amountView.setText(((SendMoneyFragment) getParentFragment())
                        .amount.concat(" ").concat(c));
            }
            if (!TextUtils.isEmpty(((SendMoneyFragment) getParentFragment()).description)) {
                noteView.setText(((SendMoneyFragment) getParentFragment()).description);
            }
            if (((SendMoneyFragment) getParentFragment()).avatars.size() > 0) {
                // Element 0 of avatars becomes the caller context and element 1 the image URI; the
                // image gets a white border of AppUtils.dp(2f).
                new ImageRequestBuilder()
                        .setCallerContext(((SendMoneyFragment) getParentFragment()).avatars.get(0))
                        .setUri(((SendMoneyFragment) getParentFragment()).avatars.get(1))
                        .setHierarchy(new HierarchyBuilder()
                                .setBorder(Color.WHITE, AppUtils.dp(2f)))
                        .into(avatarView);
            }
        } else if (this.getParentFragment() instanceof ElectronicBankingFragment) {
            // In number mode, endpointUrl is shown with an @ prefix and the status reads unknown.
            // Otherwise mobile is shown as is, without an empty check, and the status reads
            // verified.
            if (((ElectronicBankingFragment) getParentFragment()).isNumberMode) {
                if (!TextUtils.isEmpty(((ElectronicBankingFragment) getParentFragment()).endpointUrl)) {
                    usernameView.setText("@" + ((ElectronicBankingFragment) getParentFragment()).endpointUrl);
                }
                // activity.getText depends on onAttach having received an Activity.
                statusView.setText(activity.getText(R.string.ebanking_status_unknown));
            } else {
                usernameView.setText(((ElectronicBankingFragment) getParentFragment()).mobile);
                statusView.setText(activity.getText(R.string.ebanking_status_verified));
            }
            if (!TextUtils.isEmpty(((ElectronicBankingFragment) getParentFragment()).amount)) {
                String c = "";
                switch (((ElectronicBankingFragment) getParentFragment()).currency) {
                    case "IRT": {
                        c = SmsApp.appContext.getString(R.string.money_currency_IRT);

                        break;
                    }
                    case "IRR": {
                        c = SmsApp.appContext.getString(R.string.money_currency_riyal);

                        break;
                    }
                    case "USD": {
                        c = SmsApp.appContext.getString(R.string.money_currency_dollar);

                        break;
                    }
                }
                amountView.setText(((ElectronicBankingFragment) getParentFragment())
                        .amount.concat(" ").concat(c));
            }
            if (!TextUtils.isEmpty(((ElectronicBankingFragment) getParentFragment()).description)) {
                noteView.setText(((ElectronicBankingFragment) getParentFragment()).description);
            }
            // Same avatar handling as the send-money branch, read from avatarUrls.
            if (((ElectronicBankingFragment) getParentFragment()).avatarUrls.size() > 0) {
                new ImageRequestBuilder()
                        .setCallerContext(((ElectronicBankingFragment) getParentFragment()).avatarUrls.get(0))
                        .setUri(((ElectronicBankingFragment) getParentFragment()).avatarUrls.get(1))
                        .setHierarchy(new HierarchyBuilder()
                                .setBorder(Color.WHITE, AppUtils.dp(2f)))
                        .into(avatarView);
            }
        } else if (this.getParentFragment() instanceof PayGapFragment) {
            // This branch shows userName with an @ prefix and, unlike the electronic-banking
            // branch, never sets the status text.
            if (!TextUtils.isEmpty(((PayGapFragment) getParentFragment()).userName)) {
                usernameView.setText("@" + ((PayGapFragment) getParentFragment()).userName);
            }
            if (!TextUtils.isEmpty(((PayGapFragment) getParentFragment()).amount)) {
                String c = "";
                switch (((PayGapFragment) getParentFragment()).currency) {
                    case "IRT": {
                        c = SmsApp.appContext.getString(R.string.money_currency_IRT);

                        break;
                    }
                    case "IRR": {
                        c = SmsApp.appContext.getString(R.string.money_currency_riyal);

                        break;
                    }
                    case "USD": {
                        c = SmsApp.appContext.getString(R.string.money_currency_dollar);

                        break;
                    }
                }
                amountView.setText(((PayGapFragment) getParentFragment())
                        .amount.concat(" ").concat(c));
            }
            if (!TextUtils.isEmpty(((PayGapFragment) getParentFragment()).description)) {
                noteView.setText(((PayGapFragment) getParentFragment()).description);
            }
            // avatars follows the same index 0 / index 1 split as the other branches.
            if (((PayGapFragment) getParentFragment()).avatars.size() > 0) {
                new ImageRequestBuilder()
                        .setCallerContext(((PayGapFragment) getParentFragment()).avatars.get(0))
                        .setUri(((PayGapFragment) getParentFragment()).avatars.get(1))
                        .setHierarchy(new HierarchyBuilder()
                                .setBorder(Color.WHITE, AppUtils.dp(2f)))
                        .into(avatarView);
            }
        }
    }
}
