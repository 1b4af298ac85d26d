package com.google.firebase.iid;

import java.io.IOException;

/**
 * Stand-in for Firebase Cloud Messaging (push is not rebuilt; the served Firebase libraries need
 * AndroidX, which this support-library build lacks): 
 * no push service hands out a token, so getToken() gives null, as the real one does before its
 * first token arrives.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void deleteInstanceId() throws IOException {
        token = null;
    }
}
