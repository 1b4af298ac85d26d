/*
 * Runs the app's main screen. onCreate first sends unregistered or unnamed users elsewhere, and
 * leaves at once if a forced update is already downloaded. It then builds one of three layouts in
 * code, chosen by AppMode: mode one has a bottom-navigation pager, mode zero has a drawer with a
 * tab pager, and mode two has a drawer over a single conversation list. Screens opened later
 * (chats, forward, settings, details, player) are fragments placed into one shared container;
 * handleIntent routes launch and new intents into them, and onBackPressed hands the back key to
 * whichever known fragment is present. The activity registers with the event bus from
 * SmsApp.getImageLoader() in onCreate and unregisters in onDestroy; its @Subscribe methods redraw
 * the connection logo, unread badges and a mini playback bar, and open chats, contact pages and
 * URLs.
 */
package com.pelbenix.messenger.activity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.Fragment.CreateNewMessageFragment;
import com.pelbenix.messenger.Fragment.DorsaMarketFragment;
import com.pelbenix.messenger.Fragment.PrivacyFragment;
import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.DownloadService;
import com.pelbenix.messenger.view.MainViewPager;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;
import com.tylersuehr.chips.ChipsInputLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import unnamed.ChatSearchFragment;
import unnamed.DialPadFragment;
import unnamed.LinphoneManager;
import unnamed.CallLog;
import unnamed.DetailsFragment;
import unnamed.MarketListFragment;
import unnamed.CategoryFragment;
import unnamed.ServiceListFragment;
import unnamed.AppLockDialogFragment;
import unnamed.ComposeHostFragment;
import unnamed.ContactListFragment;
import unnamed.ConversationListFragment;
import unnamed.EncryptionFragment;
import unnamed.MediaExplorerFragment;
import unnamed.NavigationDrawerFragment;
import unnamed.ContactDetailsFragment;
import unnamed.DrawerMenuAdapter;
import unnamed.ApiConfig;
import unnamed.AppMode;
import unnamed.AppForegroundWatcher;
import unnamed.MainTabsAdapter;
import unnamed.AppSettings;
import unnamed.BadgeUtil;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.LinkResolver;
import unnamed.SearchController;
import unnamed.MessageManager;
import unnamed.PermissionHelper;
import unnamed.BrowserLauncher;
import unnamed.BrowserSessionCallback;
import unnamed.BrowserConnection;
import unnamed.LayoutParamsFactory;
import unnamed.GalleryPagerFragment;
import unnamed.GalleryFragment;
import unnamed.KeyboardListener;
import unnamed.SearchListener;
import unnamed.ConnectionStateEvent;
import unnamed.VoicePlayEvent;
import unnamed.MediaEvent;
import unnamed.MediaStateEvent;
import unnamed.PlaybackEvent;
import unnamed.MediaStopEvent;
import unnamed.EmptyEvent;
import unnamed.ChatOpenRequest;
import unnamed.ContactDetailRequest;
import unnamed.CallRequest;
import unnamed.SettingsUpdatedEvent;
import unnamed.BadgeCountEvent;
import unnamed.InstagramEvent;
import unnamed.UrlEvent;
import unnamed.PermissionEvent;
import unnamed.GroupParsedEvent;
import unnamed.ChatMessage;
import unnamed.DrawerMenuItem;
import unnamed.FeatureSet;
import unnamed.GroupTag;
import unnamed.MqttCommands;
import unnamed.ConnectionManager;
import unnamed.ConnectionState;
import unnamed.QrScannerFragment;
import unnamed.BrowserPackageResolver;
import unnamed.BrowserServiceConnection;
import unnamed.GroupController;
import unnamed.ChannelActionType;
import unnamed.PayMenuFragment;
import unnamed.ThemeManager;
import unnamed.EventLogger;
import unnamed.MusicController;
import unnamed.MessageDatabase;
import unnamed.AppUtils;
import unnamed.PermissionRequester;
import unnamed.PermissionGroups;
import unnamed.Preferences;
import unnamed.CellIcons;
import unnamed.HttpClient;
import unnamed.CacheDirectoryResolver;
import unnamed.VersionFooter;
import unnamed.ProfileHeader;
import unnamed.Interpolators;
import unnamed.CacheManager;
import org.greenrobot.eventbus.Subscribe;
import unnamed.Coachmark;
import unnamed.MessageDialogBuilder;
import unnamed.BaseDialog;

/**
 * Gravity throughout this class is picked as LEFT or RIGHT from SmsApp.isPersianLanguage rather
 * than START/END, so mirrored placement for Persian is done by hand; that is what this suppression
 * covers.
 */
@SuppressLint("RtlHardcoded")
public class MainActivity extends BaseActivity implements KeyboardListener, unnamed.ResultsListener {
  /**
   * Exists only in modes zero and two; in mode one it stays null, which is why onBackPressed
   * checks isModeOne before asking whether the drawer is open.
   */
  private DrawerLayout            drawerLayout;
  /**
   * Drawer menu list; its profile header and version footer are added once in onCreate, while its
   * adapter is replaced whenever setupDrawerItems rebuilds the rows.
   */
  private ListView                drawerList;
  /**
   * Transparent full-screen overlay for the first-run coachmark tour. It is created only when the
   * tour is unfinished, legacyMode is on and no chat is open, so it can be null when
   * showMainCoachmark or dismissCoachmark runs.
   */
  private LinearLayout            coachmarkLayout;
  /**
   * Feature switches from AppSettings that decide which bottom tabs and drawer rows exist;
   * loadTabDefaults reads its default flags, so it must be assigned before that call in onCreate.
   */
  private FeatureSet              tabSettings;
  /**
   * Unread-count label found inside the chats tab view in mode zero; null in the other modes, so
   * the badge helpers check it before use.
   */
  private TextView                tabBadge;
  private DrawerMenuAdapter       drawerAdapter;
  /**
   * Despite the name, this and the coachmark icon, title and action views form the mini playback
   * bar built by createBottomBar: a play/pause icon, the track title from MusicController and a
   * close button.
   */
  private FrameLayout             coachmarkBar;
  private ImageView               coachmarkIcon;
  private TextView                coachmarkTitle;
  private ImageView               coachmarkAction;
  /**
   * Tab pager adapter whose currentFragment decides what the nav button and FAB do. It is never
   * created in mode two, so the mode-two paths in onFabClick and logo_click branch off before
   * reading it.
   */
  MainTabsAdapter                 pagerAdapter;
  private CollapsingToolbarLayout collapsingToolbar;
  /**
   * Call request kept by startCall so the permission callbacks and onLocationDenied can place the
   * same call later through placeCall.
   */
  CallRequest                     incomingCall;
  /**
   * Prompt most recently built by the coachmark chain; onResume dismisses it when a chat is open
   * over the unfinished tour.
   */
  Coachmark                       coachmark;
  /**
   * Read by the secondary location flow (permission code 109 and onSecondaryLocationDenied) as the
   * voice call to place; it is public so it can be set before requestLocationSecondary runs.
   */
  public CallRequest              pendingVoiceCall;
  /**
   * Progress dialog shown while handleIntent resolves a join link; onDetectionResult dismisses it
   * if it is still showing.
   */
  private MaterialDialog          progressDialog;
  /**
   * Holder for the connection indicator in the toolbar. The first updateLogo call creates it; each
   * later call empties and refills it.
   */
  private RelativeLayout          logoContainer;
  private Toolbar                 toolbar;
  /**
   * The logo, offline label and spinner are created once and reused. updateLogo removes them from
   * logoContainer before adding them again, because a view can have only one parent.
   */
  private ImageView               logoImage;
  private ProgressBar             logoProgress;
  private ImageView               navButton;
  ImageView                       searchButton;
  private ImageView               lockButton;
  /**
   * The search bar; its isOpen flag lets onBackPressed and a tab change close search before doing
   * anything else.
   */
  MaterialSearchView              searchView;
  private TextView                noInternetText;
  Runnable                        pendingAction;
  int                             pendingCount;
  private FrameLayout             contentFrame;
  private FrameLayout             searchContainer;
  /**
   * Holds the SearchFragment while search is open. Its id is the one showSearchFragment replaces
   * into, and it starts GONE.
   */
  private FrameLayout             searchFragmentContainer;
  /**
   * Mode one only: the bottom tab bar. It is paired with bottomPager, so a tap selects a page
   * through updateBottomBarSelection.
   */
  AHBottomNavigation              bottomNavigation;
  private AHBottomNavigationViewPager bottomPager;
  private SmartTabLayout          tabLayout;
  /**
   * Mode zero only: the swipeable tab pager driven by tabLayout; null in modes one and two.
   */
  MainViewPager                   mainPager;
  private AppBarLayout            appBar;
  /**
   * Drawer modes only. hideFab and showFab check it for null, so they can be called in mode one,
   * where it is never created.
   */
  FloatingActionButton            fab;
  /**
   * Counts taps on the connection logo. It starts at 1, so before the nth tap it holds n, which
   * makes the 20th tap the one that enables debug mode.
   */
  private int                     logoTapCount   = 1;
  SearchController                appState       = new SearchController(this);
  /**
   * Set once createBottomBar has built the mini playback bar, so later calls reuse that bar
   * instead of building another.
   */
  private boolean                 coachmarkShown = false;
  /**
   * Bottom tab items assembled in onCreate in mode one, in mirrored order for Persian.
   */
  private ArrayList<AHBottomNavigationItem> tabItems      = new ArrayList<>();
  boolean                         topBarVisible  = true;
  boolean                         fabVisible     = true;
  boolean                         searchEnabled  = true;
  boolean                         drawerEnabled  = true;
  boolean                         backEnabled    = true;
  boolean                         promptEnabled  = true;
  int                             delayMs        = 500;
  /**
   * The only conversation list in mode two. onCreate installs it in its own frame, and logo_click
   * toggles pinned chats on it directly.
   */
  ConversationListFragment        chatsFragment  = new ConversationListFragment();
  /**
   * Call left waiting by placeCall when the required permissions are not yet granted.
   */
  CallRequest                     pendingCall    = null;

  /**
   * Toolbar nav button in mode one; the action depends on the page on screen. The service page
   * opens the category list (only when online, otherwise a toast), the compose host page opens
   * add-contact, the chat list schedules the new-message runnable, and chat search opens the dial
   * pad. Other pages do nothing.
   */
  private void onNavClick(final View view) {
    if (pagerAdapter.currentFragment instanceof ServiceListFragment) {
      if (AppUtils.isOnline()) {
        openServicesFragment();
      } else {
        // Same string resource that the connection indicator shows when offline.
        AppUtils.showToast(SmsApp.appContext.getString(2131756220));
      }
    } else if (pagerAdapter.currentFragment instanceof ComposeHostFragment) {
      openAddContactFragment();
    } else if (pagerAdapter.currentFragment instanceof ConversationListFragment) {
      scheduleRefresh();
    } else if (pagerAdapter.currentFragment instanceof ChatSearchFragment) {
      this.openDialPad();
    }
  }

  /**
   * Mode one's toolbar buttons; the drawer modes wire the same actions through onSearchIconClick
   * and onLockIconClick.
   */
  private void onSearchClick(final View view) {
    this.openSearch();
  }

  private void onLockClick(final View view) {
    this.toggleAppLock();
  }

  private void onDrawerClick(final View view) {
    // The drawer sits on the left for Persian and on the right otherwise, so the side passed here
    // must match the gravity given to drawerList in onCreate.
    if (!drawerLayout.isDrawerOpen(SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT)) {
      drawerLayout.openDrawer(SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT);
    }
  }

  private void onSearchIconClick(final View view) {
    openSearch();
  }

  private void onLockIconClick(final View view) {
    toggleAppLock();
  }

  /**
   * Mode two has no tab pager, so its FAB only schedules the new-message runnable. In mode zero
   * the branches mirror onNavClick and are chosen by the current page.
   */
  private void onFabClick(final View view) {
    if (AppMode.isModeTwo()) {
      scheduleRefresh();
    } else if (this.pagerAdapter.currentFragment instanceof ServiceListFragment) {
      if (AppUtils.isOnline()) {
        this.openServicesFragment();
      } else {
        AppUtils.showToast(SmsApp.appContext.getString(2131756220));
      }
    } else if (this.pagerAdapter.currentFragment instanceof ComposeHostFragment) {
      this.openAddContactFragment();
    } else if (this.pagerAdapter.currentFragment instanceof ConversationListFragment) {
      scheduleRefresh();
    } else if (this.pagerAdapter.currentFragment instanceof ChatSearchFragment) {
      this.openDialPad();
    }
  }

  /**
   * Redraws the toolbar connection indicator for a state: the logo alone when CONNECTED, an
   * offline label when NOINTERNET, and the logo with a small spinner for any other state. onCreate
   * calls it with the state ConnectionManager already holds, and each ConnectionStateEvent calls
   * it again.
   */
  private void updateLogo(final ConnectionState state) {
    if (logoContainer == null) {
      logoContainer = new RelativeLayout(this);
      // Full-width 56dp row. Mode one leaves 50dp on the right for the nav button. The drawer
      // modes put a 45dp gap on the left for Persian or a 50dp gap on the right otherwise, which
      // is the side that holds the drawer button.
      final Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, AppUtils.dp(56f));
      if (AppMode.isModeOne()) {
        layoutParams.setMargins(0, AppUtils.dp(7f), AppUtils.dp(50f), AppUtils.dp(7f));
      } else {
        layoutParams.setMargins(SmsApp.isPersianLanguage ? AppUtils.dp(45f) : 0, AppUtils.dp(9f), SmsApp.isPersianLanguage ? 0 : AppUtils.dp(50f), 9);
      }
      layoutParams.gravity = Gravity.TOP;
      toolbar.addView(logoContainer, layoutParams);
    }
    // Clearing first lets the cached views be added again below without any view being attached
    // twice.
    logoContainer.removeAllViews();
    if (state == ConnectionState.CONNECTED) {
      if (logoImage == null) {
        logoImage = new ImageView(this);
        // This fixed id is what the spinner's layout rule anchors to in the fallback branch, so
        // both places must keep the same value.
        logoImage.setId(2131296935);
        logoImage.setImageDrawable(AppUtils.getDrawable(2131231621));
        // Tapping the logo toggles pinned chats and counts toward the debug unlock in logo_click.
        logoImage.setOnClickListener(this::logo_click);
      }
      logoContainer.addView(logoImage, 0, LayoutParamsFactory.create(46));
    } else if (state == ConnectionState.NOINTERNET) {
      if (noInternetText == null) {
        noInternetText = new TextView(this);
        noInternetText.setText(2131756220);
        noInternetText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
        noInternetText.setTextColor(-1);
        noInternetText.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, getResources().getDisplayMetrics()), 1.0f);
        noInternetText.setTypeface(SmsApp.regularFont);
        noInternetText.setGravity(Gravity.CENTER);
        // Relative drawables: the icon sits on the start side for Persian and on the end side
        // otherwise.
        noInternetText.setCompoundDrawablesRelativeWithIntrinsicBounds(SmsApp.isPersianLanguage ? AppUtils.getDrawable(2131231497) : null, null, SmsApp.isPersianLanguage ? null : AppUtils.getDrawable(2131231497), null);
      }
      logoContainer.addView(noInternetText, LayoutParamsFactory.create(-2));
    } else {
      new StringBuilder("generateLogo(3)=").append(state);
      if (logoImage == null) {
        logoImage = new ImageView(this);
        logoImage.setId(2131296935);
        logoImage.setImageDrawable(AppUtils.getDrawable(2131231621));
        logoImage.setOnClickListener(this::logo_click);
      }
      logoContainer.addView(logoImage, 0, LayoutParamsFactory.create(46));
      if (logoProgress == null) {
        // Created once from the application context and tinted white (-1) with SRC_IN, so it shows
        // against the primary-coloured toolbar.
        logoProgress = new ProgressBar(this.getApplicationContext(), null, android.R.attr.progressBarStyleLarge);
        logoProgress.setIndeterminate(true);
        logoProgress.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        logoProgress.setId(2131297448);
      }
      // An 18dp square, placed by rule 0 (RelativeLayout.LEFT_OF) next to the logo id set above
      // and centred vertically by rule 15 (CENTER_VERTICAL).
      final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(18), AppUtils.dpToPx(18));
      layoutParams2.addRule(0, 2131296935);
      layoutParams2.setMargins(0, 0, 4, 0);
      layoutParams2.addRule(15);
      logoContainer.addView(logoProgress, layoutParams2);
    }
  }

  /**
   * Supplies the empty root frame. onCreate adds the whole mode-specific tree to contentFrame
   * after super.onCreate, so it relies on this having run first.
   */
  @Override
  protected final View getContentView() {
    contentFrame = new FrameLayout(this);
    contentFrame.setId(2131297561);
    return contentFrame;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The locale is applied before super.onCreate so resources resolved during base-class setup
    // already use the chosen language.
    AppUtils.applyLocale(this, this.getResources().getConfiguration());
    super.onCreate(savedInstanceState);

    // From API 26 the navigation bar takes the theme colour; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
    // needed for setNavigationBarColor to take effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      final Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setNavigationBarColor(ThemeManager.getColor("navigationBarBackground"));
      window.getDecorView().setSystemUiVisibility(-2147483632);
    }

    // When the app object is not yet initialised, it is set up and the notification service is
    // started before any settings are read.
    if (!AppUtils.isInitialized()) {
      SmsApp.getInstance();
      SmsApp.startNotificationsService();
    }
    // tabSettings must be set before loadTabDefaults, which reads its default flags.
    tabSettings = AppSettings.getInstance().featureSet;
    this.loadTabDefaults();
    Preferences.init();
    // If a forced-update APK with a higher version code than the installed one is in the cache
    // directory as <brand>.apk and is valid, this screen closes at once. Otherwise start-up
    // continues.
    if (Preferences.getInt("FORCE_DOWNLOADED_APK_VERSION_CODE", 0) > AppUtils.getVersionCode()) {
      final File cacheDirectory = CacheDirectoryResolver.getCacheDirectory(this);
      final File file = new File(cacheDirectory, AppSettings.getInstance().brand + ".apk");
      if (file.exists() && AppUtils.isValidApk(file)) {
        finish();
        return;
      }
    }
    Preferences.init();
    // Checks run in this order. Without a token the user goes to the intro, but only when no phone
    // number is stored and testMode is on; otherwise to registration. A zero user id also goes to
    // registration, and an empty nickname is logged and goes to the profile-info screen. Each
    // branch finishes this activity and returns before any layout is built.
    if (TextUtils.isEmpty(Preferences.getString("PROPERTY_TOKEN", ""))) {
      Preferences.init();
      if (TextUtils.isEmpty(Preferences.getString("PHONE_NUMBER", "")) && AppSettings.getInstance().testMode) {
        startActivity(new Intent(SmsApp.appContext, IntroActivity.class));
      } else {
        startActivity(new Intent(SmsApp.appContext, RegisterActivity.class));
      }
      finish();
      return;
    }
    if (ContactController.getInstance().getMyContact().userId == 0) {
      startActivity(new Intent(SmsApp.appContext, RegisterActivity.class));
      finish();
      return;
    }
    if (TextUtils.isEmpty(ContactController.getInstance().getMyContact().nickname)) {
      final String number = ContactController.getInstance().getMyContact().mobile;
      final String username = ContactController.getInstance().getMyContact().username;
      final String ex = "EMPTY GAP_NAME -> MainActivity ->onCreate -> number : " + number + " -> username : " + username;
      AppUtils.logException(new Exception(ex));
      final Intent intent = new Intent(SmsApp.appContext, RegUserInfoActivity.class);
      intent.putExtra("isUserExisted", false);
      startActivity(intent);
      finish();
      return;
    }
    Preferences.init();
    // isStarted is the flag checkAppLock tests. Seeding it from APP_LOCK_ENABLED makes a launch
    // with the lock enabled subject to the lock check in handleIntent and onResume.
    SmsApp.isStarted = Preferences.getBoolean("APP_LOCK_ENABLED", false);

    // Mode one tree: contentFrame > searchContainer > an inner frame holding the toolbar and the
    // page pager. The search bar, the search results frame and the bottom bar are layered on
    // searchContainer above them.
    if (AppMode.isModeOne()) {
      searchContainer = new FrameLayout(this);
      contentFrame.addView(searchContainer, LayoutParamsFactory.create(-1, -1.0f));

      final FrameLayout searchContainer2 = new FrameLayout(this);
      searchContainer.addView(searchContainer2, LayoutParamsFactory.create(-1, -1.0f));

      (toolbar = new Toolbar(this)).setPadding(0, 0, 0, 0);
      toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
      toolbar.setContentInsetEndWithActions(0);
      toolbar.setContentInsetsAbsolute(0, 0);
      toolbar.setContentInsetsRelative(0, 0);
      toolbar.setContentInsetStartWithNavigation(0);
      // The toolbar is pinned to the top (48 is Gravity.TOP) at 56dp, the same height the pager
      // keeps free as its top margin.
      searchContainer2.addView(toolbar, LayoutParamsFactory.create(-1, 56.0f, 48, 0.0f, 0.0f, 0.0f, 0.0f));

      (navButton = new ImageView(this)).setClickable(true);
      navButton.setPadding(AppUtils.dp(4f), AppUtils.dp(4f), AppUtils.dp(4f), AppUtils.dp(4f));
      navButton.setImageResource(2131231310);
      navButton.setOnClickListener(this::onNavClick);
      final Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(AppUtils.dp(34f), AppUtils.dp(34f));
      // Gravity 53 is TOP|RIGHT and the later 51 is TOP|LEFT, so in mode one the nav button sits
      // top-right and the search and lock buttons top-left whatever the language.
      layoutParams.gravity = 53;
      layoutParams.setMargins(AppUtils.dp(5f), AppUtils.dp(11f), AppUtils.dp(5f), AppUtils.dp(11f));
      toolbar.addView(navButton, layoutParams);

      (searchButton = new ImageView(this)).setClickable(true);
      searchButton.setPadding(AppUtils.dp(8f), AppUtils.dp(8f), AppUtils.dp(8f), AppUtils.dp(8f));
      searchButton.setImageResource(2131231577);
      searchButton.setOnClickListener(this::onSearchClick);
      final Toolbar.LayoutParams layoutParams2 = new Toolbar.LayoutParams(AppUtils.dp(34f), AppUtils.dp(34f));
      layoutParams2.gravity = 51;
      layoutParams2.setMargins(AppUtils.dp(5f), AppUtils.dp(11f), AppUtils.dp(5f), AppUtils.dp(11f));
      toolbar.addView(searchButton, layoutParams2);

      lockButton = new ImageView(this);
      AppUtils.setSelectorBackground(lockButton);
      lockButton.setClickable(true);
      lockButton.setPadding(AppUtils.dp(6f), AppUtils.dp(6f), AppUtils.dp(6f), AppUtils.dp(6f));
      lockButton.setOnClickListener(this::onLockClick);
      final Toolbar.LayoutParams layoutParams3 = new Toolbar.LayoutParams(AppUtils.dp(34f), AppUtils.dp(34f));
      layoutParams3.gravity = 51;
      layoutParams3.setMargins(AppUtils.dp(5f), AppUtils.dp(11f), AppUtils.dp(5f), AppUtils.dp(11f));
      toolbar.addView(lockButton, layoutParams3);

      ConnectionManager.getInstance();
      // Draws the indicator for the state ConnectionManager already holds, so the toolbar is
      // correct before the first ConnectionStateEvent arrives.
      updateLogo(ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier));

      searchView = new MaterialSearchView(this);
      searchView.setEllipsize(false);
      searchView.setHintText(getString(2131755290));
      final MaterialSearchView materialSearchView4 = searchView;
      Preferences.init();
      materialSearchView4.setVoiceSearch(this, true, Preferences.getString("LANGUAGE", "fa"));
      searchView.setOnQueryTextListener(new MainSearchQueryListener(this));
      searchView.setOnSearchViewListener(new MainSearchViewListener(this));

      searchContainer.addView(searchView, LayoutParamsFactory.create(-1, -2, 53));
      searchFragmentContainer = new FrameLayout(this);
      searchFragmentContainer.setId(2131297587);
      searchFragmentContainer.setBackgroundColor(-1);
      searchFragmentContainer.setVisibility(View.GONE);
      // The results frame starts 50dp below the top so the search bar stays visible above it; it
      // stays GONE until showSearchFragment.
      searchContainer.addView(searchFragmentContainer, LayoutParamsFactory.create(-1, -1.0f, 48, 0.0f, 50.0f, 0.0f, 0.0f));

      (bottomPager = new AHBottomNavigationViewPager(this, null)).setId(2131298011);
      // Gravity 80 is BOTTOM. The 56dp top and bottom margins keep pages clear of the toolbar and
      // the bottom bar; updateBottomBarSelection resets them each time it runs and drops the top
      // one for the drawer-menu page.
      searchContainer2.addView(bottomPager, LayoutParamsFactory.create(-1, -1.0f, 80, 0.0f, 56.0f, 0.0f, 56.0f));
      bottomNavigation = new AHBottomNavigation(this);
      bottomNavigation.setSelectedBackgroundVisible(false);
      bottomNavigation.setDefaultBackgroundColor(ThemeManager.getColor("bottomNavigationBackground"));
      bottomNavigation.setBehaviorTranslationEnabled(false);
      bottomNavigation.setTranslucentNavigationEnabled(true);
      bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
      bottomNavigation.setAccentColor(ThemeManager.getColor("bottomNavigationActive"));
      bottomNavigation.setInactiveColor(ThemeManager.getColor("bottomNavigationInActive"));
      bottomNavigation.setNotificationBackgroundColor(AppUtils.getColor(2131099701));
      bottomNavigation.setNotificationTypeface(SmsApp.digitBoldFont);
      bottomNavigation.setUseElevation(true);
      bottomNavigation.setSoundEffectsEnabled(true);

      searchContainer.addView(bottomNavigation, LayoutParamsFactory.create(-1, -2, 80));

      // Shared fragment container: the replaceFragment calls in this class all target this id. It
      // is added to contentFrame after the tab UI, so its fragments draw on top.
      final FrameLayout fragmentContainer = new FrameLayout(this);
      fragmentContainer.setId(2131296620);
      contentFrame.addView(fragmentContainer, LayoutParamsFactory.create(-1, -1.0f));
    } else if (AppMode.isModeZero() || AppMode.isModeTwo()) {
      drawerLayout = new DrawerLayout(this);
      drawerLayout.setFitsSystemWindows(false);
      drawerLayout.setScrimColor(getResources().getColor(2131099786));
      contentFrame.addView(drawerLayout, LayoutParamsFactory.create(-1, -1, SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT));

      CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
      drawerLayout.addView(coordinatorLayout, LayoutParamsFactory.create(-1, -1, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

      loadTabDefaults();

      appBar = new AppBarLayout(this);
      appBar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
      appBar.setExpanded(true, true);
      // App bar height is 56dp in mode two (toolbar only) and 104dp in mode zero (56dp toolbar
      // plus the 48dp tab strip). updateCoachmarkHeight adds 36dp to either when the playback bar
      // appears.
      final CoordinatorLayout.LayoutParams layoutParams4 = new CoordinatorLayout.LayoutParams(-1, AppUtils.dp(AppMode.isModeTwo() ? 56f : 104f));
      coordinatorLayout.addView(appBar, layoutParams4);

      collapsingToolbar = new CollapsingToolbarLayout(this);
      final AppBarLayout.LayoutParams layoutParams5 = new AppBarLayout.LayoutParams(-1, -1);
      // Scroll flags 7 = SCROLL | EXIT_UNTIL_COLLAPSED | ENTER_ALWAYS: the bar collapses as
      // content scrolls and comes back as soon as scrolling reverses.
      layoutParams5.setScrollFlags(7);
      appBar.addView(collapsingToolbar, layoutParams5);
      if (!AppMode.isModeTwo()) {
        tabLayout = new SmartTabLayout(this);
        tabLayout.setId(2131298015);
        tabLayout.setClickable(true);
        tabLayout.setDividerColors(2131100018);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setIndicationInterpolator(Interpolators.DEFAULT);
        tabLayout.setIndicatorTickness(AppUtils.dp(2.5f));
        tabLayout.setDividerColors(0);
        tabLayout.setSelectedIndicatorColors(-1);
        CollapsingToolbarLayout.LayoutParams layoutParams6 = new CollapsingToolbarLayout.LayoutParams(-1, AppUtils.dp(48f));
        // Collapse mode 1 (pin) with gravity 80 (BOTTOM) keeps the tab strip fixed at the bottom
        // of the collapsing bar while it collapses.
        layoutParams6.setCollapseMode(1);
        layoutParams6.gravity = 80;
        collapsingToolbar.addView(tabLayout, layoutParams6);
      }

      toolbar = new Toolbar(this);
      toolbar.setPadding(0, 0, 0, 0);
      toolbar.setContentInsetEndWithActions(0);
      toolbar.setContentInsetsAbsolute(0, 0);
      toolbar.setContentInsetsRelative(0, 0);
      toolbar.setContentInsetStartWithNavigation(0);
      final CollapsingToolbarLayout.LayoutParams layoutParams7 = new CollapsingToolbarLayout.LayoutParams(-1, AppUtils.dp(56f));
      layoutParams7.gravity = Gravity.TOP;
      collapsingToolbar.addView(toolbar, layoutParams7);
      (navButton = new ImageView(this)).setClickable(true);
      navButton.setPadding(0, AppUtils.dp(3f), 0, AppUtils.dp(3f));
      navButton.setImageResource(SmsApp.isPersianLanguage ? 2131231417 : 2131231418);
      navButton.setOnClickListener(this::onDrawerClick);
      final Toolbar.LayoutParams layoutParams8 = new Toolbar.LayoutParams(AppUtils.dp(34f), AppUtils.dp(34f));
      // In the drawer modes the sides follow the language: the drawer button sits on the drawer's
      // side (left for Persian), and the search and lock buttons sit on the opposite side.
      layoutParams8.gravity = ((SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP);
      layoutParams8.setMargins(AppUtils.dp(5f), AppUtils.dp(11f), AppUtils.dp(5f), AppUtils.dp(11f));
      toolbar.addView(navButton, layoutParams8);
      (searchButton = new ImageView(this)).setClickable(true);
      searchButton.setPadding(AppUtils.dp(8f), AppUtils.dp(8f), AppUtils.dp(8f), AppUtils.dp(8f));
      searchButton.setImageResource(2131231577);
      searchButton.setOnClickListener(this::onSearchIconClick);
      final Toolbar.LayoutParams layoutParams9 = new Toolbar.LayoutParams(AppUtils.dp(34f), AppUtils.dp(34f));
      layoutParams9.gravity = ((SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);
      layoutParams9.setMargins(AppUtils.dp(5f), AppUtils.dp(11f), AppUtils.dp(5f), AppUtils.dp(11f));
      toolbar.addView(searchButton, layoutParams9);
      lockButton = new ImageView(this);
      AppUtils.setSelectorBackground(lockButton);
      lockButton.setClickable(true);
      lockButton.setPadding(AppUtils.dp(6f), AppUtils.dp(6f), AppUtils.dp(6f), AppUtils.dp(6f));
      lockButton.setOnClickListener(this::onLockIconClick);
      final Toolbar.LayoutParams layoutParams10 = new Toolbar.LayoutParams(AppUtils.dp(34f), AppUtils.dp(34f));
      layoutParams10.gravity = ((SmsApp.isPersianLanguage ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);
      layoutParams10.setMargins(AppUtils.dp(5f), AppUtils.dp(11f), AppUtils.dp(5f), AppUtils.dp(11f));
      toolbar.addView(lockButton, layoutParams10);

      ConnectionManager.getInstance();
      updateLogo(ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier));

      if (!AppMode.isModeTwo()) {
        mainPager = new MainViewPager(this);
        mainPager.setId(2131297397);
        final CoordinatorLayout.LayoutParams mainPagerParams = new CoordinatorLayout.LayoutParams(-1, -1);
        // ScrollingViewBehavior lays the pager out below the app bar and feeds its scrolling to
        // the app bar's collapse flags.
        mainPagerParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        mainPagerParams.gravity = Gravity.TOP;
        coordinatorLayout.addView(mainPager, mainPagerParams);
      } else {
        // Mode two: this frame's id is the target of the replaceFragmentNoBackStack call that
        // installs chatsFragment later in onCreate.
        final FrameLayout chatsContainer = new FrameLayout(this);
        chatsContainer.setId(2131296633);
        final CoordinatorLayout.LayoutParams chatsContainerParams = new CoordinatorLayout.LayoutParams(-1, -1);
        chatsContainerParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        chatsContainerParams.gravity = Gravity.TOP;
        coordinatorLayout.addView(chatsContainer, chatsContainerParams);
      }

      searchView = new MaterialSearchView(this);
      searchView.setEllipsize(false);
      searchView.setHintText(getString(2131755290)); // the search field shown is this one
      final MaterialSearchView materialSearchView3 = searchView;
      Preferences.init();
      materialSearchView3.setVoiceSearch(this, true, Preferences.getString("LANGUAGE", "fa"));
      searchView.setOnQueryTextListener(new MainSearchQueryListener(this));
      searchView.setOnSearchViewListener(new MainSearchViewListener(this));

      // The search bar and results frame are extra drawer children, so they are drawn over the
      // coordinator content.
      drawerLayout.addView(searchView, LayoutParamsFactory.create(-1, -2, Gravity.TOP));
      searchFragmentContainer = new FrameLayout(this);
      searchFragmentContainer.setId(2131297587);
      searchFragmentContainer.setBackgroundColor(-1);
      searchFragmentContainer.setVisibility(View.GONE);
      drawerLayout.addView(searchFragmentContainer, LayoutParamsFactory.create(-1, -1.0f, 48, 0.0f, 50.0f, 0.0f, 0.0f));
      final FrameLayout frameLayout2 = new FrameLayout(this);
      drawerLayout.addView(frameLayout2, LayoutParamsFactory.create(-1, -1.0f));
      fab = new FloatingActionButton(this);
      fab.setImageResource(2131231505);
      fab.setBackgroundTintList(ColorStateList.valueOf(SmsApp.getAccentColor()));
      fab.setId(2131296805);
      fab.setOnClickListener(this::onFabClick);
      // The FAB gets its own frame over the content. Gravity 0x50 is BOTTOM and 5/3 are
      // RIGHT/LEFT, so the FAB sits bottom-right for Persian and bottom-left otherwise, with 15 on
      // each edge.
      frameLayout2.addView(fab, LayoutParamsFactory.create(-2, -2.0f, (SmsApp.isPersianLanguage ? 5 : 3) | 0x50, 15.0f, 15.0f, 15.0f, 15.0f));
      (drawerList = new ListView(this)).setDivider(null);
      drawerList.setFitsSystemWindows(true);
      drawerList.setFooterDividersEnabled(true);
      drawerList.setHeaderDividersEnabled(true);
      drawerList.setVerticalScrollBarEnabled(false);
      drawerList.setBackgroundColor(ThemeManager.getColor("windowBackground"));
      final DrawerLayout.LayoutParams layoutParams11 = new DrawerLayout.LayoutParams(-1, -1);
      // Drawer side is left for Persian and right otherwise; onDrawerClick, toggleDrawer and
      // onBackPressed use the same test.
      layoutParams11.gravity = (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT);
      drawerLayout.addView(drawerList, layoutParams11);
      // The tour overlay is made only when the tour is unfinished, legacyMode is on and no chat is
      // open; isComposeOpen may also dismiss a coachmark as a side effect. Any failure here just
      // leaves the overlay null.
      try {
        Preferences.init();
        if (!Preferences.getBoolean("MAINFRAGMENT_END_COACHMARK", false) && AppSettings.getInstance().legacyMode && !this.isComposeOpen()) {
          coachmarkLayout = new LinearLayout(this);
          coachmarkLayout.setBackgroundColor(0);
          coachmarkLayout.setVisibility(View.GONE);
          coachmarkLayout.setOrientation(LinearLayout.VERTICAL);
          drawerLayout.addView(coachmarkLayout, LayoutParamsFactory.create(-1, -1.0f));
        }
      } catch (Exception ex2) {
      }
      // Same shared fragment container as in mode one, again added last to contentFrame so
      // fragments cover the drawer UI.
      final FrameLayout fragmentContainer = new FrameLayout(this);
      fragmentContainer.setId(2131296620);
      contentFrame.addView(fragmentContainer, LayoutParamsFactory.create(-1, -1.0f));
    }
    // The custom toolbar becomes the action bar with its title and overflow suppressed, since
    // everything on it is an added view.
    this.setSupportActionBar(toolbar);
    if (this.getSupportActionBar() != null) {
      this.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    toolbar.setOverflowIcon(null);
    toolbar.hideOverflowMenu();
    // The parameter means hidden, so false here shows the main UI at start.
    this.setContentVisible(false);
    // Registers this activity's @Subscribe methods with the event bus; onDestroy unregisters it.
    SmsApp.getImageLoader().register(this);
    // Tab order mirrors by language. Persian reads secondary, then optional contacts, wallet,
    // calls, sdp and services tabs, then primary; other languages use the reverse. Each optional
    // tab needs its FeatureSet switch, and contacts, calls and sdp also need their SHOW_*
    // preference (default from FeatureSet); the calls tab additionally needs debugBuild.
    if (AppMode.isModeOne()) {
      final String primaryTitle = this.getResources().getString(2131755393);
      final Drawable primaryIcon = AppUtils.getDrawable(2131231345);
      final AHBottomNavigationItem primaryTab = new AHBottomNavigationItem(primaryTitle, primaryIcon);
      final String secondaryTitle = this.getResources().getString(2131755388);
      final Drawable secondaryIcon = AppUtils.getDrawable(2131231342);
      final AHBottomNavigationItem secondaryTab = new AHBottomNavigationItem(secondaryTitle, secondaryIcon);
      if (SmsApp.isPersianLanguage) {
        tabItems.add(secondaryTab);
        if (tabSettings.contactsTab) {
          Preferences.init();
          if (Preferences.getBoolean("SHOW_CONTACTS_TAB", tabSettings.contactsTabDefault)) {
            final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755389), AppUtils.getDrawable(2131231343));
            tabItems.add(item);
          }
        }
        if (tabSettings.walletTabEnabled) {
          final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755636), AppUtils.getDrawable(2131231396));
          tabItems.add(item);
        }
        if (AppSettings.getInstance().debugBuild) {
          Preferences.init();
          if (Preferences.getBoolean("SHOW_CALLS_TAB", tabSettings.callsTabDefault)) {
            final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755387), AppUtils.getDrawable(2131231340));
            tabItems.add(item);
          }
        }
        if (tabSettings.sdpTabEnabled) {
          Preferences.init();
          if (Preferences.getBoolean("SHOW_SDP_TAB", tabSettings.sdpTabDefault)) {
            final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755392), AppUtils.getDrawable(2131231344));
            tabItems.add(item);
          }
        }
        if (tabSettings.servicesTabEnabled) {
          final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755390), AppUtils.getDrawable(2131231409));
          tabItems.add(item);
        }
        tabItems.add(primaryTab);
      } else {
        tabItems.add(primaryTab);
        if (tabSettings.servicesTabEnabled) {
          final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755390), AppUtils.getDrawable(2131231409));
          tabItems.add(item);
        }
        if (tabSettings.sdpTabEnabled) {
          Preferences.init();
          if (Preferences.getBoolean("SHOW_SDP_TAB", tabSettings.sdpTabDefault)) {
            final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755392), AppUtils.getDrawable(2131231344));
            tabItems.add(item);
          }
        }
        if (AppSettings.getInstance().debugBuild) {
          Preferences.init();
          if (Preferences.getBoolean("SHOW_CALLS_TAB", tabSettings.callsTabDefault)) {
            final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755387), AppUtils.getDrawable(2131231340));
            tabItems.add(item);
          }
        }
        if (tabSettings.walletTabEnabled) {
          final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755636), AppUtils.getDrawable(2131231396));
          tabItems.add(item);
        }
        if (tabSettings.contactsTab) {
          Preferences.init();
          if (Preferences.getBoolean("SHOW_CONTACTS_TAB", tabSettings.contactsTabDefault)) {
            final AHBottomNavigationItem item = new AHBottomNavigationItem(this.getResources().getString(2131755389), AppUtils.getDrawable(2131231343));
            tabItems.add(item);
          }
        }
        tabItems.add(secondaryTab);
      }
      // Tab taps arrive in updateBottomBarSelection, and swipes between pages are reported through
      // BottomNavPageChangeListener.
      this.bottomNavigation.addItems(tabItems);
      this.bottomNavigation.setOnTabSelectedListener(this::updateBottomBarSelection);
      this.bottomPager.addOnPageChangeListener(new BottomNavPageChangeListener(this));
      this.bottomPager.setPagingEnabled(true);
      final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
      this.pagerAdapter = new MainTabsAdapter(supportFragmentManager, false);
      this.bottomPager.setAdapter(this.pagerAdapter);
      // An offscreen limit equal to the page count keeps every page's fragment alive, so switching
      // tabs does not rebuild them.
      this.bottomPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
      final AHBottomNavigation bn = this.bottomNavigation;
      int tabIndex;
      // Starting tab: for the "riphone" flavor on a device not flagged low-end it is index 2. In
      // every other case it is the first page for Persian or the last page otherwise, the same
      // index setNotificationCount puts the unread badge on. Example: four pages, English, another
      // flavor → index 3.
      if (AppSettings.getInstance().flavor.equals("riphone")) {
        if (SmsApp.isLowEndDevice) {
          if (!SmsApp.isPersianLanguage) {
            tabIndex = this.pagerAdapter.getCount() - 1;
          } else {
            tabIndex = 0;
          }
        } else {
          tabIndex = 2;
        }
      } else if (!SmsApp.isPersianLanguage) {
        tabIndex = this.pagerAdapter.getCount() - 1;
      } else {
        tabIndex = 0;
      }
      bn.setCurrentItem(tabIndex);
      Preferences.init();
      // A pending server notice is shown once: its flag and text are cleared right after the
      // dialog appears.
      if (Preferences.getBoolean("HasNotify", false)) {
        final MaterialDialog.Builder builder = AppUtils.createDialogBuilder((Context) this);
        Preferences.init();
        final Typeface regularFont = SmsApp.regularFont;
        builder.content(Preferences.getString("NotifyContent", ""))
                .positiveText(2131756255)
                .typeface(regularFont, regularFont)
                .itemsGravity(GravityEnum.END)
                .show();
        Preferences.init();
        Preferences.put("HasNotify", Boolean.FALSE);
        Preferences.init();
        Preferences.put("NotifyContent", (Object) null);
      }
      ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1367);
      SmsApp.setNotificationOnScreen(false);
      try {
        // reportFullyDrawn exists from API 19 (above JELLY_BEAN_MR2); any error from it is
        // ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
          this.reportFullyDrawn();
        }
      } catch (Exception ex3) {
      }
    } else if (AppMode.isModeZero() || AppMode.isModeTwo()) {
      // Mode zero: the pager starts on the chats page (index 0 for Persian, otherwise the last),
      // and the unread badge view is looked up inside that same tab.
      if (AppMode.isModeZero()) {
        final FragmentManager supportFragmentManager2 = this.getSupportFragmentManager();
        this.pagerAdapter = new MainTabsAdapter(supportFragmentManager2, true);
        this.mainPager.setAdapter(this.pagerAdapter);
        this.mainPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
        this.mainPager.setCurrentItem(SmsApp.isPersianLanguage ? 0 : (this.pagerAdapter.getCount() - 1));
        this.tabLayout.setCustomTabView(this::createTabView);
        this.tabLayout.setViewPager(this.mainPager);
        this.tabLayout.setOnPageChangeListener(new TabPageChangeListener(this));
        this.tabBadge = (TextView) this.tabLayout.getTabAt(SmsApp.isPersianLanguage ? 0 : (this.pagerAdapter.getCount() - 1)).findViewById(2131296459);
        this.tabBadge.setTypeface(SmsApp.digitBoldFont);
        this.tabBadge.setVisibility(View.VISIBLE);
      } else {
        // Mode two has no pager: the single chats list goes straight into its frame with no
        // back-stack entry, so back never pops it.
        replaceFragmentNoBackStack(2131296633, chatsFragment, ConversationListFragment.class.getSimpleName());
      }
      // Rows, header and footer are all in place before setAdapter; header and footer views are
      // added before the adapter is set.
      this.setupDrawerItems();
      final ProfileHeader profileHeader = new ProfileHeader(this);
      final VersionFooter versionFooter = new VersionFooter(this);
      this.drawerList.addHeaderView(profileHeader.createView());
      this.drawerList.addFooterView(versionFooter.createView());
      this.drawerList.setAdapter(this.drawerAdapter);
      this.showFab();
      // The coachmark tour starts one second later, once the layout is on screen.
      AppUtils.runOnUiThread(this::showMainCoachmark, 1000L);
      try {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
          this.reportFullyDrawn();
        }
      } catch (Exception ex2) {
      }
    }
    // Draws the unread count BadgeUtil already holds; later changes arrive as BadgeCountEvent.
    updateNotificationBadge(BadgeUtil.badgeCount);
    Preferences.init();
    // Same one-time notice as in mode one. After the mode-one block the flag is already false, so
    // this one only fires in the drawer modes.
    if (Preferences.getBoolean("HasNotify", false)) {
      MaterialDialog.Builder dialogBuilder = AppUtils.createDialogBuilder((Context) this);
      Preferences.init();
      final Typeface regularFont = SmsApp.regularFont;
      dialogBuilder.content(Preferences.getString("NotifyContent", ""))
              .positiveText(2131756255)
              .typeface(regularFont, regularFont)
              .itemsGravity(GravityEnum.END)
              .show();
      Preferences.init();
      Preferences.put("HasNotify", Boolean.FALSE);
      Preferences.init();
      Preferences.put("NotifyContent", (Object) null);
    }
    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.cancel(1367);
    }
    SmsApp.setNotificationOnScreen(false);
    AppForegroundWatcher.getInstance();
    // While the app counts as foreground, CacheManager is flushed and closed here; onDestroy does
    // the same.
    if (AppForegroundWatcher.isForeground()) {
      CacheManager.flush();
      CacheManager.close();
    }
    // The shared cell icons are static, so they are tinted and loaded once per process with the
    // current theme colours; the flag is set before loading.
    if (!CellIcons.initialized) {
      CellIcons.initialized = true;
      CellIcons.balloonIconFirst = AppUtils.getDrawableWithColor(2131231567, ThemeManager.getColor("baseBalloonText"));
      CellIcons.balloonIconSecond = AppUtils.getDrawableWithColor(2131230982, ThemeManager.getColor("baseBalloonText"));
      CellIcons.balloonIconThird = AppUtils.getDrawableWithColor(2131230920, ThemeManager.getColor("baseBalloonText"));
      CellIcons.balloonIconFourth = AppUtils.getDrawableWithColor(2131231315, ThemeManager.getColor("baseBalloonText"));
      CellIcons.roundedIcon = AppUtils.roundDrawable(AppUtils.getDrawable(2131231436), 5);
      CellIcons.balloonIconFifth = AppUtils.getDrawableWithColor(2131231421, ThemeManager.getColor("baseBalloonText"));
      CellIcons.iconMono = AppUtils.getDrawable(2131231831);
      CellIcons.listIconFirst = AppUtils.getDrawableWithColor(2131231364, ThemeManager.getColor("listIcon"));
      CellIcons.listIconSecond = AppUtils.getDrawableWithColor(2131231362, ThemeManager.getColor("listIcon"));
      CellIcons.listIconThird = AppUtils.getDrawableWithColor(2131231458, ThemeManager.getColor("listIcon"));
      CellIcons.iconPlain = AppUtils.getDrawable(2131231498);
      CellIcons.listIconFourth = AppUtils.getDrawableWithColor(2131231347, ThemeManager.getColor("listIcon"));
      CellIcons.listIconFifth = AppUtils.getDrawableWithColor(2131231466, ThemeManager.getColor("listIcon"));
    }
    // The launch intent is routed only after the layout and bus registration exist, because its
    // branches open fragments into the shared container.
    this.handleIntent(this.getIntent());
    Preferences.init();
    // Flags left by settings screens. The first flag found set is handled and the rest are
    // skipped. Each one clears isStarted so the lock check does not fire, and clears itself so it
    // acts once. LAUNCH_SETTINGS_FRAGMENT and FONT_CHANGED push settings and then appearance
    // settings, so back from appearance returns to settings; the launch flag also refreshes all
    // chatrooms. LANGUAGE_CHANGED pushes settings only.
    if (Preferences.getBoolean("LAUNCH_SETTINGS_FRAGMENT", false)) {
      if (SmsApp.isStarted) {
        SmsApp.isStarted = false;
      }
      Preferences.init();
      Preferences.put("LAUNCH_SETTINGS_FRAGMENT", Boolean.FALSE);
      final FragmentManager supportFragmentManager3 = this.getSupportFragmentManager();
      supportFragmentManager3.beginTransaction().replace(2131296620, SettingsFragment.newInstance(), SettingsFragment.TAG).addToBackStack(SettingsFragment.TAG).commit();
      supportFragmentManager3.beginTransaction().replace(2131296620, AppearanceSettingsFragment.newInstance(), AppearanceSettingsFragment.TAG).addToBackStack(AppearanceSettingsFragment.TAG).commit();
      ChatroomManager.refreshAll();
    } else {
      Preferences.init();
      if (Preferences.getBoolean("FONT_CHANGED", false)) {
        if (SmsApp.isStarted) {
          SmsApp.isStarted = false;
        }
        Preferences.init();
        Preferences.put("FONT_CHANGED", Boolean.FALSE);
        final FragmentManager supportFragmentManager4 = this.getSupportFragmentManager();
        supportFragmentManager4.beginTransaction().replace(2131296620, SettingsFragment.newInstance(), SettingsFragment.TAG).addToBackStack(SettingsFragment.TAG).commit();
        supportFragmentManager4.beginTransaction().replace(2131296620, AppearanceSettingsFragment.newInstance(), AppearanceSettingsFragment.TAG).addToBackStack(AppearanceSettingsFragment.TAG).commit();
      } else {
        Preferences.init();
        if (Preferences.getBoolean("LANGUAGE_CHANGED", false)) {
          if (SmsApp.isStarted) {
            SmsApp.isStarted = false;
          }
          Preferences.init();
          Preferences.put("LANGUAGE_CHANGED", Boolean.FALSE);
          final FragmentManager supportFragmentManager5 = this.getSupportFragmentManager();
          supportFragmentManager5.beginTransaction().replace(2131296620, SettingsFragment.newInstance(), SettingsFragment.TAG).addToBackStack(SettingsFragment.TAG).commit();
        } else {
          Preferences.init();
          if (Preferences.getBoolean("CHANGE_UX", false)) {
            if (SmsApp.isStarted) {
              SmsApp.isStarted = false;
            }
            Preferences.init();
            Preferences.put("CHANGE_UX", Boolean.FALSE);
          } else {
            Preferences.init();
            if (Preferences.getBoolean("CHANGE_THEME", false)) {
              if (SmsApp.isStarted) {
                SmsApp.isStarted = false;
              }
              Preferences.init();
              Preferences.put("CHANGE_THEME", Boolean.FALSE);
            }
          }
        }
      }
    }
    // The device security check runs last; any exception from it is logged instead of stopping
    // start-up.
    try {
      AppUtils.checkDeviceSecurity(this);
    } catch (Exception ex) {
      EventLogger.logEvent("checkProtected", "ERROR : " + ex.toString());
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // The locale is re-applied before super so resources under the new configuration keep the
    // app's language.
    AppUtils.applyLocale(this, newConfig);
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Shows the lock button only while the app lock is enabled. INVISIBLE rather than GONE keeps its
   * toolbar slot, so neighbouring buttons do not shift. handleIntent calls this before anything
   * else it checks.
   */
  public final void updateLockIcon() {
    if (lockButton == null) {
      return;
    }
    Preferences.init();
    if (Preferences.getBoolean("APP_LOCK_ENABLED", false)) {
      this.lockButton.setVisibility(View.VISIBLE);
      lockButton.setImageResource(2131231619);
    } else {
      this.lockButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * An intent delivered to the running activity is routed the same way as the launch intent.
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  /**
   * Binds one Custom Tabs service for the app and tracks the activity that owns the binding in
   * BrowserLauncher.activityRef.
   */
  @Override
  public void onStart() {
    super.onStart();
    Activity activity = null;
    if (BrowserLauncher.activityRef != null) {
      activity = BrowserLauncher.activityRef.get();
    }
    // A different activity that still holds the binding is unbound first, so only one activity
    // owns the connection.
    if (activity != null && activity != this) {
      BrowserLauncher.unbindActivity(activity);
    }
    // An existing session means the service is already connected, so nothing is bound again.
    if (BrowserLauncher.session != null) {
      return;
    }
    // Held weakly so the static BrowserLauncher does not keep this activity alive.
    BrowserLauncher.activityRef = new WeakReference<>(this);
    try {
      // The Custom Tabs package is resolved once and cached; if none is found, no binding is
      // attempted.
      if (TextUtils.isEmpty(BrowserLauncher.packageName)) {
        BrowserLauncher.packageName = BrowserPackageResolver.findPackage(this);
        if (BrowserLauncher.packageName == null) {
          return;
        }
      }
      BrowserLauncher.connection = new BrowserServiceConnection(new BrowserSessionCallback());
      String packageName = BrowserLauncher.packageName;
      BrowserConnection connection = BrowserLauncher.connection;

      Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
      if (!TextUtils.isEmpty(packageName)) {
        intent.setPackage(packageName);
      }
      // BIND_WAIVE_PRIORITY stops the bound browser process from being raised to this app's
      // priority. If bindService fails, the connection is cleared so it is not mistaken for a live
      // one.
      if (!bindService(intent, connection, BIND_AUTO_CREATE | BIND_WAIVE_PRIORITY)) {
        BrowserLauncher.connection = null;
      }
    } catch (Exception e) {
      AppUtils.logError();
    }
  }

  /**
   * Routes an intent by action. Shares open the forward screen, contact rows and notification taps
   * open a chat, and inline notification replies are sent without opening anything. Links with no
   * action go to the join-link resolver. synchronized serialises calls on this activity, and
   * setIntent makes getIntent return this intent.
   */
  public final synchronized void handleIntent(Intent intent) {
    AppUtils.setCurrentFragment((Fragment) null);
    setIntent(intent);
    updateLockIcon();
    // While the lock screen is shown the intent is not processed. With skipIfForeground true, an
    // app already in the foreground never takes this early return.
    if (checkAppLock(true)) {
      return;
    }
    // A version code above the stored one means the app was updated, so the connection is
    // restarted. The key is read exactly as written, including its leading space, and must match
    // the read and write below.
    int newVersion = AppUtils.getVersionCode();
    Preferences.init();
    int oldVersion = Preferences.getInt(" VERSIONCODE", 0);
    if (oldVersion < newVersion) {
      ConnectionManager.getInstance();
      ConnectionManager.getInstance().reconnect();
    }
    int currentVersion = AppUtils.getVersionCode();
    if (AppSettings.getInstance().changelogEnabled) {
      Preferences.init();
      // Defaulting to the current version means a first install, with nothing stored, shows no
      // changelog. Only an upgrade (stored 5, current 6) does, and only when the string array is
      // not empty.
      int lastKnown = Preferences.getInt(" VERSIONCODE", currentVersion);
      if (lastKnown < currentVersion) {
        String[] changelog = getResources().getStringArray(2130903064);
        if (changelog.length > 0) {
          // Dismissing the changelog asks for the required permissions through
          // onVersionDialogDismissed.
          AppUtils.createDialogBuilder((Context) this)
                  .title(2131756069)
                  .content(TextUtils.join("\n", changelog))
                  .positiveText(2131756255)
                  .dismissListener(this::onVersionDialogDismissed)
                  .show();
        }
      }
    }
    Preferences.init();
    // Stored after both checks, so each upgrade triggers the reconnect and the changelog once.
    Preferences.put(" VERSIONCODE", Integer.valueOf(currentVersion));
    if (intent != null) {
      String action = intent.getAction();
      if (action != null && !(Intent.ACTION_VIEW.equals(action) && intent.getType() == null)) { // a link's VIEW goes to the link branch
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action)) {
          // Text comes from EXTRA_TEXT, read as a String or, failing that, as a CharSequence.
          String sendText = intent.getStringExtra(Intent.EXTRA_TEXT);
          if (sendText == null) {
            CharSequence cs = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            if (cs != null) sendText = cs.toString();
          }
          String sendSubject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
          String mergedText = sendText;
          if (sendText == null || sendText.length() == 0) {
            mergedText = sendSubject != null && sendSubject.length() > 0 ? sendSubject : "";
          } else if ((sendText.startsWith("http://") || sendText.startsWith("https://")) && sendSubject != null && sendSubject.length() != 0) {
            mergedText = sendSubject + "\n" + sendText;
          }

          // A stream attachment ends the SEND branch here whether or not a file could be produced;
          // text-only shares go to openForward further down.
          Parcelable parcelable = intent.getParcelableExtra(Intent.EXTRA_STREAM);
          if (parcelable != null) {
            // A parcelable that is not a Uri is turned into one from its string form.
            Uri uri = (Uri) (!(parcelable instanceof Uri) ? Uri.parse(parcelable.toString()) : parcelable);
            if (uri != null) {
              String realType = AppUtils.getMimeType(uri.toString());
              // The type guessed from the URI is replaced by the intent's type when the guess is
              // empty or equals it ignoring case. When both are set and differ, the guess from the
              // URI is kept.
              if (!TextUtils.isEmpty(type) && (TextUtils.isEmpty(realType) || type.equalsIgnoreCase(realType))) realType = type;
              String pathFinal = AppUtils.getFilePathFromUri(uri);
              // When the URI has no file path, images are decoded to fit 720×720, saved to a new
              // file and the bitmap recycled; other content is copied to a file. If neither
              // produces a path the share is dropped.
              if (pathFinal == null) {
                if (realType != null && realType.startsWith("image/")) {
                  Bitmap bitmap = AppUtils.loadScaledBitmap(null, uri, 720.0f, 720.0f, true, false);
                  if (bitmap != null) {
                    pathFinal = AppUtils.saveBitmap(bitmap);
                    bitmap.recycle();
                  }
                } else {
                  pathFinal = AppUtils.copyUriToFile(uri);
                }
              }
              if (pathFinal == null) {
                return;
              }
              String filePath = "file://" + pathFinal;
              if (TextUtils.isEmpty(mergedText)) {
                openForward(action, realType, filePath);
              } else {
                setContentVisible(false);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                  getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                replaceFragment(2131296620, ForwardFragment.newInstance(action, realType, filePath, mergedText), ForwardFragment.TAG);
              }
            }
            return;
          }
          if (!TextUtils.isEmpty(mergedText)) {
            openForward(action, type, mergedText);
          }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
          try {
            // Multiple streams open one ForwardFragment with the whole list. A missing list is
            // ignored, and any failure only prints its stack trace.
            ArrayList<Parcelable> ms = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (ms != null) {
              setContentVisible(false);
              if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
              }
              replaceFragment(2131296620, ForwardFragment.newInstance(action, type, ms), ForwardFragment.TAG);
            }
          } catch (Exception ex2) {
            ex2.printStackTrace();
          }
        } else if (Intent.ACTION_VIEW.equals(action)) {
          // Only VIEW intents whose MIME type equals this string resource are handled. The first
          // row's data1 column is read as a phone number, normalised and mapped to a chat id and
          // its chatroom, and that chat opens; the cursor is closed in finally.
          if (SmsApp.appContext.getString(2131756161).equals(type)) {
            Cursor c = getContentResolver().query(intent.getData(), null, null, null, null);
            try {
              if (c.moveToFirst()) {
                String number = AppUtils.normalizePhone(c.getString(c.getColumnIndex("data1")));
                int identifier = MessageDatabase.findChatId(number);
                long chatroomId = ChatroomManager.getGroupByServiceId(identifier).groupId;
                openComposeDelayed(new ChatOpenRequest(chatroomId, identifier));
              }
            } finally {
              c.close();
            }
          }
        } else if ("ir.gap.openPlayer".equals(action)) {
          // A player request goes to the player inside an open chat or service chat under
          // COMPOSE_TAG, or else to the standalone PlayerFragment.
          final Fragment fragment = getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
          if (fragment != null) {
            if (fragment instanceof ComposeFragment) {
              ((ComposeFragment) fragment).openPlayer();
            } else if (fragment instanceof ComposeServiceFragment) {
              ((ComposeServiceFragment) fragment).showPlayerFragment();
            } else {
              openPlayer();
            }
          } else {
            openPlayer();
          }
        } else if (action.startsWith("notificationBroadCast")) {
          openComposeServiceDelayed(new ChatOpenRequest(intent.getLongExtra("chatRoomId", 0L), 0, intent.getBooleanExtra("forward", false), intent.getLongExtra("favoriteServerId", 0L)));
        } else if (action.startsWith("notification") || action.startsWith("notificationS2C")) {
          Bundle remoteInput;
          // Inline reply text can be read from the intent only from API 20 (KITKAT_WATCH), through
          // RemoteInput.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            remoteInput = RemoteInput.getResultsFromIntent(intent);
          } else {
            remoteInput = null;
          }
          if (remoteInput != null) {
            final String replyText = (String) remoteInput.getCharSequence("key_text_reply");
            final long chatRoomId = intent.getLongExtra("chatRoomId", 0L);
            // For a non-zero chatroom id, the last message's server id is recorded with
            // setLastMessageId and reported over MqttCommands. One-to-one chats use
            // sendReplyToGroup with the chat's topic, groups use sendGroupView with the group id.
            // The typed text is then sent as a text message; a zero or missing id sends nothing.
            if (chatRoomId > 0L) {
              ChatroomManager.setLastMessageId(chatRoomId, ChatroomManager.getGroup(chatRoomId).lastMessage.serverId);
              if (!ChatroomManager.getGroup(chatRoomId).isGroup) {
                try {
                  MqttCommands.getInstance();
                  MqttCommands.sendReplyToGroup(String.valueOf(ChatroomManager.getGroup(chatRoomId).lastMessage.serverId), AppUtils.getTopic(ChatroomManager.getGroup(chatRoomId)), chatRoomId);
                } catch (Exception ex3) {
                }
              } else {
                MqttCommands.getInstance();
                MqttCommands.sendGroupView(String.valueOf(ChatroomManager.getGroup(chatRoomId).lastMessage.serverId), String.valueOf(ChatroomManager.getGroup(chatRoomId).groupId));
              }
              MessageManager.sendMessageWithAttachment(chatRoomId, "msgText", replyText, null, null, new ChatMessage(), 0L, "", false, null, null);
            }
            // Clearing the action and extras stops the same reply or open from running again if
            // this stored intent is handled later, for instance by onCreate's
            // handleIntent(getIntent()).
            intent.setAction(null);
            intent.replaceExtras(new Bundle());
          } else {
            openComposeDelayed(new ChatOpenRequest(intent.getLongExtra("chatRoomId", 0L), 0, intent.getBooleanExtra("forward", false), intent.getLongExtra("favoriteServerId", 0L)));
            intent.setAction(null);
            intent.replaceExtras(new Bundle());
          }
        } else if (action.startsWith("InboxNotification")) {
          // An inbox notification returns to the main UI by popping the whole back stack.
          setContentVisible(false);
          getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
      } else if (intent.getExtras() != null && intent.getData() == null) {
        if (intent.getBooleanExtra("forward", false)) {
          openComposeDelayed(new ChatOpenRequest(intent.getLongExtra("chatRoomId", 0L), intent.getIntExtra("identifier", 0), intent.getBooleanExtra("forward", true), intent.getLongExtra("favoriteServerId", 0L)));
        } else if (intent.getLongExtra("chatRoomId", 0L) != 0L) {
          openComposeDelayed(new ChatOpenRequest(intent.getLongExtra("chatRoomId", 0L), 0, intent.getBooleanExtra("forward", false), intent.getLongExtra("favoriteServerId", 0L)));
        } else if (intent.getIntExtra("identifier", 0) > 0) {
          openComposeDelayed(new ChatOpenRequest(intent.getLongExtra("chatRoomId", 0L), intent.getIntExtra("identifier", 0), intent.getBooleanExtra("forward", false), intent.getLongExtra("favoriteServerId", 0L)));
        }
      } else if (intent.getData() != null) {
        String stringUrl = intent.getData().toString();
        // A link is resolved only when it uses the app's scheme or matches the configured
        // join-link pattern (compared in lower case) and the profile has a nickname. It must also
        // be outside maintenance, with no APK download pending and with a token present; otherwise
        // it is ignored.
        if ((stringUrl.startsWith("gap://") || AppUtils.matchesPattern(stringUrl.toLowerCase(), AppSettings.getInstance().joinLinkPattern))
                && !TextUtils.isEmpty(ContactController.getInstance().getMyContact().nickname)) {
          Preferences.init();
          if (!Preferences.getBoolean("IsMaintenance", false)) {
            Preferences.init();
            if (Preferences.getLong("downloadId", 0L) == 0L) {
              Preferences.init();
              if (!TextUtils.isEmpty(Preferences.getString("PROPERTY_TOKEN", ""))) {
                // The dialog stays up until onDetectionResult dismisses it; the resolver is built
                // with this activity.
                progressDialog = AppUtils.createProgressDialog(this, 2131756346).show();
                Uri data = intent.getData();
                LinkResolver linkResolver = new LinkResolver(data.toString(), this);
                try {
                  linkResolver.resolve();
                } catch (UnsupportedEncodingException e2) {
                  e2.printStackTrace();
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * With back-stack entries, the first fragment found by tag in the fixed order below handles back
   * itself. Lookups search the whole fragment manager by tag, not just the top entry, so this
   * order sets the priority. If none matches, or the container is empty, the top entry is popped.
   * With an empty back stack, an open drawer closes first, then open search, then the default back
   * runs. Any exception is logged and swallowed.
   */
  @Override
  public void onBackPressed() {
    try {
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(2131296620);
        if (fragment != null) {
          final Fragment composeFragment = getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
          if (composeFragment instanceof ComposeFragment) {
            ((ComposeFragment) composeFragment).back();
            return;
          }
          final Fragment changeBackgroundFragment = getSupportFragmentManager().findFragmentByTag(ChangeBackgroundFragment.TAG);
          if (changeBackgroundFragment instanceof ChangeBackgroundFragment) {
            ((ChangeBackgroundFragment) changeBackgroundFragment).navigateBack();
            return;
          }
          final Fragment contactDetailsFragment = getSupportFragmentManager().findFragmentByTag(ContactDetailsFragment.TAG);
          if (contactDetailsFragment instanceof ContactDetailsFragment) {
            ((ContactDetailsFragment) contactDetailsFragment).back();
            return;
          }
          final Fragment galleryPagerFragment = getSupportFragmentManager().findFragmentByTag(GalleryPagerFragment.class.getSimpleName());
          if (galleryPagerFragment instanceof GalleryPagerFragment) {
            ((GalleryPagerFragment) galleryPagerFragment).closeFragment();
            return;
          }
          final Fragment galleryFragment = getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG);
          if (galleryFragment instanceof GalleryFragment) {
            ((GalleryFragment) galleryFragment).popFragment();
            return;
          }
          final Fragment privacyFragment = getSupportFragmentManager().findFragmentByTag(PrivacyFragment.TAG);
          if (privacyFragment instanceof PrivacyFragment) {
            ((PrivacyFragment) privacyFragment).handleBack();
            return;
          }
          final Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG);
          if (settingsFragment instanceof SettingsFragment) {
            ((SettingsFragment) settingsFragment).handleBack();
            return;
          }
          final Fragment createChannelFragment = getSupportFragmentManager().findFragmentByTag(CreateChannelFragment.class.getSimpleName());
          if (createChannelFragment instanceof CreateChannelFragment) {
            ((CreateChannelFragment) createChannelFragment).navigateBack();
            return;
          }
          final Fragment marketListFragment = getSupportFragmentManager().findFragmentByTag(MarketListFragment.TAG);
          if (marketListFragment instanceof MarketListFragment) {
            ((MarketListFragment) marketListFragment).goBack();
            return;
          }
          final Fragment createGroupFragment = getSupportFragmentManager().findFragmentByTag(CreateGroupFragment.class.getSimpleName());
          if (createGroupFragment instanceof CreateGroupFragment) {
            ((CreateGroupFragment) createGroupFragment).handleBackPressed();
            return;
          }
          final Fragment contactPickerFragment = getSupportFragmentManager().findFragmentByTag(ContactPickerFragment.class.getSimpleName());
          if (contactPickerFragment instanceof ContactPickerFragment) {
            ((ContactPickerFragment) contactPickerFragment).back();
            return;
          }
          final Fragment playerFragment = getSupportFragmentManager().findFragmentByTag("PlayerFragment");
          if (playerFragment instanceof PlayerFragment) {
            ((PlayerFragment) playerFragment).back();
            return;
          }
          final Fragment forwardFragment = getSupportFragmentManager().findFragmentByTag(ForwardFragment.TAG);
          if (forwardFragment instanceof ForwardFragment) {
            ((ForwardFragment) forwardFragment).back();
            return;
          }
          final Fragment composeServiceFragment = getSupportFragmentManager().findFragmentByTag("COMPOSE_SERVICE_TAG");
          if (composeServiceFragment instanceof ComposeServiceFragment) {
            ((ComposeServiceFragment) composeServiceFragment).back();
            return;
          }
          final Fragment mediaExplorerFragment = getSupportFragmentManager().findFragmentByTag("GalleryFragment");
          if (mediaExplorerFragment instanceof MediaExplorerFragment) {
            ((MediaExplorerFragment) mediaExplorerFragment).back();
            return;
          }
          final Fragment contactDetailFragment = getSupportFragmentManager().findFragmentByTag("CONTACT_DETAIL_TAG");
          if (contactDetailFragment instanceof ContactDetailFragment) {
            ((ContactDetailFragment) contactDetailFragment).back();
            return;
          }
          final Fragment contactCallLogFragment = getSupportFragmentManager().findFragmentByTag("CALL_HISTORY_TAG");
          if (contactCallLogFragment instanceof ContactCallLogFragment) {
            ((ContactCallLogFragment) contactCallLogFragment).closeFragment();
            return;
          }
          final Fragment secondGalleryFragment = getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG);
          if (secondGalleryFragment instanceof GalleryFragment) {
            ((GalleryFragment) getSupportFragmentManager().findFragmentByTag(GalleryFragment.class.getSimpleName())).popFragment();
            return;
          }
          final Fragment createNewMessageFragment = getSupportFragmentManager().findFragmentByTag(CreateNewMessageFragment.TAG);
          if (createNewMessageFragment instanceof CreateNewMessageFragment) {
            ((CreateNewMessageFragment) createNewMessageFragment).back();
            return;
          }
          final Fragment detailsFragment = getSupportFragmentManager().findFragmentByTag(DetailsFragment.TAG);
          if (detailsFragment instanceof DetailsFragment) {
            ((DetailsFragment) detailsFragment).back();
            return;
          }
          final Fragment serviceListFragment = getSupportFragmentManager().findFragmentByTag(ServiceListFragment.TAG);
          if (serviceListFragment instanceof ServiceListFragment) {
            ((ServiceListFragment) serviceListFragment).back();
            return;
          }
          final Fragment addContactFragment = getSupportFragmentManager().findFragmentByTag(AddContactFragment.TAG);
          if (addContactFragment instanceof AddContactFragment) {
            ((AddContactFragment) addContactFragment).closeFragment();
            return;
          }
          final Fragment addCategoryFragment = getSupportFragmentManager().findFragmentByTag("ADD_CATEGORY_TAG");
          if (addCategoryFragment instanceof AddCategoryFragment) {
            ((AddCategoryFragment) addCategoryFragment).back();
            return;
          }
          final Fragment composeHostFragment = getSupportFragmentManager().findFragmentByTag(ComposeHostFragment.TAG);
          if (composeHostFragment instanceof ComposeHostFragment) {
            ((ComposeHostFragment) composeHostFragment).back();
            return;
          }
          final Fragment contactListFragment = getSupportFragmentManager().findFragmentByTag(ContactListFragment.class.getSimpleName());
          if (contactListFragment instanceof ContactListFragment) {
            ((ContactListFragment) contactListFragment).back();
            return;
          }
          final Fragment enterPassFragment = getSupportFragmentManager().findFragmentByTag(EnterPass_Fragment.class.getSimpleName());
          if (enterPassFragment instanceof EnterPass_Fragment) {
            ((EnterPass_Fragment) enterPassFragment).cancelAndClose();
            return;
          }
          final Fragment passcodeLockFragment = getSupportFragmentManager().findFragmentByTag(PasscodeLock_Fragment.class.getSimpleName());
          if (passcodeLockFragment instanceof PasscodeLock_Fragment) {
            ((PasscodeLock_Fragment) passcodeLockFragment).popPasscodeScreen();
            return;
          }
        }
        // Fallback when no known fragment claimed the key.
        getSupportFragmentManager().popBackStack();
        return;
      }
      // Mode one has no drawer, so the drawer test is skipped there.
      if (!AppMode.isModeOne() && drawerLayout.isDrawerOpen(SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT)) {
        this.drawerLayout.closeDrawers();
        return;
      }
      if (this.searchView.isOpen) {
        this.searchView.closeSearch();
        return;
      }
      super.onBackPressed();
    } catch (Exception ex) {
      AppUtils.logError(MainActivity.class, "onBackPressed");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A coachmark left over from the tour is dismissed when a chat is open over it.
    if (AppSettings.getInstance().legacyMode) {
      Preferences.init();
      if (!Preferences.getBoolean("MAINFRAGMENT_END_COACHMARK", false) && this.isComposeOpen() && this.coachmark != null) {
        this.coachmark.dismiss();
      }
    }
    // The lock is checked on every resume (skipIfForeground false). When it does not lock, the
    // mode-zero badge is hidden if nothing is unread.
    if (!this.checkAppLock(false)) {
      if (!AppMode.isModeOne() && this.tabBadge != null && BadgeUtil.badgeCount <= 0) {
        this.tabBadge.setVisibility(View.GONE);
      }
      AppUtils.lockScreen(this);
    }
    // When offline, the current client is set to NOINTERNET; when online, the state is only logged
    // a second later.
    if (!AppUtils.isOnline()) {
      ConnectionManager.getInstance();
      ConnectionManager.getInstance();
      ConnectionManager.setConnectionState(ConnectionManager.clientIdentifier, ConnectionState.NOINTERNET);
    } else {
      SmsApp.mainHandler.postDelayed(() -> refreshLogoState(), 1000L);
    }
    try {
      final NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager != null) {
        // All of the app's notifications are cleared while the main screen is in front.
        notificationManager.cancelAll();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // If a SIP call is running but its call screen is gone, the screen is started again with
    // CALL_REBUILD for the running call.
    if (SipCallActivity.getInstance() == null && LinphoneManager.getInstance() != null && LinphoneManager.getCore().getCurrentCall() != null) {
      final Intent intent = new Intent(this, SipCallActivity.class);
      intent.putExtra("CALL_REBUILD", true);
      this.startActivity(intent);
    }
    // The mini playback bar shows while music is playing or paused and is hidden otherwise.
    updateBottomBar(!MusicController.getInstance().isPlaying() && !MusicController.getInstance().playbackPaused ? View.GONE : View.VISIBLE);
  }

  /**
   * Static, so the delayed post from onResume holds no reference to the activity. It only logs the
   * current state when a client id exists, and any failure is logged as an event.
   */
  private static void refreshLogoState() {
    try {
      ConnectionManager.getInstance();
      if (ConnectionManager.clientIdentifier != null) {
        ConnectionManager.getInstance();
        ConnectionManager.getInstance();
        AppUtils.logConnectionState(ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier));
      }
    } catch (Exception e) {
      EventLogger.logEvent("ERROR : ", e.toString());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The soft keyboard is hidden whenever this screen is paused.
    AppUtils.hideKeyboard(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Releases the Custom Tabs binding taken in onStart.
    BrowserLauncher.unbindActivity(this);
  }

  @Override
  public void onDestroy() {
    // Unregisters only if registered, because onCreate can finish early, for unregistered users,
    // before it registers with the bus.
    if (SmsApp.getImageLoader().isRegistered(this)) {
      SmsApp.getImageLoader().unregister(this);
    }
    CacheManager.flush();
    CacheManager.close();
    super.onDestroy();
  }

  /**
   * Each tap passes the opposite of the stored ShowPinnedConvs flag to the chat list: the mode-two
   * list, or in other modes the current page when it is a chat list. The default is true, so
   * without a stored value the tap passes false. Separately, every 20th tap enables debug mode.
   */
  public void logo_click(final View view) {
    if (AppMode.isModeTwo()) {
      final ConversationListFragment chatsFragment = this.chatsFragment;
      Preferences.init();
      chatsFragment.setPinnedVisible(!Preferences.getBoolean("ShowPinnedConvs", true));
    } else if (this.pagerAdapter.currentFragment instanceof ConversationListFragment) {
      final ConversationListFragment conversationListFragment = (ConversationListFragment) this.pagerAdapter.currentFragment;
      Preferences.init();
      conversationListFragment.setPinnedVisible(!Preferences.getBoolean("ShowPinnedConvs", true));
    }
    // Tap n sees logoTapCount == n, so taps 1–19 only increment; tap 20 enables debug and resets
    // the count to 1.
    if (logoTapCount == 20) {
      AppUtils.enableDebug();
      logoTapCount = 1;
    } else {
      ++logoTapCount;
    }
  }

  @Override
  public final void onDetectionResult(final Object requester, final String username, final int code, final String identifier, final long messageId) {
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
    AppUtils.handleDetectionResponse(this, null, requester, username, messageId, code, identifier);
  }

  /**
   * Hides the main UI (searchContainer in mode one, drawerLayout otherwise) only when hidden is
   * true and a chat fragment is added and visible. In every other case the main UI is made visible
   * and the options menu rebuilt. So showAppLock's call hides the tabs only behind an open chat.
   */
  public final void setContentVisible(boolean hidden) {
    final Fragment fragmentByTag = this.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
    if (fragmentByTag != null && fragmentByTag.isAdded() && fragmentByTag.isVisible()) {
      if (AppMode.isModeOne()) {
        if (this.searchContainer != null) {
          this.searchContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
      } else if (this.drawerLayout != null) {
        this.drawerLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
      }
    } else {
      if (AppMode.isModeOne()) {
        if (this.searchContainer != null) {
          this.searchContainer.setVisibility(View.VISIBLE);
        }
      } else if (this.drawerLayout != null) {
        this.drawerLayout.setVisibility(View.VISIBLE);
      }
      this.invalidateOptionsMenu();
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    EventLogger.logEvent("SIGNAL_CHAT_onActivityResult", " start 4 ");
    // Code 114: the scanned code in the "result" extra is looked up at baseUrl +
    // "/qrcode/<code>.json" (code abc → /qrcode/abc.json), and QrCodeResolveCallback handles the
    // reply.
    if (requestCode == 114) {
      if (resultCode == Activity.RESULT_OK) {
        final String stringExtra = intent.getStringExtra("result");
        new HttpClient().request(ApiConfig.baseUrl + "/qrcode/" + stringExtra + ".json", 2, new QrCodeResolveCallback(this, stringExtra));
      }
    } else if (requestCode == 161) {
      if (resultCode == Activity.RESULT_OK) {
        this.replaceFragment(2131296620, MarketListFragment.newInstance(intent.getExtras()), MarketListFragment.TAG);
      }
    } else if (requestCode == 110) {
      final Fragment fragmentByTag = this.getSupportFragmentManager().findFragmentByTag(PayMenuFragment.class.getSimpleName());
      if (fragmentByTag instanceof PayMenuFragment) {
        fragmentByTag.onActivityResult(requestCode, resultCode, intent);
      }
    } else if (requestCode == 170) {
      final Fragment composeFragment = this.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
      if (composeFragment instanceof ComposeFragment) {
        composeFragment.onActivityResult(requestCode, resultCode, intent);
      } else {
        final Fragment encryptionFragment = this.getSupportFragmentManager().findFragmentByTag(EncryptionFragment.class.getSimpleName());
        if (encryptionFragment instanceof EncryptionFragment) {
          encryptionFragment.onActivityResult(requestCode, resultCode, intent);
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, intent);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Code 108 serves startCall's flow and 109 the voice-call flow. The loop acts per permission
    // entry, so a request for two permissions runs its branch for each. A grant (0) retries the
    // location step. A denial with no rationale to show leads to a dialog pointing at app
    // settings, or, when that setting is off, to placing the call with "0","0" coordinates. Any
    // other denial goes to the denied handler.
    switch (requestCode) {
      case 108: {
        for (int i = 0; i < permissions.length; i++) {
          if (grantResults[i] == 0) {
            requestLocationPrimary();
          } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION") && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
            if (AppSettings.getInstance().syncPending) {
              AppUtils.createDialogBuilder((Context) this)
                      .content(2131756293)
                      .positiveText(2131756262)
                      .negativeText(2131756204)
                      .onPositive(this::onLocationSettingsClick)
                      .show();
            } else {
              placeCall(incomingCall, "0", "0");
            }
          } else {
            onLocationDenied();
          }
        }
        return;
      }
      case 109: {
        for (int i = 0; i < permissions.length; i++) {
          if (grantResults[i] == 0) {
            requestLocationSecondary();
          } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION") && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
            if (AppSettings.getInstance().migrationDone) {
              AppUtils.createDialogBuilder((Context) this)
                      .content(2131756293)
                      .positiveText(2131756262)
                      .negativeText(2131756204)
                      .onPositive(this::onSecondaryLocationSettingsClick)
                      .show();
            } else {
              this.placeVoiceCall(pendingVoiceCall, "0", "0");
            }
          } else {
            onSecondaryLocationDenied();
          }
        }
        return;
      }
      default:
        // Other codes are posted on the event bus as a PermissionEvent so whichever screen asked
        // can react.
        SmsApp.getImageLoader().post(new PermissionEvent(requestCode, permissions, grantResults));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final ContactDetailRequest contactDetailRequest) {
    // Requests already marked handled are skipped.
    if (!contactDetailRequest.handled) {
      this.openContactDetail(contactDetailRequest);
    }
  }

  /**
   * Your own id opens your profile pages instead of a contact page. Any other id gets
   * ContactDetailFragment under CONTACT_DETAIL_TAG, the tag onBackPressed looks for, with or
   * without a back-stack entry as the request says.
   */
  public final void openContactDetail(final ContactDetailRequest contactDetailRequest) {
    if (ContactController.getInstance().getMyContact().userId == contactDetailRequest.identifier) {
      openPagerFragment();
      return;
    }
    final Bundle arguments = new Bundle();
    arguments.putLong("raw_contact_id", contactDetailRequest.rawContactId);
    arguments.putInt("identifier", contactDetailRequest.identifier);
    if (contactDetailRequest.addToBackStack) {
      this.replaceFragment(2131296620, ContactDetailFragment.newInstance(arguments), "CONTACT_DETAIL_TAG");
    } else {
      this.replaceFragmentNoBackStack(2131296620, ContactDetailFragment.newInstance(arguments), "CONTACT_DETAIL_TAG");
    }
  }

  public final void openChatList(final boolean isSticker) {
    final ServiceListFragment instance = ServiceListFragment.newInstance(isSticker, true);
    this.replaceFragmentWithAnimation(instance, ServiceListFragment.TAG, ServiceListFragment.TAG);
  }

  /**
   * Opened from the nav button or FAB on the service page; the category list goes onto the back
   * stack.
   */
  private void openServicesFragment() {
    this.replaceFragment(2131296620, CategoryFragment.newInstance(false), CategoryFragment.TAG);
  }

  public final void openAddContactFragment() {
    final AddContactFragment instance = AddContactFragment.newInstance();
    this.replaceFragmentWithAnimation(instance, AddContactFragment.TAG, AddContactFragment.TAG);
  }

  public final void openForwardFragment() {
    this.setContentVisible(false);
    // Forward screens first pop the whole back stack, so the ForwardFragment is the only entry and
    // back returns to the main UI.
    if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
      this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    this.replaceFragment(2131296620, ForwardFragment.newInstance(), ForwardFragment.TAG);
  }

  private void openForward(final String action, final String type, final String data) {
    this.setContentVisible(false);
    if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
      this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    this.replaceFragment(2131296620, ForwardFragment.newInstance(action, type, data), ForwardFragment.TAG);
  }

  /**
   * Opens only when a camera exists and requestCameraPermission returns true; otherwise nothing
   * opens here.
   */
  public final void openScanner(final Bundle bundle) {
    if (AppUtils.isCameraAvailable()) {
      PermissionHelper.getInstance();
      if (PermissionHelper.requestCameraPermission(this)) {
        int scanWidth;
        // The scan box is square, 70% of the screen width capped at 600: width 1080 → 756 → 600,
        // width 720 → 504.
        if (Math.round(0.7d * AppUtils.screenSize.x) > 600L) {
          scanWidth = 600;
        } else {
          scanWidth = (int) Math.round(0.7d * AppUtils.screenSize.x);
        }
        int scanHeight;
        if (Math.round(0.7d * AppUtils.screenSize.x) > 600L) {
          scanHeight = 600;
        } else {
          scanHeight = (int) Math.round(0.7d * AppUtils.screenSize.x);
        }
        bundle.putInt("SCAN_WIDTH", scanWidth);
        bundle.putInt("SCAN_HEIGHT", scanHeight);
        final QrScannerFragment instance = QrScannerFragment.newInstance(bundle);
        final String simpleName = QrScannerFragment.class.getSimpleName();
        this.replaceFragment(2131296620, instance, simpleName);
      }
    }
  }

  /**
   * Opens your own profile pages. ChatroomManager is disabled before opening, as with the gallery,
   * channel-creation and player screens.
   */
  public final void openPagerFragment() {
    ChatroomManager.setEnabled(false);
    this.replaceFragment(2131296620, new ContactDetailsFragment(), ContactDetailsFragment.TAG);
  }

  /**
   * The id must parse as an int, since a non-number throws NumberFormatException, and must be
   * above 10; smaller ids open nothing.
   */
  public final void openGalleryFragment(final String userId) {
    if (Integer.valueOf(userId) > 10) {
      ChatroomManager.setEnabled(false);
      this.replaceFragment(2131296620, GalleryFragment.newInstance(userId), GalleryFragment.TAG);
    }
  }

  /** The profile gallery of a user id, as other screens name it. */
  public final void openAuiIfValid(final String userId) {
    openGalleryFragment(userId);
  }

  /**
   * Tag editor for a group. It pre-fills the given tags as chips and limits typed text to 32
   * characters in at most 5 rows. On confirm it hands the chips and text to onChipsConfirm, and
   * the keyboard is toggled after the dialog shows.
   */
  public final void showChipsDialog(final Context context, final String groupId, final ArrayList<GroupTag> list) {
    final FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(2131493095, null, false);
    final ChipsInputLayout chipsInputLayout = (ChipsInputLayout) frameLayout.findViewById(2131296603);
    chipsInputLayout.setHideKeyboardOnChipClick(false);
    chipsInputLayout.setShowChipAvatarEnabled(false);
    chipsInputLayout.setCustomChipsEnabled(true);
    chipsInputLayout.setShowDetailedChipsEnabled(false);
    if (chipsInputLayout.getInputEditText() != null) {
      chipsInputLayout.getInputEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
    }
    chipsInputLayout.setMaxRows(5);
    chipsInputLayout.setTypeface(SmsApp.regularFont);
    chipsInputLayout.setInputTextColor(ColorStateList.valueOf(ThemeManager.getColor("defaultTitle")));
    chipsInputLayout.setInputHintTextColor(ColorStateList.valueOf(ThemeManager.getColor("defaultInputHint")));
    chipsInputLayout.setFilterListBackgroundColor(ColorStateList.valueOf(ThemeManager.getColor("defaultBackground")));
    chipsInputLayout.setFilterListTextColor(ColorStateList.valueOf(ThemeManager.getColor("defaultTitle")));
    if (list.size() > 0) {
      // Each tag is checked against chips already added, so a list holding the same tag twice
      // throws IllegalArgumentException before the dialog appears.
      for (final GroupTag groupTag : list) {
        if (chipsInputLayout.getSelectedChips().contains(groupTag)) {
          throw new IllegalArgumentException("Chip already exists in the data source!");
        }
        chipsInputLayout.addSelectedChip(groupTag);
      }
    }
    AppUtils.createDialogBuilder(context).title(2131755635).customView(frameLayout, true).positiveText(2131756772).negativeText(2131756204)
            .onNegative((materialDialog, dialogAction) -> onChipsCancel(frameLayout, materialDialog, dialogAction))
            .onPositive((materialDialog, dialogAction) -> onChipsConfirm(chipsInputLayout, groupId, frameLayout, materialDialog, dialogAction))
            .show();
    AppUtils.toggleKeyboard(this);
    chipsInputLayout.setOnChipsInputTextChangedListener(new GroupTagInputListener(this, chipsInputLayout));
  }

  private static void onChipsCancel(final FrameLayout layout, final MaterialDialog dialog, final DialogAction dialogAction) {
    AppUtils.hideKeyboard(layout);
  }

  /**
   * Builds a comma-separated list. With no chips it is just the typed text. With chips and typed
   * text of at most 2 characters it is only the chip titles (a, b → "a,b"); with longer text the
   * text is appended ("a,b,xyz"). The string goes to a new GroupController with ADD_MEMBERS for
   * the group, and the instance is not kept.
   */
  private static void onChipsConfirm(final ChipsInputLayout layout, final String groupId, final FrameLayout frameLayout, final MaterialDialog materialDialog, final DialogAction dialogAction) {
    final StringBuilder sb = new StringBuilder();
    final int size = layout.getSelectedChips().size();
    if (size <= 0) {
      sb.append(layout.getText());
    } else if (layout.getText().length() <= 2) {
      for (int i = 1; i <= size; ++i) {
        if (i != size) {
          sb.append(layout.getSelectedChips().get(i - 1).getTitle());
          sb.append(",");
        } else {
          sb.append(layout.getSelectedChips().get(i - 1).getTitle());
        }
      }
    } else {
      for (int j = 1; j <= size; ++j) {
        if (j != size) {
          sb.append(layout.getSelectedChips().get(j - 1).getTitle());
          sb.append(",");
        } else {
          sb.append(layout.getSelectedChips().get(j - 1).getTitle());
        }
      }
      sb.append(",");
      sb.append(layout.getText());
    }
    new GroupController(ChannelActionType.ADD_MEMBERS, groupId, sb.toString());
    AppUtils.hideKeyboard(frameLayout);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  @SuppressLint("RestrictedApi")
  public void onEventMainThread(final ChatOpenRequest chatOpenRequest) {
    // A chat-open event goes through openComposeDelayed, so old hidden chats are cleaned up too.
    this.openComposeDelayed(chatOpenRequest);
    try {
      new StringBuilder("FragmentCount(1)= ").append(this.getSupportFragmentManager().getFragments().size());
    } catch (Exception ex) {
    }
  }

  /**
   * Immediate variant: always passes messageToShow, sends no parent or secret-chat flag, and
   * leaves older chat fragments in place, unlike openComposeDelayed.
   */
  public final void openCompose(final ChatOpenRequest chatOpenRequest) {
    final Bundle arguments = new Bundle();
    arguments.putLong("chatRoomId", chatOpenRequest.chatRoomId);
    arguments.putInt("identifier", chatOpenRequest.identifier);
    arguments.putBoolean("forward", chatOpenRequest.forward);
    arguments.putLong("contact_id", chatOpenRequest.contactId);
    arguments.putLong("favoriteServerId", chatOpenRequest.favoriteServerId);
    arguments.putString("playerAction", chatOpenRequest.playerAction);
    arguments.putLong("messageToShow", chatOpenRequest.messageToShow);
    final ComposeFragment fragment = new ComposeFragment();
    fragment.setArguments(arguments);
    if (chatOpenRequest.addToBackStack) {
      replaceFragment(2131296620, fragment, "COMPOSE_TAG");
    } else {
      replaceFragmentNoBackStack(2131296620, fragment, "COMPOSE_TAG");
    }
  }

  /**
   * Opens a chat under COMPOSE_TAG, the tag onBackPressed and setContentVisible look for. 200 ms
   * later, hideStaleCompose removes every other chat or service-chat fragment that is not visible,
   * so repeated opens do not pile up hidden chats.
   */
  public final void openComposeDelayed(final ChatOpenRequest chatOpenRequest) {
    EventLogger.logEvent("gap9", "OpenComposeFragment : " + String.valueOf(chatOpenRequest.chatRoomId));
    AppUtils.resetComposeState();
    EventLogger.logEvent("OpenCompose", " ----------------------");
    final ComposeFragment fragment = new ComposeFragment();
    new Handler().postDelayed(() -> hideStaleCompose(fragment), 200L);
    final Bundle arguments = new Bundle();
    arguments.putLong("chatRoomId", chatOpenRequest.chatRoomId);
    arguments.putInt("identifier", chatOpenRequest.identifier);
    arguments.putBoolean("forward", chatOpenRequest.forward);
    arguments.putLong("contact_id", chatOpenRequest.contactId);
    arguments.putLong("favoriteServerId", chatOpenRequest.favoriteServerId);
    arguments.putString("playerAction", chatOpenRequest.playerAction);
    // Optional arguments: parent only when non-empty, messageToShow only when it is not -1;
    // otherwise the key is left out.
    if (!TextUtils.isEmpty(chatOpenRequest.parent)) {
      arguments.putString("parent", chatOpenRequest.parent);
    }
    if (chatOpenRequest.messageToShow.longValue() != -1L) {
      arguments.putLong("messageToShow", chatOpenRequest.messageToShow);
    }
    arguments.putBoolean("isSecretChat", chatOpenRequest.isSecretChat);
    fragment.setArguments(arguments);
    if (chatOpenRequest.addToBackStack) {
      replaceFragment(2131296620, fragment, "COMPOSE_TAG");
    } else {
      replaceFragmentNoBackStack(2131296620, fragment, "COMPOSE_TAG");
    }
  }

  private void hideStaleCompose(final ComposeFragment composeFragment) {
    for (final Fragment fragment : this.getSupportFragmentManager().getFragments()) {
      // The identity test spares the fragment just created; any other chat or service chat that is
      // not visible is removed.
      if (fragment != composeFragment && (fragment instanceof ComposeFragment || fragment instanceof ComposeServiceFragment) && !fragment.isVisible()) {
        new StringBuilder(" fragment=").append(fragment);
        this.removeFragment(fragment);
      }
    }
  }

  public final void openComposeService(final ChatOpenRequest chatOpenRequest) {
    final Bundle arguments = new Bundle();
    arguments.putLong("chatRoomId", chatOpenRequest.chatRoomId);
    arguments.putInt("identifier", chatOpenRequest.identifier);
    arguments.putBoolean("forward", chatOpenRequest.forward);
    arguments.putLong("contact_id", chatOpenRequest.contactId);
    arguments.putLong("favoriteServerId", chatOpenRequest.favoriteServerId);
    arguments.putString("playerAction", chatOpenRequest.playerAction);
    arguments.putLong("messageToShow", chatOpenRequest.messageToShow);
    final ComposeServiceFragment fragment = new ComposeServiceFragment();
    fragment.setArguments(arguments);
    if (chatOpenRequest.addToBackStack) {
      replaceFragment(2131296620, fragment, "COMPOSE_SERVICE_TAG");
    } else {
      replaceFragmentNoBackStack(2131296620, fragment, "COMPOSE_SERVICE_TAG");
    }
  }

  /**
   * Service-chat counterpart of openComposeDelayed under COMPOSE_SERVICE_TAG; it sends no
   * contact_id, playerAction or isSecretChat.
   */
  public final void openComposeServiceDelayed(final ChatOpenRequest chatOpenRequest) {
    AppUtils.resetComposeState();
    EventLogger.logEvent("OpenCompose", " ----------------------");
    final ComposeServiceFragment fragment = new ComposeServiceFragment();
    new Handler().postDelayed(() -> hideStaleComposeService(fragment), 200L);
    final Bundle arguments = new Bundle();
    arguments.putLong("chatRoomId", chatOpenRequest.chatRoomId);
    arguments.putInt("identifier", chatOpenRequest.identifier);
    arguments.putBoolean("forward", chatOpenRequest.forward);
    arguments.putLong("favoriteServerId", chatOpenRequest.favoriteServerId);
    if (!TextUtils.isEmpty(chatOpenRequest.parent)) {
      arguments.putString("parent", chatOpenRequest.parent);
    }
    if (chatOpenRequest.messageToShow.longValue() != -1L) {
      arguments.putLong("messageToShow", chatOpenRequest.messageToShow);
    }
    fragment.setArguments(arguments);
    if (chatOpenRequest.addToBackStack) {
      replaceFragment(2131296620, fragment, "COMPOSE_SERVICE_TAG");
    } else {
      replaceFragmentNoBackStack(2131296620, fragment, "COMPOSE_SERVICE_TAG");
    }
  }

  private void hideStaleComposeService(final ComposeServiceFragment composeServiceFragment) {
    for (final Fragment fragment : this.getSupportFragmentManager().getFragments()) {
      if (fragment != composeServiceFragment && (fragment instanceof ComposeFragment || fragment instanceof ComposeServiceFragment) && !fragment.isVisible()) {
        new StringBuilder(" fragment=").append(fragment);
        this.removeFragment(fragment);
      }
    }
  }

  public final void openCreateChannel() {
    ChatroomManager.setEnabled(false);
    final CreateChannelFragment instance = CreateChannelFragment.newInstance();
    final String simpleName = CreateChannelFragment.class.getSimpleName();
    this.replaceFragment(2131296620, instance, simpleName);
  }

  private void openPlayer() {
    ChatroomManager.setEnabled(false);
    // Only one PlayerFragment: if one is already in the manager, nothing new is added.
    if (this.getSupportFragmentManager().findFragmentByTag("PlayerFragment") == null) {
      this.replaceFragment(2131296620, new PlayerFragment(), "PlayerFragment");
    }
  }

  /**
   * Returns true when the lock dialog was shown. With skipIfForeground true, an app already in the
   * foreground is not locked. Otherwise it locks when APP_LOCK_ENABLED and SmsApp.isStarted are
   * both set and the time in seconds has reached APP_LOCK_TIMESTAMP; before that time isStarted is
   * cleared instead. Example: timestamp 1000, now 999 → no lock and isStarted false; now 1000 →
   * lock.
   */
  private boolean checkAppLock(final boolean skipIfForeground) {
    if (skipIfForeground) {
      AppForegroundWatcher.getInstance();
      if (AppForegroundWatcher.isForeground()) {
        EventLogger.logEvent("gap122", "CheckAppLock() in MainActivity called and isForground = True;");
        return false;
      }
    }
    EventLogger.logEvent("gap122", "CheckAppLock() in MainActivity called and isForground = False;");
    new StringBuilder("askForLock= ").append(SmsApp.isStarted);
    final StringBuilder append = new StringBuilder(" APP_LOCK_ENABLED ");
    Preferences.init();
    append.append(Preferences.getBoolean("APP_LOCK_ENABLED", false));
    Preferences.init();
    if (Preferences.getBoolean("APP_LOCK_ENABLED", false) && SmsApp.isStarted) {
      Preferences.init();
      final long lockTimestamp = Preferences.getLong("APP_LOCK_TIMESTAMP", 0L);
      Preferences.init();
      Preferences.getInt("APP_LOCK_STATUS", 0);
      if (System.currentTimeMillis() / 1000L >= lockTimestamp) {
        this.showAppLock();
        return true;
      }
      SmsApp.isStarted = false;
    }
    return false;
  }

  /**
   * Hides the main UI behind an open chat and shows AppLockDialogFragment through the platform
   * FragmentManager; the tag check keeps repeated resumes from stacking a second dialog.
   */
  private void showAppLock() {
    AppUtils.lockScreen(this);
    this.setContentVisible(true);
    if (this.getFragmentManager().findFragmentByTag(AppLockDialogFragment.class.getSimpleName()) == null) {
      AppLockDialogFragment.newInstance().show(this.getFragmentManager(), AppLockDialogFragment.class.getSimpleName());
    }
  }

  public final void openServiceDetail(final String title, final long serviceId) {
    // Locale.US keeps the id in ASCII digits whatever the app language: id 15 →
    // "/modules/service_detail/15.jsonp".
    final DetailsFragment instance = DetailsFragment.newInstance(title, String.format(Locale.US, "/modules/service_detail/%d.jsonp", Long.valueOf(serviceId)));
    this.replaceFragmentWithAnimation(instance, DetailsFragment.TAG, DetailsFragment.TAG);
  }

  /**
   * Posts OpenNewMessageRunnable on the main handler after 250 ms; the nav button and FAB use it
   * on the chat list page and in mode two.
   */
  private void scheduleRefresh() {
    SmsApp.mainHandler.postDelayed(new OpenNewMessageRunnable(this), 250L);
  }

  /**
   * Delivered on a background thread (ASYNC), which is why updateNotificationBadge posts its view
   * changes to the UI thread.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onEventMainThread(final BadgeCountEvent badgeCountEvent) {
    this.updateNotificationBadge(badgeCountEvent.count);
  }

  /**
   * Does nothing before registration (user id 0). Mode one puts the count on the bottom tab and
   * mode zero on the tab badge; a count of zero or less clears it. Mode two has no badge.
   */
  private void updateNotificationBadge(final int count) {
    if (ContactController.getInstance().getMyContact().userId != 0) {
      if (AppMode.isModeOne()) {
        if (count > 0) {
          AppUtils.runOnUiThread(() -> setNotificationCount(count));
        } else {
          AppUtils.runOnUiThread(() -> clearNotificationCount());
        }
        return;
      }
      if (AppMode.isModeZero()) {
        if (count > 0) {
          AppUtils.runOnUiThread(() -> setTabBadgeCount(count));
        } else {
          AppUtils.runOnUiThread(() -> hideTabBadge());
        }
      }
    }
  }

  private void setNotificationCount(int count) {
    if (this.bottomNavigation != null) {
      // The badge goes on the first tab for Persian and on the last page otherwise, the same tab
      // onCreate selects at start.
      this.bottomNavigation.setNotification(AppUtils.formatNumber(count), SmsApp.isPersianLanguage ? 0 : this.pagerAdapter.getCount() - 1);
    }
  }

  private void clearNotificationCount() {
    if (this.bottomNavigation != null) {
      // An empty string clears the bottom-bar badge on that tab.
      this.bottomNavigation.setNotification("", SmsApp.isPersianLanguage ? 0 : this.pagerAdapter.getCount() - 1);
    }
  }

  private void setTabBadgeCount(int count) {
    if (this.tabBadge != null) {
      this.tabBadge.setText(AppUtils.formatNumber(count));
      this.tabBadge.setVisibility(View.VISIBLE);
    }
  }

  private void hideTabBadge() {
    if (this.tabBadge != null) {
      this.tabBadge.setVisibility(View.GONE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final ConnectionStateEvent connectionStateEvent) {
    this.updateLogo(connectionStateEvent.state);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final SettingsUpdatedEvent settingsUpdatedEvent) {
    // Settings changes rebuild the drawer rows and reattach the adapter; mode one has no drawer.
    if (!AppMode.isModeOne()) {
      this.setupDrawerItems();
      this.drawerList.setAdapter(this.drawerAdapter);
    }
  }

  /**
   * Mode-zero tab view: the icon is chosen by the fragment type at each position. The compose host
   * and contact list pages share an icon, and an unmatched type keeps the layout's default.
   */
  private View createTabView(final ViewGroup viewGroup, final int position, final PagerAdapter adapter) {
    final View inflate = LayoutInflater.from(this).inflate(2131492956, viewGroup, false);
    final ImageView imageView = (ImageView) inflate.findViewById(2131297721);
    if (this.pagerAdapter.getFragmentAt(position) instanceof ServiceListFragment) {
      imageView.setImageDrawable(AppUtils.getDrawable(2131231531));
    } else if (this.pagerAdapter.getFragmentAt(position) instanceof DorsaMarketFragment) {
      imageView.setImageDrawable(AppUtils.getDrawable(2131231409));
    } else if (this.pagerAdapter.getFragmentAt(position) instanceof ChatSearchFragment) {
      imageView.setImageDrawable(AppUtils.getDrawable(2131231349));
    } else if (this.pagerAdapter.getFragmentAt(position) instanceof ComposeHostFragment) {
      imageView.setImageDrawable(AppUtils.getDrawable(2131231383));
    } else if (this.pagerAdapter.getFragmentAt(position) instanceof ContactListFragment) {
      imageView.setImageDrawable(AppUtils.getDrawable(2131231383));
    } else if (this.pagerAdapter.getFragmentAt(position) instanceof ConversationListFragment) {
      imageView.setImageDrawable(AppUtils.getDrawable(2131231367));
    }
    return inflate;
  }

  /**
   * First step of a one-time tour: menu button, chats tab, chats FAB, contacts tab, contacts FAB,
   * services tab. Each step up to the contacts FAB is marked done in Preferences when built, and a
   * step already marked passes straight to the next. Any failure, such as a missing target view,
   * dismisses the overlay. The tour runs only when unfinished, legacyMode is on and no chat is
   * open.
   */
  private void showMainCoachmark() {
    try {
      Preferences.init();
      if (!Preferences.getBoolean("MAINFRAGMENT_END_COACHMARK", false) && AppSettings.getInstance().legacyMode && !this.isComposeOpen()) {
        this.coachmarkLayout.setVisibility(View.VISIBLE);
        this.coachmarkLayout.setClickable(true);
        try {
          Preferences.init();
          if (Preferences.getBoolean("MENU_MARKED", false) && !this.isComposeOpen()) {
            this.showConversationTabCoachmark();
            return;
          }
          // The prompt points at navButton; typeface style 1 is Typeface.BOLD, and
          // MenuCoachmarkListener receives the prompt's state changes.
          BaseDialog prompt = (MessageDialogBuilder) new MessageDialogBuilder(this).setTarget(this.navButton);
          prompt.primaryText = SmsApp.appContext.getString(2131755478);
          prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTitleFont(SmsApp.regularFont);
          prompt.primaryTypefaceStyle = 1;
          prompt.secondaryText = this.getString(2131755481);
          prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTextFont(SmsApp.regularFont);
          prompt.secondaryTypefaceStyle = 1;
          prompt.backgroundColor = AppUtils.getColor(2131099959);
          prompt.stateListener = new MenuCoachmarkListener(this);
          this.coachmark = ((MessageDialogBuilder) prompt).build();
          Preferences.init();
          Preferences.put("MENU_MARKED", Boolean.TRUE);
        } catch (Exception ex) {
          this.dismissCoachmark();
          AppUtils.logError();
        }
      }
    } catch (Exception ex2) {
      AppUtils.logError(MainActivity.class, "coachmark");
    }
  }

  public final void hideFab() {
    // INVISIBLE keeps the FAB's layout slot; both helpers skip work when the state already matches
    // and when there is no FAB.
    if (this.fab != null && this.fab.getVisibility() == View.VISIBLE) {
      this.fab.setVisibility(View.INVISIBLE);
    }
  }

  public final void showFab() {
    if (this.fab != null && this.fab.getVisibility() != View.VISIBLE) {
      this.fab.setVisibility(View.VISIBLE);
    }
  }

  public final void postToggleDrawer() {
    // Posts the toggle to the main handler, so it can be requested from any thread or from inside
    // a running click.
    SmsApp.mainHandler.post(() -> this.toggleDrawer());
  }

  private void toggleDrawer() {
    if (this.drawerLayout.isDrawerOpen(SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT)) {
      // Closing is instant (animate false), while opening animates.
      this.drawerLayout.closeDrawer(SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT, false);
    } else {
      drawerLayout.openDrawer(SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT);
    }
  }

  @SuppressLint({"Recycle"})
  private void setupDrawerItems() {
    final TypedArray obtainTypedArray = this.getResources().obtainTypedArray(2130903066);
    final String[] stringArray = this.getResources().getStringArray(2130903068);
    final TypedArray obtainTypedArray2 = this.getResources().obtainTypedArray(2130903067);
    final ArrayList<DrawerMenuItem> objects = new ArrayList<DrawerMenuItem>();
    for (int i = 0; i < stringArray.length; ++i) {
      objects.add(new DrawerMenuItem(stringArray[i], obtainTypedArray.getResourceId(i, -1), obtainTypedArray2.getResourceId(i, -1)));
    }
    Preferences.init();
    if (Preferences.getBoolean("SHOW_DRAWER_ITEM_SUPPORT", true)) {
      // getIdentifier returns 0 when no drawable with that name exists in this package.
      objects.add(2, new DrawerMenuItem(this.getString(2131756618), this.getResources().getIdentifier("ic_support", "drawable", this.getPackageName()), 2131296739));
    }
    int insertAt = 0;
    if (AppSettings.getInstance().pushNotifications) {
      objects.add(0, new DrawerMenuItem(this.getString(2131756188), this.getResources().getIdentifier("ic_cloud", "drawable", this.getPackageName()), 2131296728));
      insertAt = 1;
    }
    Preferences.init();
    if (!Preferences.getBoolean("SHOW_CONTACTS_TAB", this.tabSettings.contactsTabDefault) || AppMode.isModeTwo()) {
      objects.add(insertAt, new DrawerMenuItem(this.getString(2131755517), this.getResources().getIdentifier("ic_drawer_contact", "drawable", this.getPackageName()), 2131296729));
      ++insertAt;
    }
    if (this.tabSettings.sdpTabEnabled) {
      Preferences.init();
      if (!Preferences.getBoolean("SHOW_SDP_TAB", this.tabSettings.sdpTabDefault) || AppMode.isModeTwo()) {
        objects.add(insertAt, new DrawerMenuItem(this.getString(2131755842), this.getResources().getIdentifier("ic_drawer_globe", "drawable", this.getPackageName()), 2131296736));
        ++insertAt;
      }
    }
    if (AppSettings.getInstance().botsEnabled) {
      objects.add(insertAt, new DrawerMenuItem(this.getString(2131755456), this.getResources().getIdentifier("ic_children_managment", "drawable", this.getPackageName()), 2131296727));
      ++insertAt;
    }
    Preferences.init();
    if (Preferences.getBoolean("use_wallet", false)) {
      if (AppSettings.getInstance().groupsEnabled) {
        objects.add(insertAt, new DrawerMenuItem(this.getString(2131756759), this.getResources().getIdentifier("ic_wallet", "drawable", this.getPackageName()), 2131296740));
      }
      if (AppSettings.getInstance().channelsEnabled) {
        objects.add(insertAt + 1, new DrawerMenuItem(this.getString(2131755667), this.getResources().getIdentifier("ic_credit_card", "drawable", this.getPackageName()), 2131296730));
      }
    }
    if (AppSettings.getInstance().voiceEnabled) {
      // This row goes just before the current last row; the video and secret-chat rows then go at
      // the end, and the row built last is always the final one.
      objects.add(objects.size() - 1, new DrawerMenuItem(this.getString(2131755797), this.getResources().getIdentifier("star", "drawable", this.getPackageName()), 2131296731));
    }
    if (AppSettings.getInstance().videoEnabled) {
      objects.add(objects.size(), new DrawerMenuItem(this.getString(2131756403), this.getResources().getIdentifier("menu_qr_code", "drawable", this.getPackageName()), 2131296735));
    }
    if (AppSettings.getInstance().secretChatEnabled) {
      objects.add(new DrawerMenuItem(this.getString(2131756639), this.getResources().getIdentifier("menu_invite_freind", "drawable", this.getPackageName()), 2131296732));
    }
    objects.add(new DrawerMenuItem(this.getString(2131756203), this.getResources().getIdentifier("ic_moon", "drawable", this.getPackageName()), 2131296734));
    this.drawerAdapter = new DrawerMenuAdapter(this, objects);
  }

  /**
   * Targets the chats tab (index 0 for Persian, 2 otherwise); when already marked, moves on to the
   * chats FAB step.
   */
  final void showConversationTabCoachmark() {
    try {
      Preferences.init();
      if (Preferences.getBoolean("CONVERSATION_TAB_MARKED", false) && !this.isComposeOpen()) {
        this.showConversationFabCoachmark();
        return;
      }
      BaseDialog prompt = (MessageDialogBuilder) new MessageDialogBuilder(this).setTarget(this.tabLayout.getTabAt(SmsApp.isPersianLanguage ? 0 : 2));
      prompt.primaryText = SmsApp.appContext.getString(2131755482);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTitleFont(SmsApp.regularFont);
      prompt.primaryTypefaceStyle = 1;
      prompt.secondaryText = this.getString(2131755483);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTextFont(SmsApp.regularFont);
      prompt.secondaryTypefaceStyle = 1;
      prompt.backgroundColor = AppUtils.getColor(2131099959);
      prompt.stateListener = new ChatsTabCoachmarkListener(this);
      this.coachmark = ((MessageDialogBuilder) prompt).build();
      Preferences.init();
      Preferences.put("CONVERSATION_TAB_MARKED", Boolean.TRUE);
    } catch (Exception ex) {
      this.dismissCoachmark();
      AppUtils.logError();
    }
  }

  /**
   * When marked, switches the pager to page 1 and moves to the contacts tab step; otherwise it
   * points at the FAB.
   */
  final void showConversationFabCoachmark() {
    try {
      Preferences.init();
      if (Preferences.getBoolean("CONVERSATION_FAB_MARKED", false) && !this.isComposeOpen()) {
        this.mainPager.setCurrentItem(1, true);
        this.showContactsTabCoachmark();
        return;
      }
      BaseDialog prompt = (MessageDialogBuilder) new MessageDialogBuilder(this).setTarget(this.fab);
      prompt.primaryText = SmsApp.appContext.getString(2131755470);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTitleFont(SmsApp.regularFont);
      prompt.primaryTypefaceStyle = 1;
      prompt.secondaryText = this.getString(2131755471);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTextFont(SmsApp.regularFont);
      prompt.secondaryTypefaceStyle = 1;
      prompt.backgroundColor = AppUtils.getColor(2131099959);
      prompt.stateListener = new ChatsFabCoachmarkListener(this);
      this.coachmark = ((MessageDialogBuilder) prompt).build();
      Preferences.init();
      Preferences.put("CONVERSATION_FAB_MARKED", Boolean.TRUE);
    } catch (Exception ex) {
      this.dismissCoachmark();
      AppUtils.logError();
    }
  }

  /**
   * The contacts tab is index 1 in either language.
   */
  final void showContactsTabCoachmark() {
    try {
      Preferences.init();
      if (Preferences.getBoolean("CONTACTS_TAB_MARKED", false) && !this.isComposeOpen()) {
        this.showContactsFabCoachmark();
        return;
      }
      BaseDialog prompt = (MessageDialogBuilder) new MessageDialogBuilder(this).setTarget(this.tabLayout.getTabAt(1));
      prompt.primaryText = SmsApp.appContext.getString(2131755484);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTitleFont(SmsApp.regularFont);
      prompt.primaryTypefaceStyle = 1;
      prompt.secondaryText = this.getString(2131755485);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTextFont(SmsApp.regularFont);
      prompt.secondaryTypefaceStyle = 1;
      prompt.backgroundColor = AppUtils.getColor(2131099959);
      prompt.stateListener = new ContactsTabCoachmarkListener(this);
      this.coachmark = ((MessageDialogBuilder) prompt).build();
      Preferences.init();
      Preferences.put("CONTACTS_TAB_MARKED", Boolean.TRUE);
    } catch (Exception ex) {
      this.dismissCoachmark();
      AppUtils.logError();
    }
  }

  /**
   * When marked, moves the pager to the services side (2 for Persian, 0 otherwise) before the last
   * step.
   */
  final void showContactsFabCoachmark() {
    try {
      Preferences.init();
      if (Preferences.getBoolean("CONTACTS_FAB_MARKED", false) && !this.isComposeOpen()) {
        this.mainPager.setCurrentItem(SmsApp.isPersianLanguage ? 2 : 0);
        this.showSdpTabCoachmark();
        return;
      }
      BaseDialog prompt = (MessageDialogBuilder) new MessageDialogBuilder(this).setTarget(this.fab);
      prompt.primaryText = SmsApp.appContext.getString(2131755472);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTitleFont(SmsApp.regularFont);
      prompt.primaryTypefaceStyle = 1;
      prompt.secondaryText = this.getString(2131755473);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTextFont(SmsApp.regularFont);
      prompt.secondaryTypefaceStyle = 1;
      prompt.backgroundColor = AppUtils.getColor(2131099959);
      prompt.stateListener = new ContactsFabCoachmarkListener(this);
      this.coachmark = ((MessageDialogBuilder) prompt).build();
      Preferences.init();
      Preferences.put("CONTACTS_FAB_MARKED", Boolean.TRUE);
    } catch (Exception ex) {
      this.dismissCoachmark();
      AppUtils.logError();
    }
  }

  /**
   * Last step: when marked, returns the pager to the chats page (0 for Persian, 2 otherwise) and
   * ends the tour; mainPager is checked for null here.
   */
  final void showSdpTabCoachmark() {
    try {
      Preferences.init();
      if (Preferences.getBoolean("SDP_TAB_MARKED", false) && !this.isComposeOpen()) {
        if (this.mainPager != null) {
          this.mainPager.setCurrentItem(SmsApp.isPersianLanguage ? 0 : 2);
        }
        return;
      }
      BaseDialog prompt = (MessageDialogBuilder) new MessageDialogBuilder(this).setTarget(this.tabLayout.getTabAt(SmsApp.isPersianLanguage ? 2 : 0));
      prompt.primaryText = SmsApp.appContext.getString(2131755486);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTitleFont(SmsApp.regularFont);
      prompt.primaryTypefaceStyle = 1;
      prompt.secondaryText = this.getString(2131755487);
      prompt = (MessageDialogBuilder) ((MessageDialogBuilder) prompt).setTextFont(SmsApp.regularFont);
      prompt.secondaryTypefaceStyle = 1;
      prompt.backgroundColor = AppUtils.getColor(2131099959);
      prompt.stateListener = new ServicesTabCoachmarkListener(this);
      this.coachmark = ((MessageDialogBuilder) prompt).build();
    } catch (Exception ex) {
      this.dismissCoachmark();
      AppUtils.logError();
    }
  }

  /**
   * Hides the overlay and detaches it from the drawer. The field keeps its reference, so later
   * calls only hide a detached view.
   */
  final void dismissCoachmark() {
    if (this.coachmarkLayout != null) {
      this.coachmarkLayout.setVisibility(View.GONE);
      this.coachmarkLayout.setClickable(false);
    }
    if (this.drawerLayout != null) {
      this.drawerLayout.removeView(this.coachmarkLayout);
    }
  }

  /**
   * Tab-select listener for the bottom bar in mode one. It closes any open search and resets the
   * pager margins and toolbar, then shows the page and adjusts the nav and search buttons for that
   * page's type. The search button is hidden only on the market page under the "pas" flavor.
   */
  private boolean updateBottomBarSelection(int index, boolean wasSelected) {
    if (this.pagerAdapter.getFragmentAt(index) instanceof DorsaMarketFragment && "pas".equalsIgnoreCase(AppSettings.getInstance().flavor)) {
      this.searchButton.setVisibility(View.INVISIBLE);
    } else {
      this.searchButton.setVisibility(View.VISIBLE);
    }
    if (this.searchView.isOpen) {
      this.searchView.closeSearch();
    }
    // Margins return to 56dp above and below before any per-page change; the drawer-menu page then
    // drops the top margin and the toolbar so it fills the top.
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bottomPager.getLayoutParams();
    layoutParams.setMargins(0, AppUtils.dp(56f), 0, AppUtils.dp(56f));
    this.toolbar.setVisibility(View.VISIBLE);
    this.bottomPager.setCurrentItem(index, false);
    updateBottomBar(!MusicController.getInstance().isPlaying() && !MusicController.getInstance().playbackPaused ? View.GONE : View.VISIBLE);
    // Drawer-menu page: initialised on selection, bottom bar restored, and the mini playback bar
    // hidden if it exists.
    if (this.pagerAdapter.getFragmentAt(index) instanceof NavigationDrawerFragment) {
      ((NavigationDrawerFragment) this.pagerAdapter.getFragmentAt(index)).initialize();
      this.bottomNavigation.restoreBottomNavigation();
      layoutParams.setMargins(0, 0, 0, AppUtils.dp(56f));
      this.toolbar.setVisibility(View.GONE);
      if (this.coachmarkBar != null) {
        this.updateBottomBar(View.GONE);
      }
    } else if (this.pagerAdapter.getFragmentAt(index) instanceof ServiceListFragment) {
      if (AppSettings.getInstance().contactsEnabled) {
        this.navButton.setVisibility(View.VISIBLE);
        navButton.setImageResource(2131231445);
      } else {
        this.navButton.setVisibility(View.INVISIBLE);
      }
      searchButton.setVisibility(View.VISIBLE);
    } else if (this.pagerAdapter.getFragmentAt(index) instanceof DorsaMarketFragment) {
      this.navButton.setVisibility(View.INVISIBLE);
    } else if (this.pagerAdapter.getFragmentAt(index) instanceof ComposeHostFragment) {
      this.navButton.setVisibility(View.VISIBLE);
      searchButton.setVisibility(View.VISIBLE);
      navButton.setImageResource(2131231331);
      ((ComposeHostFragment) this.pagerAdapter.getFragmentAt(index)).refresh();
    } else if (this.pagerAdapter.getFragmentAt(index) instanceof ContactListFragment) {
      this.navButton.setVisibility(View.INVISIBLE);
    } else if (this.pagerAdapter.getFragmentAt(index) instanceof ConversationListFragment) {
      this.navButton.setVisibility(View.VISIBLE);
      searchButton.setVisibility(View.VISIBLE);
      navButton.setImageResource(2131231506);
    } else if (this.pagerAdapter.getFragmentAt(index) instanceof ChatSearchFragment) {
      this.navButton.setVisibility(View.INVISIBLE);
      searchButton.setVisibility(View.VISIBLE);
    } else if (this.pagerAdapter.getFragmentAt(index) instanceof DialPadFragment) {
      this.navButton.setVisibility(View.INVISIBLE);
      searchButton.setVisibility(View.INVISIBLE);
    }
    // Returning true accepts the selection.
    return true;
  }

  /**
   * Swiping between pages and chat-list nested scrolling are turned off before the search bar
   * opens, so a swipe cannot change tabs under it.
   */
  private void openSearch() {
    this.updatePagingEnabled(false);
    this.searchView.showSearch(true);
  }

  /**
   * Clearing isStarted switches the icon back to the one updateLockIcon uses. Setting it arms the
   * lock with a timestamp of now in seconds, so the next checkAppLock passes its now ≥ timestamp
   * test and locks.
   */
  private void toggleAppLock() {
    if (SmsApp.isStarted) {
      SmsApp.isStarted = false;
      lockButton.setImageResource(2131231619);
    } else {
      lockButton.setImageResource(2131231618);
      SmsApp.isStarted = true;
      Preferences.init();
      Preferences.put("APP_LOCK_TIMESTAMP", Long.valueOf(System.currentTimeMillis() / 1000L));
    }
  }

  public final void showSearchFragment() {
    try {
      // Skipped while finishing. The tag used here is the one setSearchResults and
      // onSearchResultsPosted look up, and a commit after state save throws, which the catch logs.
      if (!this.isFinishing()) {
        if (this.searchFragmentContainer != null) {
          this.searchFragmentContainer.setVisibility(View.VISIBLE);
        }
        this.getSupportFragmentManager().beginTransaction().replace(2131297587, new SearchFragment(), "SearchFragmentTag").commit();
      }
    } catch (Exception ex) {
      AppUtils.logError(MainActivity.class, "AddSearch");
    }
  }

  public final void hideSearchFragment() {
    this.searchFragmentContainer.setVisibility(View.GONE);
    // The container is hidden first, then the SearchFragment is removed if it exists.
    final Fragment fragmentByTag = this.getSupportFragmentManager().findFragmentByTag("SearchFragmentTag");
    if (fragmentByTag != null) {
      this.getSupportFragmentManager().beginTransaction().remove(fragmentByTag).commit();
    }
  }

  public final void updateBottomBarVisibility(final boolean visible) {
    // Visibility and the library's own slide state are changed together so they stay in step.
    if (visible) {
      bottomNavigation.setVisibility(View.VISIBLE);
      bottomNavigation.restoreBottomNavigation();
    } else {
      bottomNavigation.setVisibility(View.GONE);
      bottomNavigation.hideBottomNavigation();
    }
  }

  /**
   * Sets activeTabMode to 2 only when both the contacts and the sdp tabs are switched off and the
   * calls tab is not shown, either because this is not a debug build or because its preference is
   * off. Example: contacts off, sdp off, release build → 2. It never sets any other value.
   */
  private void loadTabDefaults() {
    Preferences.init();
    if (!Preferences.getBoolean("SHOW_CONTACTS_TAB", tabSettings.contactsTabDefault)) {
      Preferences.init();
      if (!Preferences.getBoolean("SHOW_SDP_TAB", tabSettings.sdpTabDefault)) {
        if (AppSettings.getInstance().debugBuild) {
          Preferences.init();
          if (Preferences.getBoolean("SHOW_CALLS_TAB", tabSettings.callsTabDefault)) {
            return;
          }
        }
        SmsApp.activeTabMode = 2;
      }
    }
  }

  @Override
  public final void setSearchResults(final List list) {
    // Results go to the SearchFragment if it is attached; a wrong fragment type or any other
    // failure is logged as an event.
    try {
      EventLogger.logEvent("gap1", "********");
      final Fragment fragmentByTag = this.getSupportFragmentManager().findFragmentByTag("SearchFragmentTag");
      if (fragmentByTag != null) {
        ((SearchFragment) fragmentByTag).updateResults(list);
      }
    } catch (final Exception ex) {
      EventLogger.logEvent("gap1", "MainFragtment GetWsResponse ERROR :: " + ex.toString());
    }
  }

  @Override
  public final void onSearchResultsPosted(final List list) {
    try {
      EventLogger.logEvent("gap1", "********");
      final Fragment fragmentByTag = this.getSupportFragmentManager().findFragmentByTag("SearchFragmentTag");
      if (fragmentByTag != null) {
        final SearchFragment searchFragment = (SearchFragment) fragmentByTag;
        // Same as setSearchResults, but the append is posted to the UI thread, so callers on other
        // threads are served too.
        AppUtils.runOnUiThread(new AppendResultsRunnable(searchFragment, list));
      }
    } catch (final Exception ex) {
      EventLogger.logEvent("gap1", "MainFragtment GetWsResponse ERROR :: " + ex.toString());
    }
  }

  /**
   * Mode two has no pager, so nothing happens there; failures are logged.
   */
  final void updatePagingEnabled(final boolean enabled) {
    try {
      if (AppMode.isModeOne()) {
        bottomPager.setPagingEnabled(enabled);
        if (pagerAdapter.currentFragment instanceof ConversationListFragment) {
          ((ConversationListFragment) pagerAdapter.currentFragment).setNestedScrolling(enabled);
        }
      } else if (AppMode.isModeZero()) {
        mainPager.setPagingEnabled(enabled);
        if (pagerAdapter.currentFragment instanceof ConversationListFragment) {
          ((ConversationListFragment) pagerAdapter.currentFragment).setNestedScrolling(enabled);
        }
      }
    } catch (Exception ex) {
      AppUtils.logError(MainActivity.class, "updateNestedScrolling");
    }
  }

  /**
   * Playback, media-state and empty events show the mini bar; stop, media and voice-play events
   * hide it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final PlaybackEvent playbackEvent) {
    updateBottomBar(View.VISIBLE);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final MediaStateEvent mediaStateEvent) {
    updateBottomBar(View.VISIBLE);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final MediaStopEvent mediaStopEvent) {
    updateBottomBar(View.GONE);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final MediaEvent mediaEvent) {
    this.updateBottomBar(View.GONE);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final VoicePlayEvent voicePlayEvent) {
    this.updateBottomBar(View.GONE);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final EmptyEvent emptyEvent) {
    updateBottomBar(View.VISIBLE);
  }

  /**
   * Showing builds the bar on first use and, in the drawer modes, grows the app bar to hold it;
   * hiding shrinks the app bar back. When the bar exists, its listeners, title and play/pause icon
   * are refreshed from MusicController.
   */
  private void updateBottomBar(final int visibility) {
    AppUtils.dismissNotifications();
    if (visibility == View.VISIBLE) {
      this.createBottomBar();
      this.updateCoachmarkHeight(true);
    } else {
      this.updateCoachmarkHeight(false);
    }
    if (this.coachmarkBar != null) {
      this.coachmarkBar.setOnClickListener(this::onBottomBarClick);
      this.coachmarkBar.setVisibility(visibility);
      this.coachmarkTitle.setText(MusicController.getInstance().title);
      this.coachmarkAction.setOnClickListener(this::onBottomBarClose);
      if (MusicController.getInstance().isPlaying()) {
        this.coachmarkIcon.setImageDrawable(AppUtils.getDrawable(2131231502));
      } else {
        this.coachmarkIcon.setImageDrawable(AppUtils.getDrawable(2131231512));
      }
      this.coachmarkIcon.setOnClickListener(this::onBottomBarToggle);
    }
  }

  private void onBottomBarClick(final View view) {
    MusicController.getInstance();
    // Only music audio opens the full player.
    if (MusicController.isMusicAudio()) {
      this.openPlayer();
    }
  }

  private void onBottomBarClose(final View view) {
    // Closing hides the bar, restores the app bar height and stops audio.
    this.coachmarkBar.setVisibility(View.GONE);
    this.updateCoachmarkHeight(false);
    MusicController.getInstance().stopAudio();
  }

  private void onBottomBarToggle(final View view) {
    // The icon is set for the opposite of the current playing state, then the current item is
    // handed to playItem.
    if (MusicController.getInstance().isPlaying()) {
      this.coachmarkIcon.setImageDrawable(AppUtils.getDrawable(2131231512));
    } else {
      this.coachmarkIcon.setImageDrawable(AppUtils.getDrawable(2131231502));
    }
    final MusicController musicController = MusicController.getInstance();
    MusicController.getInstance();
    musicController.playItem(MusicController.getCurrentItem());
  }

  /**
   * Built once: a 36dp bar with elevation from API 21, an icon on the left, a centred single-line
   * title with side margins that clear both buttons, a close button on the right and a thin
   * divider along the bottom.
   */
  private void createBottomBar() {
    if (!this.coachmarkShown) {
      this.coachmarkShown = true;
      this.coachmarkBar = new FrameLayout(this);
      this.coachmarkBar.setId(2131297419);
      final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, AppUtils.dp(36f));
      layoutParams.gravity = Gravity.BOTTOM;
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
        this.coachmarkBar.setElevation(AppUtils.dp(3f));
      }
      this.coachmarkBar.setLayoutParams(layoutParams);
      this.coachmarkBar.setBackgroundColor(ThemeManager.getColor("differentBackground"));
      (this.coachmarkIcon = new ImageView(this)).setPaddingRelative(AppUtils.dp(10f), AppUtils.dp(10f), AppUtils.dp(10f), AppUtils.dp(10f));
      this.coachmarkIcon.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
      (this.coachmarkTitle = new TextView(this)).setGravity(Gravity.CENTER);
      this.coachmarkTitle.setEllipsize(TextUtils.TruncateAt.END);
      this.coachmarkTitle.setMaxLines(1);
      this.coachmarkTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
      this.coachmarkTitle.setTypeface(SmsApp.mediumFont);
      this.coachmarkTitle.setTextColor(ThemeManager.getColor("defaultTitle"));
      (this.coachmarkAction = new ImageView(this)).setPaddingRelative(AppUtils.dp(10f), AppUtils.dp(10f), AppUtils.dp(10f), AppUtils.dp(10f));
      this.coachmarkAction.setImageDrawable(AppUtils.getDrawable(2131231375));
      this.coachmarkAction.setColorFilter(ThemeManager.getColor("defaultIcon"), PorterDuff.Mode.SRC_IN);
      final View dividerView = new View(this);
      dividerView.setBackgroundColor(ThemeManager.getColor("listDivider"));
      this.coachmarkBar.addView(this.coachmarkIcon, LayoutParamsFactory.create(35, 35, Gravity.LEFT));
      this.coachmarkBar.addView(this.coachmarkTitle, LayoutParamsFactory.create(-1, 35.0f, Gravity.CENTER, 35.0f, 0.0f, 35.0f, 0.0f));
      this.coachmarkBar.addView(this.coachmarkAction, LayoutParamsFactory.create(35, 35, Gravity.RIGHT));
      this.coachmarkBar.addView(dividerView, LayoutParamsFactory.create(-1, 1, Gravity.BOTTOM));
    }
  }

  /**
   * Drawer modes only. Adding the bar raises the toolbar from 56 to 92dp (56 + 36), gives the tab
   * strip a 36dp bottom margin, and grows the app bar to 140dp in mode zero (104 + 36) or 92dp in
   * mode two. Removing it restores 56, 0 and 104/56. indexOfChild guards both directions, so
   * repeated calls change nothing.
   */
  private void updateCoachmarkHeight(final boolean barShown) {
    if (!AppMode.isModeOne()) {
      if (barShown && this.collapsingToolbar.indexOfChild(this.coachmarkBar) == -1) {
        final CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) this.toolbar.getLayoutParams();
        layoutParams.height = AppUtils.dp(92f);
        this.toolbar.setLayoutParams(layoutParams);
        if (!AppMode.isModeTwo()) {
          final CollapsingToolbarLayout.LayoutParams layoutParams2 = (CollapsingToolbarLayout.LayoutParams) this.tabLayout.getLayoutParams();
          layoutParams2.bottomMargin = AppUtils.dp(36f);
          this.tabLayout.setLayoutParams(layoutParams2);
        }
        final CoordinatorLayout.LayoutParams layoutParams3 = (CoordinatorLayout.LayoutParams) this.appBar.getLayoutParams();
        if (!AppMode.isModeTwo()) {
          layoutParams3.height = AppUtils.dp(140f);
        } else {
          layoutParams3.height = AppUtils.dp(92f);
        }
        this.appBar.setLayoutParams(layoutParams3);
        final CollapsingToolbarLayout.LayoutParams layoutParams4 = new CollapsingToolbarLayout.LayoutParams(-1, AppUtils.dp(36f));
        layoutParams4.gravity = 80;
        this.collapsingToolbar.addView(this.coachmarkBar, layoutParams4);
      } else if (!barShown && this.collapsingToolbar.indexOfChild(this.coachmarkBar) != -1) {
        this.collapsingToolbar.removeView(this.coachmarkBar);
        final CollapsingToolbarLayout.LayoutParams layoutParams5 = (CollapsingToolbarLayout.LayoutParams) this.toolbar.getLayoutParams();
        layoutParams5.height = AppUtils.dp(56f);
        this.toolbar.setLayoutParams(layoutParams5);
        if (!AppMode.isModeTwo()) {
          final CollapsingToolbarLayout.LayoutParams layoutParams6 = (CollapsingToolbarLayout.LayoutParams) this.tabLayout.getLayoutParams();
          layoutParams6.bottomMargin = AppUtils.dp(0f);
          this.tabLayout.setLayoutParams(layoutParams6);
        }
        final CoordinatorLayout.LayoutParams layoutParams7 = (CoordinatorLayout.LayoutParams) this.appBar.getLayoutParams();
        if (!AppMode.isModeTwo()) {
          layoutParams7.height = AppUtils.dp(104f);
        } else {
          layoutParams7.height = AppUtils.dp(56f);
        }
        this.appBar.setLayoutParams(layoutParams7);
      }
    }
  }

  /**
   * Closing the changelog asks for the app's required permissions.
   */
  private void onVersionDialogDismissed(final DialogInterface dialogInterface) {
    PermissionHelper.getInstance();
    PermissionHelper.requestRequiredPermissions(this);
  }

  /**
   * Offline shows a toast and stops; otherwise the request is stored and the location step decides
   * how the call proceeds.
   */
  public final void startCall(CallRequest request) {
    if (!AppUtils.isOnline()) {
      AppUtils.showToast(getString(2131756221));
      return;
    }
    incomingCall = request;
    // When syncPending is on, location permission is requested and the location step runs only if
    // the request reports it granted straight away. Otherwise the step runs if coarse location is
    // already held, and if not the call goes out with "0","0" coordinates.
    if (AppSettings.getInstance().syncPending) {
      PermissionHelper.getInstance();
      if (PermissionHelper.requestLocationPermission(this)) {
        requestLocationPrimary();
      }
    } else {
      PermissionHelper.getInstance();
      if (PermissionHelper.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
        requestLocationPrimary();
      } else {
        onLocationDenied();
      }
    }
  }

  /**
   * With syncPending on, a cancellable progress dialog is shown and handed to the callback;
   * otherwise the request runs without one. Both ask for the LOCATION group.
   */
  private void requestLocationPrimary() {
    if (AppSettings.getInstance().syncPending) {
      final MaterialDialog dialog = AppUtils.createProgressDialog(this, 2131755645).show();
      dialog.setCancelable(true);
      new PermissionRequester(this, true).request(PermissionGroups.LOCATION, new CallLocationDialogCallback(this, dialog));
      return;
    }
    new PermissionRequester(this, false).request(PermissionGroups.LOCATION, new CallLocationCallback(this));
  }

  /**
   * With syncPending on, a denial only shows a toast and no call is placed; otherwise the call
   * goes ahead with "0","0" coordinates.
   */
  private void onLocationDenied() {
    if (AppSettings.getInstance().syncPending) {
      AppUtils.showToast(2131756307);
      return;
    }
    this.placeCall(this.incomingCall, "0", "0");
  }

  private void onLocationSettingsClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
    AppUtils.openAppSettings(this);
  }

  /**
   * Same as requestLocationPrimary but switched by migrationDone; permission code 109 calls it for
   * the voice-call flow.
   */
  public final void requestLocationSecondary() {
    if (AppSettings.getInstance().migrationDone) {
      final MaterialDialog dialog = AppUtils.createProgressDialog(this, 2131755645).show();
      dialog.setCancelable(true);
      new PermissionRequester(this, true).request(PermissionGroups.LOCATION, new CallLocationDialogCallback(this, dialog));
      return;
    }
    new PermissionRequester(this, false).request(PermissionGroups.LOCATION, new CallLocationCallback(this));
  }

  /**
   * Same as onLocationDenied but switched by migrationDone, and it places pendingVoiceCall through
   * placeVoiceCall.
   */
  public final void onSecondaryLocationDenied() {
    if (AppSettings.getInstance().migrationDone) {
      AppUtils.showToast(2131756307);
      return;
    }
    this.placeVoiceCall(this.pendingVoiceCall, "0", "0");
  }

  private void onSecondaryLocationSettingsClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
    AppUtils.openAppSettings(this);
  }

  /**
   * Flushes CallLog, then checks the required permissions; if any is missing, the request is
   * parked in pendingCall and nothing is sent. Otherwise a SIP ringing message goes out on topic
   * u/<callee id>/<own id> (callee 42, own id 7 → "u/42/7") as video or voice. The call is then
   * prepared and SipCallActivity starts with the number, video flag and callee id. Any exception
   * shows a toast and is logged.
   */
  public final void placeCall(final CallRequest callRequest, final String lat, final String lng) {
    try {
      CallLog.getInstance();
      CallLog.flushLog();
      PermissionHelper.getInstance();
      if (!PermissionHelper.requestRequiredPermissions(this)) {
        this.pendingCall = callRequest;
        return;
      }
      String callType = callRequest.video ? "video" : "voice";
      String topic = "u/" + callRequest.userId + "/" + ContactController.getInstance().getMyContact().userId;
      new StringBuilder("step1.1 --> receiver:").append(callRequest.receiver).append(", sender:").append(callRequest.sender).append(", topic:").append(topic);
      MqttCommands.getInstance().sendMsgCall(
              "sip",
              "ringing",
              topic,
              callType,
              callRequest.sender,
              callRequest.receiver,
              0,
              "",
              "",
              "client A",
              lat,
              lng
      );
      AppUtils.prepareCall();
      Intent intent = new Intent(this, SipCallActivity.class);
      intent.putExtra("CallToNumber", callRequest.receiver);
      intent.putExtra("isVideo", callRequest.video);
      intent.putExtra("currentUserId", callRequest.userId);
      this.startActivity(intent);
    } catch (Exception ex) {
      AppUtils.showToast(SmsApp.appContext.getString(2131755350));
      AppUtils.logException(ex);
    }
  }

  /**
   * Number-based voice call on topic u/0/<own id> (own id 7 → "u/0/7"). The target is the
   * request's number rather than a user id and video is false. Unlike placeCall, it neither checks
   * permissions nor calls prepareCall.
   */
  public final void placeVoiceCall(final CallRequest contactRequest, final String lat, final String lng) {
    try {
      CallLog.getInstance();
      CallLog.flushLog();
      final String topic = "u/0/" + ContactController.getInstance().getMyContact().userId;
      MqttCommands.getInstance().sendMsgCall(
              "sip",
              "ringing",
              topic,
              "voice",
              contactRequest.sender,
              contactRequest.number,
              0,
              "",
              "",
              "client A",
              lat,
              lng
      );
      Intent intent = new Intent(this, SipCallActivity.class);
      intent.putExtra("CallToNumber", contactRequest.number);
      intent.putExtra("isVideo", false);
      this.startActivity(intent);
    } catch (Exception ex) {
      AppUtils.showToast(SmsApp.appContext.getString(2131755350));
      AppUtils.logException(ex);
    }
  }

  private void openDialPad() {
    this.replaceFragment(2131296620, DialPadFragment.newInstance(), DialPadFragment.TAG);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final UrlEvent urlOpenEvent) {
    if (!TextUtils.isEmpty(urlOpenEvent.url)) {
      try {
        // A URL event is ignored while a chat in channel mode is open.
        if (this.getSupportFragmentManager().findFragmentById(2131296620) != null && this.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") instanceof ComposeFragment && ((ComposeFragment) this.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG")).isChannelMode) {
          return;
        }
        final String value = urlOpenEvent.url;
        BrowserLauncher.openUrl(this, !value.toLowerCase().startsWith("http://") && !value.toLowerCase().startsWith("https://") ? "http://" + value : value);
      } catch (Exception ex) {
        AppUtils.showToast(SmsApp.appContext.getString(2131755350));
        AppUtils.logException(ex);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final InstagramEvent instagramOpenEvent) {
    if (!TextUtils.isEmpty(instagramOpenEvent.link)) {
      final String link = instagramOpenEvent.link;
      // The decoded link is opened in the Instagram app; if that app is missing,
      // ActivityNotFoundException falls back to opening the original, undecoded link in the
      // browser.
      final Uri parse = Uri.parse(Uri.decode(link));
      final Intent intent = new Intent("android.intent.action.VIEW", parse);
      intent.setPackage("com.instagram.android");
      try {
        this.startActivity(intent);
      } catch (ActivityNotFoundException ex) {
        BrowserLauncher.openUrl(this, link);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final GroupParsedEvent groupParsedEvent) {
    if (groupParsedEvent != null) {
      AppForegroundWatcher.getInstance();
      // Update prompts appear only while the app is in the foreground, five seconds after the
      // event.
      if (AppForegroundWatcher.isForeground()) {
        try {
          new Handler().postDelayed(() -> showUpdateDialog(groupParsedEvent), 5000L);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Not cancellable, so a button must be chosen. Each showing records its time and increments
   * SHOW_UPDATE_CONFIRM_DIALOG_COUNTS (0 → 1 on the first).
   */
  private void showUpdateDialog(final GroupParsedEvent event) {
    AppUtils.createDialogBuilder((Context) this)
            .title(this.getString(2131755346))
            .content(getString(2131756727))
            .cancelable(false)
            .positiveText(2131756255)
            .negativeText(2131756204)
            .onPositive((materialDialog, dialogAction) -> downloadUpdate(event, materialDialog, dialogAction))
            .onNegative((materialDialog, dialogAction) -> onDialogDismiss(materialDialog, dialogAction))
            .show();
    Preferences.init();
    Preferences.put("SHOW_UPDATE_CONFIRM_DIALOG_LAST_TIME", Long.valueOf(System.currentTimeMillis()));
    Preferences.init();
    Preferences.init();
    Preferences.put("SHOW_UPDATE_CONFIRM_DIALOG_COUNTS", Integer.valueOf(Preferences.getInt("SHOW_UPDATE_CONFIRM_DIALOG_COUNTS", 0) + 1));
  }

  /**
   * Reads url and version from the event payload, keeping "" and 0 when a field is missing or the
   * JSON read fails, and starts DownloadService with them.
   */
  private static void downloadUpdate(final GroupParsedEvent event, final MaterialDialog materialDialog, final DialogAction dialogAction) {
    String string = "";
    int version = 0;
    try {
      string = event.payload.has("url") ? event.payload.getString("url") : "";
      if (event.payload.has("version")) {
        version = Integer.parseInt(event.payload.getString("version"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final Intent intent = new Intent(SmsApp.appContext, DownloadService.class);
    intent.putExtra("apk_download_url", string);
    intent.putExtra("version_code", version);
    DownloadService.start(SmsApp.appContext, intent);
  }

  /**
   * True when a chat or service-chat fragment exists under its tag, whether or not it is visible.
   * As a side effect it dismisses the coachmark overlay.
   */
  final boolean isComposeOpen() {
    if (!(this.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG") instanceof ComposeFragment)
            && !(this.getSupportFragmentManager().findFragmentByTag("COMPOSE_SERVICE_TAG") instanceof ComposeServiceFragment)) {
      return false;
    }
    dismissCoachmark();
    return true;
  }

  // Shows or hides the FAB and picks its icon for the page at the given position.
  final void updateFab(final int position) {
    // The checks run in order and the first matching page type decides; a page of none of these
    // types leaves the FAB as it was.
    if (this.pagerAdapter.getFragmentAt(position) instanceof ServiceListFragment) {
      if (AppSettings.getInstance().contactsEnabled) {
        this.fab.setImageResource(2131231445);
        this.showFab();
        return;
      }
      this.hideFab();
      return;
    }
    if (this.pagerAdapter.getFragmentAt(position) instanceof DorsaMarketFragment) {
      this.hideFab();
      return;
    }
    if (this.pagerAdapter.getFragmentAt(position) instanceof ChatSearchFragment) {
      if (AppSettings.getInstance().chatSearchFabEnabled) {
        this.fab.setImageResource(2131231396);
        this.showFab();
        return;
      }
      this.hideFab();
      return;
    }
    if (this.pagerAdapter.getFragmentAt(position) instanceof ComposeHostFragment) {
      if (AppSettings.getInstance().flavor.equals("pas")) {
        this.hideFab();
        return;
      }
      this.fab.setImageResource(2131230812);
      this.showFab();
      return;
    }
    if (this.pagerAdapter.getFragmentAt(position) instanceof ContactListFragment) {
      this.hideFab();
      return;
    }
    if (this.pagerAdapter.getFragmentAt(position) instanceof ConversationListFragment) {
      this.fab.setImageResource(2131231505);
      this.showFab();
    }
  }

  /**
   * Declining the update only closes the dialog.
   */
  private static void onDialogDismiss(final MaterialDialog materialDialog, final DialogAction dialogAction) {
  }

  /**
   * No layout resource: the view tree is built in code from getContentView and onCreate.
   */
  @Override
  protected final int getLayoutResId() {
    return 0;
  }
}
