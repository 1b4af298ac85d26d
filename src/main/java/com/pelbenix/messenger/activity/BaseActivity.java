/*
 * Common base for the app's activities. On creation it sets the theme, colors the status bar and
 * installs the subclass's content view, then reads stored preferences and may open a maintenance
 * screen or a forced-update screen. Subclasses supply their layout either as a resource id from
 * getLayoutResId or, when that returns 0, as a view from getContentView. Colors picked in a
 * ColorChooserDialog are forwarded as a ColorSelectedEvent posted through SmsApp.getImageLoader().
 * The fragment helpers below wrap support FragmentManager transactions, and onPause dismisses the
 * shared AppUtils.dialog.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.LayoutParamsFactory;
import unnamed.ColorSelectedEvent;
import unnamed.ThemeManager;
import unnamed.AppUtils;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.Preferences;

/**
 * Base activity providing fragment navigation helpers
 * and color chooser callbacks.
 */
public abstract class BaseActivity extends AppCompatActivity implements ColorChooserDialog.ColorCallback {

  static {
    // Runs once when the class loads, before any subclass instance exists. It enables AppCompat's
    // vector-from-resources support for every activity built on this class.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    new StringBuilder("onNewIntent: ").append(getClass().getSimpleName());
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The theme is set before super.onCreate so that it applies to the window and to every view
    // inflated afterwards.
    setTheme(2131820576);
    // setStatusBarColor needs API 21. It only takes effect when the window draws system bar
    // backgrounds and is not translucent, which the two flag calls arrange.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(ThemeManager.getColor("primaryDarkColor"));
    }

    super.onCreate(savedInstanceState);
    // Runs on every activity creation, after super.onCreate and before the content view is set.
    SmsApp.getInstance().postInitApplication();
    // A nonzero layout id takes precedence. With 0, the view from getContentView() is added
    // instead, using layout params from LayoutParamsFactory.create(-1, -1.0F).
    if (0 != getLayoutResId()) {
      setContentView(getLayoutResId());
    }else setContentView(getContentView(), LayoutParamsFactory.create(-1, -1.0F));

    // Below API 20 this repeats the call made in the static initializer.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    new StringBuilder("onCreate: ").append(getClass().getSimpleName());
    System.out.println("print onCreate: " + getClass().getSimpleName());
    // appName ends up holding the simple name of the most recently created activity. debugMessages
    // gains one entry per creation and is never trimmed here.
    SmsApp.appName = getClass().getSimpleName();
    SmsApp.debugMessages.add(getClass().getSimpleName());

    Preferences.getInstance();
    // Maintenance mode takes precedence: while IsMaintenance is true, the downloadId check in the
    // else branch is skipped.
    if (Preferences.getBoolean("IsMaintenance", false))
    {
        Preferences.getInstance();
        // The maintenance screen opens only when a non-empty PROPERTY_TOKEN is stored; otherwise
        // nothing happens.
        if (!TextUtils.isEmpty(Preferences.getString("PROPERTY_TOKEN", "")))
        {
            Intent i = new Intent(this, MaintenanceActivity.class);
            // The launch goes through the application context rather than this activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for that.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SmsApp.appContext.startActivity(i);
        }
    }
    else
    {
        Preferences.getInstance();
        // A stored downloadId above 0 opens ForceUpdateActivity on top of this one. ForceUpdateUrl
        // is passed as its url extra, or an empty string if it is unset.
        if (Preferences.getLong("downloadId", 0L) > 0L)
        {
            Intent i = new Intent(this, ForceUpdateActivity.class);
            Preferences.getInstance();
            i.putExtra("url", Preferences.getString("ForceUpdateUrl", ""));
            startActivity(i);
        }
    }

    new StringBuilder().append(getClass().getSimpleName()).append(" onCreate");
  }

  @Override
  public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
    // The dialog's tag travels with the color, so receivers of the event can tell which chooser
    // produced it.
    ColorSelectedEvent ac = new ColorSelectedEvent(dialog.tag(), selectedColor);

    SmsApp.getImageLoader().post(ac);
  }

  @Override
  public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    new StringBuilder("attachBaseContext: ").append(getClass().getSimpleName());
    // Every activity runs on the context returned by CalligraphyContextWrapper.wrap, not the raw base context.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  public void onStop() {
    new StringBuilder("onStop: ").append(getClass().getSimpleName());
    super.onStop();
  }

  @Override
  public void onStart() {
    new StringBuilder("onStart: ").append(getClass().getSimpleName());
    super.onStart();
    new StringBuilder().append(getClass().getSimpleName()).append(" onStart");
  }

  @Override
  public void onResume() {
    super.onResume();
    new StringBuilder("onResume: ").append(getClass().getSimpleName());
    System.out.println("print onResume: " + getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    new StringBuilder("onPause: ").append(getClass().getSimpleName());
    System.out.println("print onPause: " + getClass().getSimpleName());
    try {
      // AppUtils.dialog is static state shared by all activities. It is dismissed and nulled
      // before super.onPause, and any exception from dismiss is printed and ignored so that
      // super.onPause still runs.
      if (AppUtils.dialog != null) {
        AppUtils.dialog.dismiss();
        AppUtils.dialog = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } 

    super.onPause();
    new StringBuilder().append(getClass().getSimpleName()).append(" onPause");
  }

  @Override
  protected void onRestart() {
    new StringBuilder("onRestart: ").append(getClass().getSimpleName());
    super.onRestart();
    new StringBuilder().append(getClass().getSimpleName()).append(" onRestart");
  }

  @Override
  public void onDestroy() {
    new StringBuilder("onDestroy: ").append(getClass().getSimpleName());
    super.onDestroy();
    new StringBuilder().append(getClass().getSimpleName()).append(" onDestroy");
  }

  /**
   * replace new fragment on top of previous fragment
   *
   * @param containerId id of container to place fragment
   * @param fragment    fragment to be placed
   * @param tag         will be used for when fragment has to be finding
   */
  public final void replaceFragment(@IdRes int containerId, @NonNull Fragment fragment, @NonNull String tag) {
    // Each call adds a back stack entry named by tag, so back returns to the replaced fragment.
    // commitAllowingStateLoss lets this run even after the state is saved, but the change may then
    // be lost on restore.
    getSupportFragmentManager()
            .beginTransaction()
            .replace(containerId, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss();
  }


  /**
   * Same replace with no back stack entry, so back does not bring the replaced fragment back.
   */
  public final void replaceFragmentNoBackStack(@IdRes int containerId, @NonNull Fragment fragment, @NonNull String tag) {
    getSupportFragmentManager()
            .beginTransaction()
            .replace(containerId, fragment, tag)
            .commitAllowingStateLoss();
  }

  /**
   * replace new fragment on top of previous fragment
   *
   * @param fragment      fragment to be placed
   * @param tag           will be used for when fragment has to be finding
   * @param backStackName name of the back stack entry, may be null
   */
  public final void replaceFragmentWithAnimation(@NonNull Fragment fragment, @NonNull String tag, @Nullable String backStackName) {
    // Always targets the shell's container, composeFrame. A null backStackName still adds an unnamed back stack entry.
    getSupportFragmentManager()
            .beginTransaction()
            .setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008)
            .replace(R.id.composeFrame, fragment, tag)
            .addToBackStack(backStackName)
            .commitAllowingStateLoss();
  }

  /**
   * @param fragment the fragment you want to remove
   */
  public final void removeFragment(Fragment fragment) {
    // The view is hidden and the menu turned off at once, because commit only schedules the
    // removal. Any exception, including one from committing after the state is saved, is logged
    // and swallowed.
    try {
      if (fragment.getView() != null)
        fragment.getView().setVisibility(View.GONE);
      fragment.setHasOptionsMenu(false);
      fragment.setMenuVisibility(false);
      getSupportFragmentManager().beginTransaction().hide(fragment).remove(fragment).commit();
    } catch (Exception e) {
      AppUtils.logError(BaseActivity.class, "removeFragment");
    }
  }

  /**
   * Return 0 to make onCreate use getContentView() instead.
   */
  protected abstract int getLayoutResId();

  protected abstract View getContentView();
}
