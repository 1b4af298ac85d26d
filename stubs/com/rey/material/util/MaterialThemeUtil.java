package com.rey.material.util;

/**
 * Replacement for a member that the served rey5137 material library (1.2.5) lacks: holds the widget
 * colours (activated, highlight, normal) that the app's theme pushes into the material widgets.
 */
public final class MaterialThemeUtil {
    public static int colorActivated;
    public static int colorHighlight;
    public static int colorNormal;

    private MaterialThemeUtil() {
    }

    public static void setThemeColors(int activated, int highlight, int normal) {
        colorActivated = activated;
        colorHighlight = highlight;
        colorNormal = normal;
    }
}
