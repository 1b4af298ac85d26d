/*
 * Walks the send-money wizard from the pay menu against the test server. Page 0 takes a username;
 * Next looks it up and stores the payee's id on the wizard. Page 1 takes the amount, and a decimal
 * value keeps the wizard on that page with an error. Page 2 confirms; Next there makes the invoice
 * on the server and opens the payment page as a browser intent, which is inspected for its query
 * and headers.
 */
package com.pelbenix.messenger.tosan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ServerTest.tap;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallsSession;
import unnamed.UsernameFragment;

/**
 * Send money from the pay menu: the username is looked up (detect_identifier), the amount taken, an invoice made on
 * the server and, with a web token, the payment page opened in the browser; the stand-in never marks it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMoneyTest {
    @Test
    public void usernameAmountInvoiceThenPaymentPage() throws Exception {
        CallsSession session = new CallsSession();
        // The payee must exist before the lookup, registered under the username typed on page 0.
        JSONObject payee = CallsSession.register("09120000042", "payee_user");
        MainActivity activity = session.signIn("09120000041");
        SendMoneyFragment wizard = session.tapPayMenu(R.id.send_money, SendMoneyFragment.TAG);
        // Page views are created lazily, so the test waits for page 0's view before typing.
        CallsSession.await(() -> wizard.fragments.get(0).getView() != null);

        ((UsernameFragment) wizard.fragments.get(0)).usernameInput.setText("payee_user");
        // Next on page 0 starts the lookup, which finishes asynchronously, hence the wait on both
        // the page index and the next page's view.
        tap(wizard.mNextPage);
        CallsSession.await(() -> wizard.mPager.getCurrentItem() == 1 && wizard.fragments.get(1).getView() != null);
        // The wizard keeps the payee's numeric id as a string.
        assertEquals(String.valueOf(payee.getInt("userId")), wizard.userId);
        EditText amount = wizard.fragments.get(1).getView().findViewById(R.id.money_input);
        amount.setText("12.5"); // a decimal amount is refused under its field
        tap(wizard.mNextPage);
        // The error sits on the layout around the amount field, and the pager does not move.
        assertEquals(activity.getString(R.string.error_amount), ((TextInputLayout) wizard.fragments.get(1).getView().findViewById(R.id.amount_layout)).getError().toString());
        assertEquals(1, wizard.mPager.getCurrentItem());
        // A whole number passes the check and moves the wizard to page 2.
        amount.setText("1000");
        tap(wizard.mNextPage);
        CallsSession.await(() -> wizard.mPager.getCurrentItem() == 2);
        // This Next makes the invoice over the network, so the browser intent only appears later
        // and is polled with peek, which leaves it queued for the read below.
        tap(wizard.mNextPage);

        CallsSession.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        Uri page = browser.getData();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The page url must carry the section, a non-empty invoice id and a non-empty sign.
        assertEquals("gap_app", page.getQueryParameter("section"));
        assertFalse(page.getQueryParameter("invoice_id").isEmpty());
        assertFalse(page.getQueryParameter("sign").isEmpty());
        // The token travels as an X-Token header in the browser's extra headers bundle, not in the
        // url.
        assertFalse(browser.getBundleExtra(Browser.EXTRA_HEADERS).getString("X-Token").isEmpty());
    }
}
