/*
 * Bound service whose only behaviour is handing every client that binds the same static Binder
 * instance.
 */
package com.pelbenix.messenger.shared;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {
    private static final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
