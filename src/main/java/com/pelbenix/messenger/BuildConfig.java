package com.pelbenix.messenger;

/**
 * The build's constants (what Android's build writes as BuildConfig); the manifest gives versionCode 1,
 * versionName 1.0.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
