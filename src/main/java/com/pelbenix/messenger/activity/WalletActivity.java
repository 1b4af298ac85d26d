package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.WalletChoiceAdapter;

/**
 * Stand-in for the app-store (in-app billing) wallet: no billing service is bound here, so the
 * wallet reports itself unavailable, callers take the web wallet, and the screen, if opened,
 * offers no purchase (every answer is unpaid).
 */
public class WalletActivity extends Activity {

    /** Whether the store's billing service is bound; the stand-in never binds one. */
    public static boolean isAvailable() {
        return false;
    }

    public static boolean isEnabled() {
        return isAvailable();
    }

    public static boolean isWalletEnabled() {
        return isAvailable();
    }

    public static Context getContext(WalletActivity activity) {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new WalletChoiceAdapter(this, new ArrayList<String>(), (byte) 0));
        setContentView(list);
    }
}
