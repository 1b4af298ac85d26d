/*
 * Runs a full-screen update prompt. The context is wrapped for Calligraphy fonts, and onCreate
 * wires the update button, colors the status bar on API 21 and above, and disconnects. A double
 * back press within 2000 ms leaves the app.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ApiConfig;
import unnamed.ConnectionManager;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.ThemeManager;

/**
 * Blocking screen whose only action opens ApiConfig.downloadUrl in a viewer. The server connection
 * is dropped on creation.
 */
public class ForceUpdateActivity extends AppCompatActivity {

    Button updateButton;
    boolean backPressedOnce = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        updateButton = (Button) findViewById(R.id.bts_update);
        updateButton.setTypeface(SmsApp.boldFont);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(ApiConfig.downloadUrl);
                Intent gotoBazaar = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(gotoBazaar);
            }
        });
        setTheme(R.style.GPSplash);
        // Window.setStatusBarColor needs API 21 or later, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ThemeManager.getColor("primaryDarkColor"));
        }
        // A failure to disconnect is only logged, so the screen still appears.
        try {
            ConnectionManager.getInstance().disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is set opens the home screen and then ends the process
        // with System.exit.
        if (backPressedOnce) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            System.exit(0);
            return;
        }

        // The first press only arms the flag and never calls super, so the activity stays open.
        // For example, presses at 0 s and 1.5 s exit the app. Presses at 0 s and 2.5 s only re-arm
        // the flag, because the posted runnable cleared it at 2 s.
        backPressedOnce = true;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);

    }
}
