package com.pelbenix.messenger.tosan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ServerTest.scrollTo;
import static unnamed.ServerTest.tap;

import android.widget.EditText;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallsSession;
import unnamed.PhoneNumberFragment;

/**
 * Electronic pay from the pay menu: a refused phone number shows its error; the payee's username is looked up (detect_identifier), the amount taken, and after
 * the review (a step back to the amount and on again, by the wizard's buttons) the invoice is made on the server (createInvoice, payInvoice), which leads to the last page; the toolbar's back leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectronicBankingTest {
    @Test
    public void usernameAmountReviewThenInvoice() throws Exception {
        CallsSession session = new CallsSession();
        JSONObject payee = CallsSession.register("09120000152", "ebank_payee");
        MainActivity activity = session.signIn("09120000151");
        ElectronicBankingFragment wizard = session.tapPayMenu(R.id.electronic_pay, ElectronicBankingFragment.TAG);
        CallsSession.await(() -> wizard.pages.get(0).getView() != null);

        PhoneNumberFragment recipient = (PhoneNumberFragment) wizard.pages.get(0);
        tap(recipient.phoneSection.getHeaderLayout()); // a refused number says so under its field
        recipient.phoneInput.setText("123");
        tap(wizard.mNextPage);
        TextView error = (TextView) recipient.phoneInput.getChildAt(0); // the field's support line, its first child
        assertEquals(activity.getString(R.string.banking_phone_invalid), error.getText().toString());
        assertTrue(error.isShown());
        scrollTo(recipient.recipientSection.getHeaderLayout()); // below the open phone section
        tap(recipient.recipientSection.getHeaderLayout());
        recipient.recipientInput.setText("ebank_payee");
        tap(wizard.mNextPage);
        CallsSession.await(() -> wizard.mPager.getCurrentItem() == 1 && wizard.pages.get(1).getView() != null);
        assertEquals(String.valueOf(payee.getInt("userId")), wizard.userId);
        ((EditText) wizard.pages.get(1).getView().findViewById(R.id.money_input)).setText("1000");
        ((EditText) wizard.pages.get(1).getView().findViewById(R.id.card_input)).setText("invoice 42");
        tap(wizard.mNextPage);
        CallsSession.await(() -> wizard.mPager.getCurrentItem() == 2);
        tap(wizard.mBeforePage); // back to the amount, and on to the review again
        CallsSession.await(() -> wizard.mPager.getCurrentItem() == 1);
        tap(wizard.mNextPage);
        CallsSession.await(() -> wizard.mPager.getCurrentItem() == 2);
        tap(wizard.mNextPage);

        CallsSession.await(() -> wizard.mPager.getCurrentItem() == 3);
        assertEquals(activity.getString(R.string.complete_transaction_end), wizard.mNextPage.getText().toString());
        tap(wizard.iv_toolbar_back); // the toolbar's back leaves the wizard
        CallsSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag(ElectronicBankingFragment.TAG) == null);
    }
}
