/*
 * Builds the rows of the navigation drawer from a list of DrawerMenuItem entries and dispatches
 * taps on them to the hosting MainActivity. Each row is a FrameLayout holding an icon, a title and
 * a switch, and the switch is shown only on the row with the theme item's id. Switch changes go to
 * ThemeSwitchListener, and the wallet item's token request goes to WalletTokenCallback; both reach
 * back into this adapter's items and activity. After a tap the drawer is closed unless the app is
 * in mode one or the tap was on the theme row, which the themeToggled flag carries from the switch
 * case to the final check.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.FavoriteGroupFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.SettingsFragment;
import com.pelbenix.messenger.activity.WalletActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

import java.util.ArrayList;

/**
 * Drawer list adapter
 */
public final class DrawerMenuAdapter extends BaseAdapter {
    /**
     * Shared with ThemeSwitchListener, which looks up the item by its position to check the id.
     */
    final ArrayList<DrawerMenuItem> items;
    /**
     * Also read by WalletTokenCallback to open the browser and by ThemeSwitchListener to restart
     * after a theme change.
     */
    MainActivity activity;
    /**
     * Carries the theme-row case of onItemClick down to the drawer-closing check in the same call;
     * it is false again once that call returns.
     */
    private boolean themeToggled = false;

    public DrawerMenuAdapter(Activity activity, ArrayList<DrawerMenuItem> arrayList) {
        // The cast means the Activity passed in must be a MainActivity, or construction fails with
        // ClassCastException.
        this.activity = (MainActivity) activity;
        this.items = arrayList;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    @SuppressLint({"InflateParams", "RtlHardcoded"})
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        View row = null;
        // A row is built for each position, as a recycled row would keep the icon, title, switch
        // and click handler of the position it was built for.
        if (row == null) {
            row = new FrameLayout(activity);
            // Full width (-1 is MATCH_PARENT) and a fixed 48dp height for every row.
            row.setLayoutParams(new AbsListView.LayoutParams(-1, AppUtils.dp(48.0f)));
            // The icon's gravity is LEFT (3) for Persian and RIGHT (5) otherwise, combined with
            // CENTER_VERTICAL (16).
            final ImageView cell = new ImageView(activity);
            ((FrameLayout) row).addView(cell, LayoutParamsFactory.create(24, 24.0f, ((SmsApp.isPersianLanguage ? 3 : 5) | 16), 16.0f, 0, 16, 0));
            final TextView textView = new TextView(activity);
            textView.setTextColor(ThemeManager.getColor("listTitle"));
            textView.setTextSize(1, 14.0f);
            textView.setTypeface(SmsApp.lightFont);
            // Title text is aligned to the same side as the icon.
            textView.setGravity(SmsApp.isPersianLanguage ? 3 : 5);
            ((FrameLayout) row).addView(textView, LayoutParamsFactory.create(-1, -2.0f, ((SmsApp.isPersianLanguage ? 3 : 5) | 16), SmsApp.isPersianLanguage ? 55 : 0, 0, SmsApp.isPersianLanguage ? 0 : 55, 0));
            // The switch's gravity uses the negated language test, so it sits on the side opposite
            // the icon.
            final Switch themeSwitch = new Switch(activity);
            themeSwitch.applyStyle(2131820937);
            // Checked when the current theme is the second entry of ThemeManager.themes, the same
            // entry ThemeSwitchListener applies when the switch is turned on.
            themeSwitch.setChecked(ThemeManager.themes.indexOf(ThemeManager.getCurrentTheme()) == 1);
            // Every row builds a switch, but only the row with the theme item's id shows it; on
            // all other rows it stays GONE.
            themeSwitch.setVisibility(this.items.get(position).id == 2131296734 ? View.VISIBLE : View.GONE);
            ((FrameLayout) row).addView(themeSwitch, LayoutParamsFactory.create(-2, -2.0f, ((!SmsApp.isPersianLanguage ? 3 : 5) | 16), SmsApp.isPersianLanguage ? 0 : 16, 0, SmsApp.isPersianLanguage ? 16 : 0, 0));
            // The listener is bound to this row's position and ignores changes on rows whose item
            // id is not the theme one.
            themeSwitch.setOnCheckedChangeListener(new ThemeSwitchListener(this, position));
            // position is final, so the lambda captures the row this view was built for.
            row.setOnClickListener(view1 -> onItemClick(position, view1));
            cell.setImageResource(this.items.get(position).icon);
            textView.setText(this.items.get(position).title);
            // SRC_IN tints only the icon's opaque pixels with the theme icon color, so the icon
            // keeps its shape.
            cell.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
            textView.setTextColor(ThemeManager.getColor("listTitle"));
        }
        return row;
    }

    /**
     * Handles a click on the drawer row at the given position.
     */
    private void onItemClick(int position, View view) {
        // Each case handles one menu id; the shared tail after the switch then decides whether to
        // close the drawer.
        switch (this.items.get(position).id) {
            case 2131296727:
                this.activity.openComposeDelayed(new ChatOpenRequest(22117572L, 0, false, 0L));
                break;
            case 2131296728:
                SmsApp.getImageLoader().post(new ChatOpenRequest(0L, ContactController.getInstance().getMyContact().userId, false, 0L));
                break;
            case 2131296729:
                // With autoUpdateEnabled set, this item opens ComposeHostFragment flagged as
                // opened from the drawer; otherwise it opens AboutFragment.
                if (AppSettings.getInstance().autoUpdateEnabled) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_OPENED_FROM_DRAWER", true);
                    this.activity.replaceFragmentWithAnimation(ComposeHostFragment.newInstance(bundle), ComposeHostFragment.TAG, ComposeHostFragment.TAG);
                } else {
                    this.activity.replaceFragmentWithAnimation(AboutFragment.newInstance(), AboutFragment.class.getSimpleName(), AboutFragment.class.getSimpleName());
                }
                break;
            case 2131296730:
                // A direct transaction with four custom animations; commitAllowingStateLoss lets
                // it run even after the activity's state has been saved.
                this.activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008).replace(2131296620, PayMenuFragment.newInstance(), PayMenuFragment.class.getSimpleName()).addToBackStack(PayMenuFragment.class.getSimpleName()).commitAllowingStateLoss();
                break;
            case 2131296731:
                this.activity.replaceFragment(2131296620, new FavoriteGroupFragment(), FavoriteGroupFragment.TAG);
                break;
            case 2131296732:
                AppUtils.openStorePage(this.activity);
                break;
            case 2131296734:
                // Keeps the drawer open after this tap only; the flag is cleared once read below.
                this.themeToggled = true;
                break;
            case 2131296735:
                Bundle scannerArgs = new Bundle();
                scannerArgs.putString("SCAN_MODE", "QR_CODE_MODE");
                scannerArgs.putString("PROMPT_MESSAGE", "type your prompt message");
                scannerArgs.putInt("REQUEST_CODE", 114);
                this.activity.openScanner(scannerArgs);
                break;
            case 2131296736:
                // Without a network the list is not opened and a toast is shown instead; the two
                // chat-list cases differ only in the flag passed to openChatList.
                if (AppUtils.isNetworkAvailable()) {
                    this.activity.openChatList(false);
                    break;
                } else {
                    AppUtils.showToast(2131756220);
                    break;
                }
            case 2131296737:
                this.activity.replaceFragmentWithAnimation(SettingsFragment.newInstance(), SettingsFragment.TAG, SettingsFragment.TAG);
                break;
            case 2131296738:
                if (AppUtils.isNetworkAvailable()) {
                    this.activity.openChatList(true);
                    break;
                } else {
                    AppUtils.showToast(2131756220);
                    break;
                }
            case 2131296739:
                SmsApp.getImageLoader().post(new ChatOpenRequest(0L, 3, false, 0L));
                break;
            case 2131296740:
                Preferences.init();
                String str3 = Preferences.getString("method_wallet", "");
                // The in-app WalletActivity is used only for the flavor named here, when the
                // stored wallet method is empty or not the forcing value, and when the activity is
                // available. In every other case a web token is fetched and WalletTokenCallback
                // opens the wallet in a browser.
                if ("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor) && (TextUtils.isEmpty(str3) || !str3.equalsIgnoreCase("mihanpayment_force")) && WalletActivity.isAvailable()) {
                    this.activity.startActivity(new Intent(this.activity, WalletActivity.class));
                    break;
                } else {
                    // The progress dialog is handed to the callback, which dismisses it on either
                    // success or error.
                    MaterialDialog show = AppUtils.createProgressDialog(this.activity, 2131755645).show();
                    new HttpClient().request(ApiConfig.baseUrl + "/user/getWebToken.json", 0, new WalletTokenCallback(this, show));
                    break;
                }
            default:
                break;
        }
        // The drawer closes only when there is an activity, the app is not in mode one, and this
        // tap was not on the theme row.
        if (this.activity != null && !AppMode.isModeOne() && !this.themeToggled) {
            this.activity.postToggleDrawer();
        }
        // Reset unconditionally, so the next tap starts with the flag cleared whichever case ran.
        this.themeToggled = false;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }
}
