/*
 * Builds the main screen's tab pages once, from AppSettings feature flags, user preferences, the
 * language and the showLeft argument, and serves them to the pager. The constructor decides which
 * tabs exist and in what order. getItem, getCount and getFragmentAt read that list, setPrimaryItem
 * tracks the visible page, and sdpTabPosition records where the service-list tab ended up.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelbenix.messenger.Fragment.DorsaMarketFragment;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

public final class MainTabsAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    public BaseFragment currentFragment;
    /**
     * This is static, so it reflects the most recently built adapter. It is -1 when the
     * service-list tab was not added.
     */
    public static int sdpTabPosition;

    @Override
    public final Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    public MainTabsAdapter(FragmentManager fm, boolean showLeft) {
        super(fm);
        fragments.clear();
        // Created before any checks, so indexOf at the end can report whether this exact object
        // was added.
        ServiceListFragment sdpTab = ServiceListFragment.newInstance(false, false);
        FeatureSet featureSet = AppSettings.getInstance().featureSet;
        // There are four branches, covering showLeft and Persian. In each non-Persian branch the
        // tab order is the exact reverse of its Persian counterpart.
        if (showLeft) {
            if (SmsApp.isPersianLanguage) {
                fragments.add(new ConversationListFragment());
                // The contacts tab needs both the feature flag and the preference, which defaults
                // from featureSet. autoUpdateEnabled then picks ComposeHostFragment over
                // ContactListFragment.
                if (featureSet.contactsTab) {
                    if (Preferences.getInstance().getBoolean("SHOW_CONTACTS_TAB", featureSet.contactsTabDefault)) {
                        if (AppSettings.getInstance().autoUpdateEnabled) {
                            fragments.add(new ComposeHostFragment());
                        } else {
                            fragments.add(new ContactListFragment());
                        }
                    }
                }
                if (featureSet.dialPadTab) {
                    fragments.add(new DialPadFragment());
                }
                // ChatSearchFragment is only added in debug builds, and only when SHOW_CALLS_TAB
                // is true.
                if (AppSettings.getInstance().debugBuild) {
                    if (Preferences.getInstance().getBoolean("SHOW_CALLS_TAB", featureSet.callsTabDefault)) {
                        fragments.add(new ChatSearchFragment());
                    }
                }
                // The service-list tab needs the feature flag and the SHOW_SDP_TAB preference.
                // Only then does sdpTabPosition become non-negative.
                if (featureSet.sdpTabEnabled) {
                    if (Preferences.getInstance().getBoolean("SHOW_SDP_TAB", featureSet.sdpTabDefault)) {
                        fragments.add(sdpTab);
                    }
                }
                if (featureSet.marketTab) {
                    fragments.add(new DorsaMarketFragment());
                }
            } else {
                if (featureSet.marketTab) {
                    fragments.add(new DorsaMarketFragment());
                }
                if (featureSet.sdpTabEnabled) {
                    if (Preferences.getInstance().getBoolean("SHOW_SDP_TAB", featureSet.sdpTabDefault)) {
                        fragments.add(sdpTab);
                    }
                }
                if (AppSettings.getInstance().debugBuild) {
                    if (Preferences.getInstance().getBoolean("SHOW_CALLS_TAB", featureSet.callsTabDefault)) {
                        fragments.add(new ChatSearchFragment());
                    }
                }
                if (featureSet.dialPadTab) {
                    fragments.add(new DialPadFragment());
                }
                if (featureSet.contactsTab) {
                    if (Preferences.getInstance().getBoolean("SHOW_CONTACTS_TAB", featureSet.contactsTabDefault)) {
                        if (AppSettings.getInstance().autoUpdateEnabled) {
                            fragments.add(new ComposeHostFragment());
                        } else {
                            fragments.add(new ContactListFragment());
                        }
                    }
                }
                fragments.add(new ConversationListFragment());
            }
        } else if (SmsApp.isPersianLanguage) {
            fragments.add(new ConversationListFragment());
            if (featureSet.contactsTab) {
                if (Preferences.getInstance().getBoolean("SHOW_CONTACTS_TAB", featureSet.contactsTabDefault)) {
                    if (AppSettings.getInstance().autoUpdateEnabled) {
                        fragments.add(new ComposeHostFragment());
                    } else {
                        fragments.add(new ContactListFragment());
                    }
                }
            }
            if (featureSet.dialPadTab) {
                fragments.add(new DialPadFragment());
            }
            if (AppSettings.getInstance().debugBuild) {
                if (Preferences.getInstance().getBoolean("SHOW_CALLS_TAB", featureSet.callsTabDefault)) {
                    fragments.add(new ChatSearchFragment());
                }
            }
            if (featureSet.sdpTabEnabled) {
                if (Preferences.getInstance().getBoolean("SHOW_SDP_TAB", featureSet.sdpTabDefault)) {
                    fragments.add(sdpTab);
                }
            }
            if (featureSet.marketTab) {
                fragments.add(new DorsaMarketFragment());
            }
            fragments.add(new NavigationDrawerFragment());
        } else {
            fragments.add(new NavigationDrawerFragment());
            if (featureSet.marketTab) {
                fragments.add(new DorsaMarketFragment());
            }
            if (featureSet.sdpTabEnabled) {
                if (Preferences.getInstance().getBoolean("SHOW_SDP_TAB", featureSet.sdpTabDefault)) {
                    fragments.add(sdpTab);
                }
            }
            if (AppSettings.getInstance().debugBuild) {
                if (Preferences.getInstance().getBoolean("SHOW_CALLS_TAB", featureSet.callsTabDefault)) {
                    fragments.add(new ChatSearchFragment());
                }
            }
            if (featureSet.dialPadTab) {
                fragments.add(new DialPadFragment());
            }
            if (featureSet.contactsTab) {
                if (Preferences.getInstance().getBoolean("SHOW_CONTACTS_TAB", featureSet.contactsTabDefault)) {
                    if (AppSettings.getInstance().autoUpdateEnabled) {
                        fragments.add(new ComposeHostFragment());
                    } else {
                        fragments.add(new ContactListFragment());
                    }
                }
            }
            fragments.add(new ConversationListFragment());
        }
        // For example, showLeft with Persian, all flags and preferences on and no debug build
        // gives conversation, contacts, dial pad, service list, market, which sets the position to
        // 3.
        sdpTabPosition = fragments.indexOf(sdpTab);
    }

    public final BaseFragment getFragmentAt(int index) {
        // There is no range check here, so an invalid index throws.
        return fragments.get(index);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (currentFragment != object) {
            currentFragment = (BaseFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

}
