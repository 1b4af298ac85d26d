package com.pelbenix.messenger.customtabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The "share" item of the in-app browser: offers the page's address to other apps.
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        if (url != null) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
