package unnamed;

/**
 * Which main tabs a flavor offers, and which of them show until the user decides otherwise.
 */
public final class FeatureSet {
    public boolean contactsTab;
    public boolean contactsTabDefault;
    public boolean dialPadTab;
    public boolean callsTabDefault;
    public boolean sdpTabEnabled;
    public boolean sdpTabDefault;
    public boolean walletTabEnabled;
    public boolean servicesTabEnabled;
    public boolean marketTab;
    public boolean servicesEnabled;

    public void setFlags(boolean contactsTab, boolean contactsTabDefault, boolean dialPadTab, boolean callsTabDefault,
                         boolean sdpTabEnabled, boolean sdpTabDefault, boolean walletTabEnabled,
                         boolean servicesTabEnabled, boolean marketTab, boolean servicesEnabled) {
        this.contactsTab = contactsTab;
        this.contactsTabDefault = contactsTabDefault;
        // MainActivity's bottom items read the dial pad and market tabs as walletTabEnabled and servicesTabEnabled,
        // MainTabsAdapter's pages as dialPadTab and marketTab: one value each, or items and pages disagree.
        this.dialPadTab = walletTabEnabled;
        this.callsTabDefault = callsTabDefault;
        this.sdpTabEnabled = sdpTabEnabled;
        this.sdpTabDefault = sdpTabDefault;
        this.walletTabEnabled = walletTabEnabled;
        this.servicesTabEnabled = servicesTabEnabled;
        this.marketTab = servicesTabEnabled;
        this.servicesEnabled = servicesEnabled;
    }
}
