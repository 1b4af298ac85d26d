/*
 * Builds the drawer footer: a version line and an update button that shows only when a known
 * version code is newer than the installed one. With fileSharingEnabled, the stored last version
 * code is applied first. Then, unless linkTrusted is set and the last check is under a day old,
 * the server's version list is requested and its parsed code is applied. Without
 * fileSharingEnabled the button is simply hidden. Tapping the version text opens a dialog that
 * picks the connection transport and restarts the connection to match.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.DownloadService;
import com.rey.material.app.SimpleDialog;

public final class VersionFooter {
    /**
     * Starts at 1, so taps one to four raise the count to 5 and the fifth tap opens the dialog.
     */
    private int clickCount = 1;
    MainActivity activity;
    FrameLayout rootLayout;
    TextView versionText;
    Button updateButton;

    public VersionFooter(MainActivity activity) {
        this.activity = activity;
    }

    public final FrameLayout createView() {
        rootLayout = new FrameLayout(activity);
        rootLayout.setClickable(true);
        versionText = new TextView(activity);
        versionText.setTextColor(AppUtils.getColor(R.color.material_deep_teal_500));
        versionText.setTextSize(1, 12.0f);
        versionText.setTypeface(SmsApp.digitRegularFont);
        // 16 is CENTER_VERTICAL.
        versionText.setGravity(16);
        // The leading right-to-left mark makes the line lay out from the right in right-to-left
        // text.
        StringBuilder stringBuilder = new StringBuilder("\u200f" + activity.getString(R.string.app_name) + " " + activity.getString(R.string.VersionText) + " " + AppUtils.getVersionName());
        // The matching flavor gets a "c" suffix after the version name.
        if ("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor)) {
            stringBuilder.append("c");
        }
        Drawable drawable = null;
        // The relative start and end slots put the logo at the start for Persian and at the end
        // otherwise.
        versionText.setCompoundDrawablesRelativeWithIntrinsicBounds(SmsApp.isPersianLanguage ? AppUtils.getDrawable( R.drawable.logo_pelbenix_footer) : null, null, SmsApp.isPersianLanguage ? null : AppUtils.getDrawable( R.drawable.logo_pelbenix_footer), null);
        versionText.setCompoundDrawablePadding(AppUtils.dp( 5.0f));
        versionText.setText(stringBuilder);
        versionText.setOnClickListener(view -> onVersionClicked(view));
        new StringBuilder("vertionText=").append(versionText.getText());
        // Gravity 1 centres the version text horizontally, 15 from the top.
        rootLayout.addView(versionText, LayoutParamsFactory.create(-2, -2.0f, 1, 0.0f, 15.0f, 0.0f, 10.0f));
        updateButton = new Button(activity);
        updateButton.setText(activity.getResources().getString(R.string.UpdateButton));
        updateButton.setPadding(AppUtils.dp( 35.0f), AppUtils.dp( 5.0f), AppUtils.dp( 35.0f), AppUtils.dp( 5.0f));
        updateButton.setTypeface(SmsApp.regularFont);
        updateButton.setTextSize(1, 14.0f);
        updateButton.setTextColor(-1);
        updateButton.setBackgroundColor(AppUtils.getColor(R.color.colorPrimary));
        TextView textView = updateButton;
        if (SmsApp.isPersianLanguage) {
            drawable = AppUtils.getDrawable( R.drawable.ic_pelbenix_logo_button);
        }
        // Mirrors the version text: the button's logo sits at the start for Persian and at the end
        // otherwise.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, SmsApp.isPersianLanguage ? null : AppUtils.getDrawable( R.drawable.ic_pelbenix_logo_button), null);
        updateButton.setCompoundDrawablePadding(AppUtils.dp( 10.0f));
        // 81 is BOTTOM | CENTER_HORIZONTAL, placing the button below the version text.
        rootLayout.addView(updateButton, LayoutParamsFactory.create(-2, -2.0f, 81, 0.0f, 45.0f, 0.0f, 10.0f));
        if (AppSettings.getInstance().fileSharingEnabled) {
            Preferences.init();
            // A stored 0 (the default) is never above the installed code, so the button starts
            // hidden until a newer code is known.
            applyVersionCheck(Preferences.getInt("LAST_APP_VERSION_CODE", 0));
            if (!AppSettings.getInstance().linkTrusted) {
                // With linkTrusted set, this freshness check is skipped and the request always
                // goes out.
                long currentTimeMillis = System.currentTimeMillis();
                Preferences.init();
                // Check for a new version at most once a day
                if (currentTimeMillis - Preferences.getLong("LAST_CHECK_VERSION", 0L) <= 86400000L) {
                    return rootLayout;
                }
            }
            // On success the parsed code goes through the same applyVersionCheck. A parse failure
            // is only logged and leaves the state from the stored code. A failed request only logs
            // the response body.
            new HttpClient().request(ApiConfig.baseUrl + "/app_versions.json?platform=android", 0, new ResponseCallback() {
                @Override
                public final void onSuccess(HttpResponse httpResponse) {
                    try {
                        int parseAppVersion = MessageParser.parseAppVersion(httpResponse.body);
                        applyVersionCheck(parseAppVersion);
                    } catch (Exception exception) {
                        AppUtils.logError(MainActivity.class, "Success");
                    }
                }

                @Override
                public final void onError(HttpResponse httpResponse) {
                    EventLogger.logEvent("DrawableFooter", "makeServiceCall error message : " + httpResponse.body.toString());
                }
            });
        } else {
            updateButton.setVisibility(View.GONE);
        }
        return rootLayout;
    }

    /**
     * Only a strictly greater code shows the button. For example, a server code of 120 against an
     * installed 118 shows it, and 118 hides it. 0 is VISIBLE and 8 is GONE. Showing the button
     * also strips the logo from the version text.
     */
    final void applyVersionCheck(int i) {
        if (i > AppUtils.getVersionCode()) {
            versionText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            updateButton.setVisibility( 0);
            updateButton.setOnClickListener(view -> onUpdateClicked(view));
            return;
        }
        updateButton.setVisibility( 8);
    }

    /**
     * Checks run in order: an active DownloadService only shows a toast, and no network shows a
     * toast. Otherwise the decoded download URL opens in a VIEW intent, and any exception from
     * startActivity, such as no app to handle it, is ignored.
     */
    private void onUpdateClicked(View view) {
        if (AppUtils.isServiceRunning(DownloadService.class)) {
            AppUtils.showToast(SmsApp.appContext.getString(R.string.app_is_downloading));
            return;
        }
        if (AppUtils.isNetworkAvailable()) {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Uri.decode(ApiConfig.downloadUrl))));
            } catch (Exception exception) {
            }
        } else {
            AppUtils.showToast(activity.getString(R.string.WifiErrorText));
        }
    }

    // Every fifth tap on the version text opens the connection transport selector
    private void onVersionClicked(View view) {
        // Any exception in the handler resets the count in the catch below, so another five taps
        // are needed.
        try {
            if (this.clickCount == 5) {
                String replace = ConnectionManager.getConnection(ConnectionManager.clientIdentifier) != null ? ConnectionManager.getConnection(ConnectionManager.clientIdentifier).listener.getServerURI().replace("ssl://", "s:").replace("wss://", "w:") : null;
                String[] strArr = {"W", "s"};
                SimpleDialog simpleDialog = new SimpleDialog(view.getContext(), 2130968977);
                if (ConnectionManager.getConnection(ConnectionManager.clientIdentifier) != null) {
                    if (ConnectionManager.getConnection(ConnectionManager.clientIdentifier).listener.getServerURI().contains("ssl://")) {
                        simpleDialog.items(strArr, 1);
                    } else {
                        simpleDialog.items(strArr, 0);
                    }
                } else {
                    Preferences.init();
                    if ("ssl://".equalsIgnoreCase(Preferences.getString("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", "ssl://"))) {
                        simpleDialog.items(strArr, 1);
                    } else {
                        simpleDialog.items(strArr, 0);
                    }
                }
                if (replace != null) {
                    simpleDialog.title(replace.substring(0, replace.indexOf(".")));
                }
                simpleDialog.messageTextColor(ContextCompat.getColor(SmsApp.appContext, R.color.black));
                simpleDialog.onSelectionChangedListener(new SimpleDialog.OnSelectionChangedListener() {
                    @Override
                    public final void onSelectionChanged(int selectedIndex, boolean selected) {
                        // Deselection callbacks are ignored, so only the newly chosen item acts.
                        if (!selected) {
                            return;
                        }
                        // Item 0 turns automatic reconnect off and item 1 turns it on. Both
                        // request a full sync before the connection is restarted.
                        if (selectedIndex == 0) {
                            ConnectionManager.getInstance().setReconnectEnabled(false);
                            ConnectionManager.getInstance().setNeedsFullSync(true);
                            // With a client id, an ssl connection gets a connect scheduled in 500
                            // ms whose callback restarts the connection. A non-ssl or missing
                            // connection is disconnected instead. Without a client id, reconnect
                            // runs directly.
                            if (ConnectionManager.getInstance().clientIdentifier != null) {
                                try {
                                    // Keeps the checked exception handler below reachable
                                    if (false) {
                                        throw (MqttException) null;
                                    }
                                    if (ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier) != null) {
                                        if (ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.getServerURI().startsWith("ssl://")) {
                                            ConnectionManager.getInstance().scheduleConnect(ConnectionManager.getInstance().clientIdentifier, new ConnectionCallback() {
                                                @Override
                                                public final void onSuccess() {
                                                    try {
                                                        ConnectionManager.getInstance().closeClient(ConnectionManager.getInstance().clientIdentifier);
                                                    } catch (Exception e) {
                                                        EventLogger.logEvent("GapConnection", " connectionLost Error at close : " + e.toString());
                                                        e.printStackTrace();
                                                    }
                                                    // Zeroing the attempts and resetting the retry
                                                    // policy lets the reconnect start with a fresh count
                                                    // and retry state. onFailure does the same, so a
                                                    // reconnect follows either outcome.
                                                    ConnectionManager.getInstance().reconnectAttempts = 0;
                                                    ConnectionManager.getInstance().retryPolicy.reset();
                                                    ConnectionManager.getInstance().reconnect();
                                                }

                                                @Override
                                                public final void onFailure(Exception e) {
                                                    ConnectionManager.getInstance().reconnectAttempts = 0;
                                                    ConnectionManager.getInstance().retryPolicy.reset();
                                                    ConnectionManager.getInstance().reconnect();
                                                }
                                            }, 500L);
                                        } else {
                                            ConnectionManager.getInstance().disconnect();
                                        }
                                    } else {
                                        ConnectionManager.getInstance().disconnect();
                                    }
                                } catch (MqttException e) {
                                    e.printStackTrace();
                                    EventLogger.logEvent("GapConnection", " connectionLost Error at disconnect 1 : " + e.toString());
                                } catch (Exception e) {
                                    EventLogger.logEvent("GapConnection", " connectionLost Error at disconnect 2 : " + e.toString());
                                    e.printStackTrace();
                                }
                            } else {
                                ConnectionManager.getInstance().reconnect();
                            }
                        } else {
                            // Mirrors the item 0 path, with reconnect enabled.
                            ConnectionManager.getInstance().setReconnectEnabled(true);
                            ConnectionManager.getInstance().setNeedsFullSync(true);
                            if (ConnectionManager.getInstance().clientIdentifier != null) {
                                try {
                                    // Keeps the checked exception handler below reachable
                                    if (false) {
                                        throw (MqttException) null;
                                    }
                                    if (ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier) != null) {
                                        if (ConnectionManager.getInstance().getConnection(ConnectionManager.getInstance().clientIdentifier).listener.getServerURI().startsWith("ssl://")) {
                                            ConnectionManager.getInstance().scheduleConnect(ConnectionManager.getInstance().clientIdentifier, new ConnectionCallback() {
                                                @Override
                                                public final void onSuccess() {
                                                    try {
                                                        ConnectionManager.getInstance().closeClient(ConnectionManager.getInstance().clientIdentifier);
                                                    } catch (Exception e) {
                                                        EventLogger.logEvent("GapConnection", " connectionLost Error at close : " + e.toString());
                                                        e.printStackTrace();
                                                    }
                                                    // As in the first branch, the retry state is reset
                                                    // before reconnecting, whether the close succeeded
                                                    // or failed.
                                                    ConnectionManager.getInstance().reconnectAttempts = 0;
                                                    ConnectionManager.getInstance().retryPolicy.reset();
                                                    ConnectionManager.getInstance().reconnect();
                                                }

                                                @Override
                                                public final void onFailure(Exception e) {
                                                    ConnectionManager.getInstance().reconnectAttempts = 0;
                                                    ConnectionManager.getInstance().retryPolicy.reset();
                                                    ConnectionManager.getInstance().reconnect();
                                                }
                                            }, 500L);
                                        } else {
                                            ConnectionManager.getInstance().disconnect();
                                        }
                                    } else {
                                        ConnectionManager.getInstance().disconnect();
                                    }
                                } catch (MqttException e) {
                                    e.printStackTrace();
                                    EventLogger.logEvent("GapConnection", " connectionLost Error at disconnect 1 : " + e.toString());
                                } catch (Exception e) {
                                    EventLogger.logEvent("GapConnection", " connectionLost Error at disconnect 2 : " + e.toString());
                                    e.printStackTrace();
                                }
                            } else {
                                ConnectionManager.getInstance().reconnect();
                            }
                        }
                        // The dialog closes after any handled selection.
                        simpleDialog.dismiss();
                    }
                });
                simpleDialog.show();
                // Resetting to 1 means five more taps are needed to open the dialog again.
                this.clickCount = 1;
                return;
            }
            this.clickCount++;
        } catch (Exception exception) {
            this.clickCount = 1;
            exception.printStackTrace();
        }
    }

}
