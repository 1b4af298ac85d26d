package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase Cloud Messaging (push is not rebuilt; the served Firebase libraries need
 * AndroidX, which this support-library build lacks): 
 * the default app, made once.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
