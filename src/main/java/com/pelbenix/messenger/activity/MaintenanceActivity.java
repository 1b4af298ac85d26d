/*
 * Shows a maintenance screen that the back button cannot close. On creation it records
 * IsMaintenance as true in Preferences and registers itself with the object from
 * SmsApp.getImageLoader(). The @Subscribe handler then receives ThreadEvent on the main thread and
 * starts MainActivity. It unregisters in onDestroy.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ThreadEvent;
import unnamed.Preferences;
import org.greenrobot.eventbus.Subscribe;

public class MaintenanceActivity extends BaseActivity {

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_maintenance;
    }

    @Override
    protected final View getContentView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView tvClose = (TextView) findViewById(R.id.tv_close);
        tvClose.setTypeface(SmsApp.mediumFont);
        // Preferences is initialized before the flag is written.
        Preferences.init();
        Preferences.put("IsMaintenance", Boolean.TRUE);
        SmsApp.getImageLoader().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmsApp.getImageLoader().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThreadEvent event) {
        Intent intent = new Intent(SmsApp.appContext, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so this screen is not left
        // underneath MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The empty body swallows back presses, so the user cannot leave this screen this way.
     */
    @Override
    public void onBackPressed() {
    }
}
