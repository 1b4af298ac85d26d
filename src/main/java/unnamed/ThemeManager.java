/*
 * Holds the app's color theme as process-wide static state: a fallback palette picked by build
 * flavor, a list of built-in and user-added themes, and the key-to-color map of the theme now
 * applied. The static initializer fills the palette, registers the built-in themes, loads or
 * migrates the saved custom themes, and then applies the theme whose name is stored in preferences
 * without writing that name back. Every switch goes through setTheme. It reads "key=value" lines
 * into the color map, either from a bundled asset copied into app storage or from a file path,
 * then stores the theme name and pushes widget colors to the material library and CellIcons.
 * getColor looks in the applied map first, then in the flavor palette, then returns a fixed
 * fallback. The chat-wallpaper helpers set, save and restore chat background entries in
 * Preferences.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.util.MaterialThemeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state and methods are static, so there is one theme state per process, built once by the
 * static initializer on first use of the class; that first use needs the application context and
 * AppSettings to be ready.
 */
public final class ThemeManager {
    /**
     * Index order matters: Default is at 0, the twenty other built-ins follow, and custom themes
     * start at index 21. applySavedTheme selects by index, so inserting or reordering built-ins
     * changes which theme a stored index picks.
     */
    public static ArrayList<ThemeItem> themes;
    /**
     * Only user-added themes, and the only list saveCustomThemes persists; built-ins are recreated
     * in code on every start.
     */
    private static ArrayList<ThemeItem> customThemes;
    /**
     * Colors of the applied theme. A file-backed switch replaces it with a fresh map from
     * loadColors, and switching to Default empties it, so every lookup then falls through to
     * defaultColors.
     */
    private static HashMap<String, Integer> colors;
    /**
     * Filled once by the flavor switch in the static initializer; a flavor that no case matches
     * leaves it empty.
     */
    private static HashMap<String, Integer> defaultColors = new HashMap<>();
    /**
     * Resolves a saved theme name back to a ThemeItem. A later put with the same name replaces the
     * earlier entry, so a custom theme named "Dark" hides the built-in from name lookups while
     * both stay in themes.
     */
    private static HashMap<String, ThemeItem> themesByName;
    /**
     * The built-in theme with neither label nor path; setTheme treats that combination as "no
     * theme file".
     */
    private static ThemeItem defaultTheme;
    /**
     * Assigned by setTheme only after the new colors are in place; getCurrentTheme falls back to
     * defaultTheme if this were null.
     */
    private static ThemeItem currentTheme;
    private static HashMap<String, String> overrideKeys = new HashMap<>();

    static {
        // Chooses the fallback palette by flavor. Six flavor values call initDefaultColors and
        // five write an inline palette of 59 entries each; any other value leaves defaultColors
        // empty, so getDefaultColor returns 0xffff0000 for every key. This switch has to run
        // before setTheme at the end of the initializer, because setTheme reads colors through
        // lookupColor.
        switch (AppSettings.getInstance().flavor) {
            case "gap":
                initDefaultColors();
                break;
            case "riphone":
                // The inline palettes are separate copies. A key added to initDefaultColors has to
                // be added to each inline block as well, or these flavors resolve it to 0xffff0000
                // whenever a theme does not supply it.
                defaultColors.put("primaryColor", 0xff870f4f);
                defaultColors.put("primaryDarkColor", 0xff982f67);
                defaultColors.put("accentColor", 0xff54b513);
                defaultColors.put("windowBackground", 0xffffffff);
                defaultColors.put("navigationBarBackground", 0xfff2f2f2);
                defaultColors.put("defaultTitle", 0xff464646);
                defaultColors.put("defaultSubTitle", 0xff8f8f8f);
                defaultColors.put("defaultInputText", 0xff212121);
                defaultColors.put("defaultInputHint", 0xff727272);
                defaultColors.put("defaultIcon", 0xff737373);
                defaultColors.put("defaultBackground", 0xfff1f1f1);
                defaultColors.put("linkText", 0xff5281eb);
                defaultColors.put("differentTitle", 0xff870f4f);
                defaultColors.put("differentBackground", 0xfff1f1f1);
                defaultColors.put("cardviewIcon", 0xff737373);
                defaultColors.put("cardviewBackground", 0xffffffff);
                defaultColors.put("cardviewText", 0xff212121);
                defaultColors.put("cardviewHeaderBackground", 0xffeaeaea);
                defaultColors.put("cardviewHeaderText", 0xff616161);
                defaultColors.put("cardviewDivider", 0xfff5f5f5);
                defaultColors.put("marketBackground", 0xffeeeeee);
                defaultColors.put("chatBackground", 0xffebebeb);
                defaultColors.put("selectedBackground", 0xfff1f1f1);
                defaultColors.put("toolbarTitle", 0xffffffff);
                // Values are ARGB ints with alpha in the top byte; 0xc8 here makes the value
                // partly transparent, unlike the 0xff entries around it.
                defaultColors.put("toolbarSubTitle", 0xc8ffffff);
                defaultColors.put("listTitle", 0xff464646);
                defaultColors.put("listSubTitle", 0xff848484);
                defaultColors.put("listDate", 0xff9b9b9b);
                defaultColors.put("listDivider", 0xffd9d9d9);
                defaultColors.put("listIcon", 0xff737373);
                defaultColors.put("widgetActivate", 0xff870f4f);
                defaultColors.put("widgetNormal", 0xff757575);
                defaultColors.put("widgetHighlight", 0xff982f67);
                defaultColors.put("widgetDisable", 0xffa1a1a1);
                defaultColors.put("dialogPositive", 0xff870f4f);
                defaultColors.put("dialogNegative", 0xff870f4f);
                defaultColors.put("errorTitle", 0xfff56955);
                defaultColors.put("bottomNavigationBackground", 0xfff1f1f1);
                defaultColors.put("bottomNavigationActive", 0xff870f4f);
                defaultColors.put("bottomNavigationInActive", 0xff737373);
                defaultColors.put("leftBalloon", 0xffffffff);
                defaultColors.put("leftBalloonText", 0xff000000);
                defaultColors.put("rightBalloon", 0xffc996b2);
                defaultColors.put("rightBalloonText", 0xff000000);
                defaultColors.put("baseBalloonText", 0xff870f4f);
                defaultColors.put("balloonSelectedBackground", 0x64870f4f);
                defaultColors.put("messageDividerBackground", 0xcb818181);
                defaultColors.put("typingConsoleBackground", 0xffffffff);
                defaultColors.put("typingConsoleText", 0xff000000);
                defaultColors.put("typingConsoleHintText", 0xffa0a0a0);
                defaultColors.put("replyKeyboardBackground", 0xffe4e4e4);
                defaultColors.put("badge", 0xffbdbdbd);
                defaultColors.put("badgeMute", 0xffc1c1c1);
                defaultColors.put("badgeRed", 0xffe64a26);
                defaultColors.put("badgeText", 0xff757575);
                defaultColors.put("conversationSenderName", 0xff870f4f);
                defaultColors.put("categoryDisableText", 0xff870f4f);
                defaultColors.put("categoryEnableBackground", 0xff870f4f);
                defaultColors.put("categoryDisableBackground", 0xfff1f1f1);
                break;
            case "cafe_bazaar":
                initDefaultColors();
                break;
            case "ring":
                // Another standalone palette; it changes independently of initDefaultColors and of
                // the other inline blocks.
                defaultColors.put("primaryColor", 0xff663190);
                defaultColors.put("primaryDarkColor", 0xff4b206e);
                defaultColors.put("accentColor", 0xffe90b8c);
                defaultColors.put("windowBackground", 0xffffffff);
                defaultColors.put("navigationBarBackground", 0xfff2f2f2);
                defaultColors.put("defaultTitle", 0xff464646);
                defaultColors.put("defaultSubTitle", 0xff8f8f8f);
                defaultColors.put("defaultInputText", 0xff212121);
                defaultColors.put("defaultInputHint", 0xff727272);
                defaultColors.put("defaultIcon", 0xff737373);
                defaultColors.put("defaultBackground", 0xfff1f1f1);
                defaultColors.put("linkText", 0xff5281eb);
                defaultColors.put("differentTitle", 0xff663190);
                defaultColors.put("differentBackground", 0xfff1f1f1);
                defaultColors.put("cardviewIcon", 0xff737373);
                defaultColors.put("cardviewBackground", 0xffffffff);
                defaultColors.put("cardviewText", 0xff212121);
                defaultColors.put("cardviewHeaderBackground", 0xffeaeaea);
                defaultColors.put("cardviewHeaderText", 0xff616161);
                defaultColors.put("cardviewDivider", 0xfff5f5f5);
                defaultColors.put("marketBackground", 0xffeeeeee);
                defaultColors.put("chatBackground", 0xffebebeb);
                defaultColors.put("selectedBackground", 0xfff1f1f1);
                defaultColors.put("toolbarTitle", 0xffffffff);
                defaultColors.put("toolbarSubTitle", 0xc8ffffff);
                defaultColors.put("listTitle", 0xff202020);
                defaultColors.put("listSubTitle", 0xff8c8c8c);
                defaultColors.put("listDate", 0xff9b9b9b);
                defaultColors.put("listDivider", 0xffd9d9d9);
                defaultColors.put("listIcon", 0xff737373);
                defaultColors.put("widgetActivate", 0xff663190);
                defaultColors.put("widgetNormal", 0xff757575);
                defaultColors.put("widgetHighlight", 0xff4b206e);
                defaultColors.put("widgetDisable", 0xffa1a1a1);
                defaultColors.put("dialogPositive", 0xff663190);
                defaultColors.put("dialogNegative", 0xff663190);
                defaultColors.put("errorTitle", 0xfff56955);
                defaultColors.put("bottomNavigationBackground", 0xfff1f1f1);
                defaultColors.put("bottomNavigationActive", 0xff663190);
                defaultColors.put("bottomNavigationInActive", 0xff737373);
                defaultColors.put("leftBalloon", 0xffffffff);
                defaultColors.put("leftBalloonText", 0xff000000);
                defaultColors.put("rightBalloon", 0xffe8cfed);
                defaultColors.put("rightBalloonText", 0xff000000);
                defaultColors.put("baseBalloonText", 0xff663190);
                defaultColors.put("balloonSelectedBackground", 0x64663190);
                defaultColors.put("messageDividerBackground", 0xcb818181);
                defaultColors.put("typingConsoleBackground", 0xffffffff);
                defaultColors.put("typingConsoleText", 0xff000000);
                defaultColors.put("typingConsoleHintText", 0xffa0a0a0);
                defaultColors.put("replyKeyboardBackground", 0xffe4e4e4);
                defaultColors.put("badge", 0xffbdbdbd);
                defaultColors.put("badgeMute", 0xffc1c1c1);
                defaultColors.put("badgeRed", 0xffe64a26);
                defaultColors.put("badgeText", 0xff757575);
                defaultColors.put("conversationSenderName", 0xff663190);
                defaultColors.put("categoryDisableText", 0xff663190);
                defaultColors.put("categoryEnableBackground", 0xff663190);
                defaultColors.put("categoryDisableBackground", 0xfff1f1f1);
                break;
            case "messenger4b":
                initDefaultColors();
                break;
            case "sapnamsg":
                initDefaultColors();
                break;
            case "gap_organizational":
                initDefaultColors();
                break;
            case "zaeim":
                initDefaultColors();
                break;
            case "medad":
                // Standalone palette again: edits here affect only this flavor.
                defaultColors.put("primaryColor", 0xff2cabe2);
                defaultColors.put("primaryDarkColor", 0xff0495d4);
                defaultColors.put("accentColor", 0xff54b513);
                defaultColors.put("windowBackground", 0xffffffff);
                defaultColors.put("navigationBarBackground", 0xfff2f2f2);
                defaultColors.put("defaultTitle", 0xff464646);
                defaultColors.put("defaultSubTitle", 0xff8f8f8f);
                defaultColors.put("defaultInputText", 0xff212121);
                defaultColors.put("defaultInputHint", 0xff727272);
                defaultColors.put("defaultIcon", 0xff737373);
                defaultColors.put("defaultBackground", 0xfff1f1f1);
                defaultColors.put("linkText", 0xff5281eb);
                defaultColors.put("differentTitle", 0xff2cabe2);
                defaultColors.put("differentBackground", 0xfff1f1f1);
                defaultColors.put("cardviewIcon", 0xff737373);
                defaultColors.put("cardviewBackground", 0xffffffff);
                defaultColors.put("cardviewText", 0xff212121);
                defaultColors.put("cardviewHeaderBackground", 0xffeaeaea);
                defaultColors.put("cardviewHeaderText", 0xff616161);
                defaultColors.put("cardviewDivider", 0xfff5f5f5);
                defaultColors.put("marketBackground", 0xff2884a9);
                defaultColors.put("chatBackground", 0xffebebeb);
                defaultColors.put("selectedBackground", 0xfff1f1f1);
                defaultColors.put("toolbarTitle", 0xffffffff);
                defaultColors.put("toolbarSubTitle", 0xc8ffffff);
                defaultColors.put("listTitle", 0xff464646);
                defaultColors.put("listSubTitle", 0xff848484);
                defaultColors.put("listDate", 0xff9b9b9b);
                defaultColors.put("listDivider", 0xffd9d9d9);
                defaultColors.put("listIcon", 0xff737373);
                defaultColors.put("widgetActivate", 0xff2cabe2);
                defaultColors.put("widgetNormal", 0xff757575);
                defaultColors.put("widgetHighlight", 0xff0495d4);
                defaultColors.put("widgetDisable", 0xffa1a1a1);
                defaultColors.put("dialogPositive", 0xff2cabe2);
                defaultColors.put("dialogNegative", 0xff2cabe2);
                defaultColors.put("errorTitle", 0xfff56955);
                defaultColors.put("bottomNavigationBackground", 0xfff1f1f1);
                defaultColors.put("bottomNavigationActive", 0xff2cabe2);
                defaultColors.put("bottomNavigationInActive", 0xff737373);
                defaultColors.put("leftBalloon", 0xffffffff);
                defaultColors.put("leftBalloonText", 0xff000000);
                defaultColors.put("rightBalloon", 0xff7ad1f7);
                defaultColors.put("rightBalloonText", 0xff000000);
                defaultColors.put("baseBalloonText", 0xff2cabe2);
                defaultColors.put("balloonSelectedBackground", 0x6405b9b0);
                defaultColors.put("messageDividerBackground", 0xcb818181);
                defaultColors.put("typingConsoleBackground", 0xffffffff);
                defaultColors.put("typingConsoleText", 0xff000000);
                defaultColors.put("typingConsoleHintText", 0xffa0a0a0);
                defaultColors.put("replyKeyboardBackground", 0xffe4e4e4);
                defaultColors.put("badge", 0xffbdbdbd);
                defaultColors.put("badgeMute", 0xffc1c1c1);
                defaultColors.put("badgeRed", 0xffe64a26);
                defaultColors.put("badgeText", 0xff757575);
                defaultColors.put("conversationSenderName", 0xff2cabe2);
                defaultColors.put("categoryDisableText", 0xff2cabe2);
                defaultColors.put("categoryEnableBackground", 0xff2cabe2);
                defaultColors.put("categoryDisableBackground", 0xfff1f1f1);
                break;
            case "pad":
                // Standalone palette; keys missing here would fall back to 0xffff0000, not to
                // initDefaultColors.
                defaultColors.put("primaryColor", 0xfff9b44f);
                defaultColors.put("primaryDarkColor", 0xffe49e38);
                defaultColors.put("accentColor", 0xff54b513);
                defaultColors.put("windowBackground", 0xffffffff);
                defaultColors.put("navigationBarBackground", 0xfff2f2f2);
                defaultColors.put("defaultTitle", 0xff464646);
                defaultColors.put("defaultSubTitle", 0xff8f8f8f);
                defaultColors.put("defaultInputText", 0xff212121);
                defaultColors.put("defaultInputHint", 0xff727272);
                defaultColors.put("defaultIcon", 0xff737373);
                defaultColors.put("defaultBackground", 0xfff1f1f1);
                defaultColors.put("linkText", 0xff5281eb);
                defaultColors.put("differentTitle", 0xfff9b44f);
                defaultColors.put("differentBackground", 0xfff1f1f1);
                defaultColors.put("cardviewIcon", 0xff737373);
                defaultColors.put("cardviewBackground", 0xffffffff);
                defaultColors.put("cardviewText", 0xff212121);
                defaultColors.put("cardviewHeaderBackground", 0xffeaeaea);
                defaultColors.put("cardviewHeaderText", 0xff616161);
                defaultColors.put("cardviewDivider", 0xfff5f5f5);
                defaultColors.put("marketBackground", 0xffeeeeee);
                defaultColors.put("chatBackground", 0xffebebeb);
                defaultColors.put("selectedBackground", 0xfff1f1f1);
                defaultColors.put("toolbarTitle", 0xffffffff);
                defaultColors.put("toolbarSubTitle", 0xc8ffffff);
                defaultColors.put("listTitle", 0xff464646);
                defaultColors.put("listSubTitle", 0xff848484);
                defaultColors.put("listDate", 0xff9b9b9b);
                defaultColors.put("listDivider", 0xffd9d9d9);
                defaultColors.put("listIcon", 0xff737373);
                defaultColors.put("widgetActivate", 0xfff9b44f);
                defaultColors.put("widgetNormal", 0xff757575);
                defaultColors.put("widgetHighlight", 0xffe49e38);
                defaultColors.put("widgetDisable", 0xffa1a1a1);
                defaultColors.put("dialogPositive", 0xfff9b44f);
                defaultColors.put("dialogNegative", 0xfff9b44f);
                defaultColors.put("errorTitle", 0xfff56955);
                defaultColors.put("bottomNavigationBackground", 0xfff1f1f1);
                defaultColors.put("bottomNavigationActive", 0xfff9b44f);
                defaultColors.put("bottomNavigationInActive", 0xff737373);
                defaultColors.put("leftBalloon", 0xffffffff);
                defaultColors.put("leftBalloonText", 0xff000000);
                defaultColors.put("rightBalloon", 0xff92e8e4);
                defaultColors.put("rightBalloonText", 0xff000000);
                defaultColors.put("baseBalloonText", 0xfff9b44f);
                defaultColors.put("balloonSelectedBackground", 0x6405b9b0);
                defaultColors.put("messageDividerBackground", 0xcb818181);
                defaultColors.put("typingConsoleBackground", 0xffffffff);
                defaultColors.put("typingConsoleText", 0xff000000);
                defaultColors.put("typingConsoleHintText", 0xffa0a0a0);
                defaultColors.put("replyKeyboardBackground", 0xffe4e4e4);
                defaultColors.put("badge", 0xffbdbdbd);
                defaultColors.put("badgeMute", 0xffc1c1c1);
                defaultColors.put("badgeRed", 0xffe64a26);
                defaultColors.put("badgeText", 0xff757575);
                defaultColors.put("conversationSenderName", 0xfff9b44f);
                defaultColors.put("categoryDisableText", 0xfff9b44f);
                defaultColors.put("categoryEnableBackground", 0xfff9b44f);
                defaultColors.put("categoryDisableBackground", 0xfff1f1f1);
                break;
            case "pas":
                // Last inline palette; unmatched flavors skip all cases and keep an empty
                // defaultColors.
                defaultColors.put("primaryColor", 0xffff5d86);
                defaultColors.put("primaryDarkColor", 0xffbe3d5d);
                defaultColors.put("accentColor", 0xff54b513);
                defaultColors.put("windowBackground", 0xffffffff);
                defaultColors.put("navigationBarBackground", 0xfff2f2f2);
                defaultColors.put("defaultTitle", 0xff464646);
                defaultColors.put("defaultSubTitle", 0xff8f8f8f);
                defaultColors.put("defaultInputText", 0xff212121);
                defaultColors.put("defaultInputHint", 0xff727272);
                defaultColors.put("defaultIcon", 0xff737373);
                defaultColors.put("defaultBackground", 0xfff1f1f1);
                defaultColors.put("linkText", 0xff5281eb);
                defaultColors.put("differentTitle", 0xffff5d86);
                defaultColors.put("differentBackground", 0xfff1f1f1);
                defaultColors.put("cardviewIcon", 0xff737373);
                defaultColors.put("cardviewBackground", 0xffffffff);
                defaultColors.put("cardviewText", 0xff212121);
                defaultColors.put("cardviewHeaderBackground", 0xffeaeaea);
                defaultColors.put("cardviewHeaderText", 0xff616161);
                defaultColors.put("cardviewDivider", 0xfff5f5f5);
                defaultColors.put("marketBackground", 0xffeeeeee);
                defaultColors.put("chatBackground", 0xffebebeb);
                defaultColors.put("selectedBackground", 0xfff1f1f1);
                defaultColors.put("toolbarTitle", 0xffffffff);
                defaultColors.put("toolbarSubTitle", 0xc8ffffff);
                defaultColors.put("listTitle", 0xff464646);
                defaultColors.put("listSubTitle", 0xff848484);
                defaultColors.put("listDate", 0xff9b9b9b);
                defaultColors.put("listDivider", 0xffd9d9d9);
                defaultColors.put("listIcon", 0xff737373);
                defaultColors.put("widgetActivate", 0xffff5d86);
                defaultColors.put("widgetNormal", 0xff757575);
                defaultColors.put("widgetHighlight", 0xffbe3d5d);
                defaultColors.put("widgetDisable", 0xffa1a1a1);
                defaultColors.put("dialogPositive", 0xffff5d86);
                defaultColors.put("dialogNegative", 0xffff5d86);
                defaultColors.put("errorTitle", 0xfff56955);
                defaultColors.put("bottomNavigationBackground", 0xfff1f1f1);
                defaultColors.put("bottomNavigationActive", 0xffff5d86);
                defaultColors.put("bottomNavigationInActive", 0xff737373);
                defaultColors.put("leftBalloon", 0xffffffff);
                defaultColors.put("leftBalloonText", 0xff000000);
                defaultColors.put("rightBalloon", 0xfff1a1bb);
                defaultColors.put("rightBalloonText", 0xff000000);
                defaultColors.put("baseBalloonText", 0xffff5d86);
                defaultColors.put("balloonSelectedBackground", 0x6478a1d5);
                defaultColors.put("messageDividerBackground", 0xcb818181);
                defaultColors.put("typingConsoleBackground", 0xffffffff);
                defaultColors.put("typingConsoleText", 0xff000000);
                defaultColors.put("typingConsoleHintText", 0xffa0a0a0);
                defaultColors.put("replyKeyboardBackground", 0xffe4e4e4);
                defaultColors.put("badge", 0xffbdbdbd);
                defaultColors.put("badgeMute", 0xffc1c1c1);
                defaultColors.put("badgeRed", 0xffe64a26);
                defaultColors.put("badgeText", 0xff757575);
                defaultColors.put("conversationSenderName", 0xffff5d86);
                defaultColors.put("categoryDisableText", 0xffff5d86);
                defaultColors.put("categoryEnableBackground", 0xffff5d86);
                defaultColors.put("categoryDisableBackground", 0xfff1f1f1);
                break;
        }
        // The collections are created after the palette and before any theme is registered. colors
        // has to be non-null before setTheme runs, because setTheme either clears it or reads it
        // through lookupColor.
        themes = new ArrayList<>();
        customThemes = new ArrayList<>();
        themesByName = new HashMap<>();
        colors = new HashMap<>();
        // The local variable shadows the field of the same name; the field itself is assigned
        // through ThemeManager.defaultTheme on the next line.
        ThemeItem defaultTheme = new ThemeItem();
        defaultTheme.name = "Default";
        themes.add(ThemeManager.defaultTheme = defaultTheme);
        // currentTheme points at Default from here on, so getCurrentTheme has a value even if
        // restoring the saved theme below throws before setTheme assigns it.
        currentTheme = ThemeManager.defaultTheme;
        themesByName.put("Default", ThemeManager.defaultTheme);
        // Each built-in pairs a display name with an asset file name in label. The name is what
        // gets saved and matched; the label is what setTheme and readPrimaryColor pass to
        // getThemeFile to reach the file.
        ThemeItem darkTheme = new ThemeItem();
        darkTheme.name = "Dark";
        darkTheme.label = "dark.gtheme";
        themes.add(darkTheme);
        themesByName.put("Dark", darkTheme);
        ThemeItem redTheme = new ThemeItem();
        redTheme.name = "Red";
        redTheme.label = "red.gtheme";
        themes.add(redTheme);
        themesByName.put("Red", redTheme);
        ThemeItem pinkTheme = new ThemeItem();
        pinkTheme.name = "Pink";
        pinkTheme.label = "pink.gtheme";
        themes.add(pinkTheme);
        themesByName.put("Pink", pinkTheme);
        ThemeItem purpleTheme = new ThemeItem();
        purpleTheme.name = "Purple";
        purpleTheme.label = "purple.gtheme";
        themes.add(purpleTheme);
        themesByName.put("Purple", purpleTheme);
        ThemeItem deepPurpleTheme = new ThemeItem();
        deepPurpleTheme.name = "Deep Purple";
        deepPurpleTheme.label = "deep_purple.gtheme";
        themes.add(deepPurpleTheme);
        themesByName.put("Deep Purple", deepPurpleTheme);
        ThemeItem indigoTheme = new ThemeItem();
        indigoTheme.name = "Indigo";
        indigoTheme.label = "indigo.gtheme";
        themes.add(indigoTheme);
        themesByName.put("Indigo", indigoTheme);
        ThemeItem blueTheme = new ThemeItem();
        blueTheme.name = "Blue";
        blueTheme.label = "blue.gtheme";
        themes.add(blueTheme);
        themesByName.put("Blue", blueTheme);
        ThemeItem lightBlueTheme = new ThemeItem();
        lightBlueTheme.name = "Light Blue";
        lightBlueTheme.label = "light_blue.gtheme";
        themes.add(lightBlueTheme);
        themesByName.put("Light Blue", lightBlueTheme);
        ThemeItem cyanTheme = new ThemeItem();
        cyanTheme.name = "Cyan";
        cyanTheme.label = "cyan.gtheme";
        themes.add(cyanTheme);
        themesByName.put("Cyan", cyanTheme);
        ThemeItem tealTheme = new ThemeItem();
        tealTheme.name = "Teal";
        tealTheme.label = "teal.gtheme";
        themes.add(tealTheme);
        themesByName.put("Teal", tealTheme);
        ThemeItem greenTheme = new ThemeItem();
        greenTheme.name = "Green";
        greenTheme.label = "green.gtheme";
        themes.add(greenTheme);
        themesByName.put("Green", greenTheme);
        ThemeItem lightGreenTheme = new ThemeItem();
        lightGreenTheme.name = "Light Green";
        lightGreenTheme.label = "light_green.gtheme";
        themes.add(lightGreenTheme);
        themesByName.put("Light Green", lightGreenTheme);
        ThemeItem limeTheme = new ThemeItem();
        limeTheme.name = "Lime";
        limeTheme.label = "lime.gtheme";
        themes.add(limeTheme);
        themesByName.put("Lime", limeTheme);
        ThemeItem yellowTheme = new ThemeItem();
        yellowTheme.name = "Yellow";
        yellowTheme.label = "yellow.gtheme";
        themes.add(yellowTheme);
        themesByName.put("Yellow", yellowTheme);
        ThemeItem amberTheme = new ThemeItem();
        amberTheme.name = "Amber";
        amberTheme.label = "amber.gtheme";
        themes.add(amberTheme);
        themesByName.put("Amber", amberTheme);
        ThemeItem orangeTheme = new ThemeItem();
        orangeTheme.name = "Orange";
        orangeTheme.label = "orange.gtheme";
        themes.add(orangeTheme);
        themesByName.put("Orange", orangeTheme);
        ThemeItem deepOrangeTheme = new ThemeItem();
        deepOrangeTheme.name = "Deep Orange";
        deepOrangeTheme.label = "deep_orange.gtheme";
        themes.add(deepOrangeTheme);
        themesByName.put("Deep Orange", deepOrangeTheme);

        // The stored name is upper-case "BROWN". Name lookups are case-sensitive HashMap gets, so
        // a saved value has to match it exactly.
        ThemeItem brownTheme = new ThemeItem();
        brownTheme.name = "BROWN";
        brownTheme.label = "brown.gtheme";
        themes.add(brownTheme);
        themesByName.put("BROWN", brownTheme);
        ThemeItem grayTheme = new ThemeItem();
        grayTheme.name = "Gray";
        grayTheme.label = "gray.gtheme";
        themes.add(grayTheme);
        themesByName.put("Gray", grayTheme);
        ThemeItem blueGrayTheme = new ThemeItem();
        blueGrayTheme.name = "Blue Gray";
        blueGrayTheme.label = "blue_gray.gtheme";
        themes.add(blueGrayTheme);
        themesByName.put("Blue Gray", blueGrayTheme);
        // Custom themes live in the "themeconfig" preference file, while the selected theme name
        // is read from "mainconfig" further down. Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = SmsApp.appContext.getSharedPreferences("themeconfig", 0);
        ThemeItem selectedTheme = null;
        // "themes2" holds the JSON format. When it is absent or empty, the older "themes" key is
        // migrated instead.
        String savedThemes = preferences.getString("themes2", null);
        if (!TextUtils.isEmpty(savedThemes)) {
            // A malformed array or entry ends the loop through the catch: themes parsed before the
            // failure stay registered, later entries are dropped, and this branch rewrites
            // nothing.
            try {
                JSONArray array = new JSONArray(savedThemes);
                for (int i = 0; i < array.length(); i++) {
                    ThemeItem theme = ThemeItem.fromJson(array.getJSONObject(i));
                    // fromJson may return null; such entries are skipped and never registered.
                    if (theme != null) {
                        customThemes.add(theme);
                        themes.add(theme);
                        // Custom themes are appended after the 21 built-ins, so the first one sits
                        // at index 21 of themes.
                        themesByName.put(theme.name, theme);
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            // Old format: entries separated by '&', each entry "name|path". For "A|p1&B|p2&C" the
            // first two become file-path themes and "C" is skipped because splitting it on '|'
            // gives one part. An entry with an extra '|' gives three parts and is skipped too.
            String previousThemes = preferences.getString("themes", null);
            if (!TextUtils.isEmpty(previousThemes)) {
                String[] themesArray = previousThemes.split("&");
                for (int i = 0; i < themesArray.length; i++) {
                    String line = themesArray[i];
                    ThemeItem currentTheme = null;
                    if (!TextUtils.isEmpty(line)) {
                        // The pipe is escaped because String.split takes a regular expression, in
                        // which an unescaped '|' would split between every character.
                        String[] data = line.split("\\|");
                        if (data.length == 2) {
                            currentTheme = new ThemeItem();
                            currentTheme.name = data[0];
                            currentTheme.path = data[1];
                        }
                    }
                    if (currentTheme != null) {
                        customThemes.add(currentTheme);
                        themes.add(currentTheme);
                        themesByName.put(currentTheme.name, currentTheme);
                    }
                }
            }
            // Runs even when the old key was empty, so "themes2" is always written, at least as
            // "[]", and every later start takes the JSON branch. The old key is removed only after
            // the new value has been committed.
            saveCustomThemes();
            preferences.edit().remove("themes").commit();
        }
        try {
            // The selected theme is stored by name, not by index. An unknown name, such as that of
            // a custom theme no longer registered, gives null from the map and falls back to
            // Default below.
            String savedTheme = SmsApp.appContext.getSharedPreferences("mainconfig", 0).getString("theme", null);
            if (savedTheme != null) {
                selectedTheme = themesByName.get(savedTheme);
            }
        } catch (Exception ignored) {
        }
        if (selectedTheme == null) {
            selectedTheme = ThemeManager.defaultTheme;
        }
        // false keeps startup from rewriting the "theme" preference. The call still sets the chat
        // wallpaper, widget colors and icons for the restored theme.
        setTheme(selectedTheme, false);
    }

    /**
     * Fills the shared fallback palette for six flavors. It only puts keys and never clears them,
     * so calling it again overwrites the same 59 entries with the same values.
     */
    private static void initDefaultColors() {
        defaultColors.put("primaryColor", 0xff8056e0);
        defaultColors.put("primaryDarkColor", 0xff512da8);
        defaultColors.put("accentColor", 0xff54b513);
        defaultColors.put("windowBackground", 0xffffffff);
        defaultColors.put("navigationBarBackground", 0xfff2f2f2);
        defaultColors.put("defaultTitle", 0xff464646);
        defaultColors.put("defaultSubTitle", 0xff8f8f8f);
        defaultColors.put("defaultInputText", 0xff212121);
        defaultColors.put("defaultInputHint", 0xff727272);
        defaultColors.put("defaultIcon", 0xff737373);
        defaultColors.put("defaultBackground", 0xfff1f1f1);
        defaultColors.put("linkText", 0xff5281eb);
        defaultColors.put("differentTitle", 0xff8056e0);
        defaultColors.put("differentBackground", 0xfff1f1f1);
        defaultColors.put("cardviewIcon", 0xff737373);
        defaultColors.put("cardviewBackground", 0xffffffff);
        defaultColors.put("cardviewText", 0xff212121);
        defaultColors.put("cardviewHeaderBackground", 0xffeaeaea);
        defaultColors.put("cardviewHeaderText", 0xff616161);
        defaultColors.put("cardviewDivider", 0xfff5f5f5);
        defaultColors.put("marketBackground", 0xffeeeeee);
        defaultColors.put("chatBackground", 0xffebebeb);
        defaultColors.put("selectedBackground", 0xfff1f1f1);
        defaultColors.put("toolbarTitle", 0xffffffff);
        defaultColors.put("toolbarSubTitle", 0xc8ffffff);
        defaultColors.put("listTitle", 0xff464646);
        defaultColors.put("listSubTitle", 0xff848484);
        defaultColors.put("listDate", 0xff9b9b9b);
        defaultColors.put("listDivider", 0xffd9d9d9);
        defaultColors.put("listIcon", 0xff737373);
        defaultColors.put("widgetActivate", 0xff8056e0);
        defaultColors.put("widgetNormal", 0xff757575);
        defaultColors.put("widgetHighlight", 0xff512da8);
        defaultColors.put("widgetDisable", 0xffa1a1a1);
        defaultColors.put("dialogPositive", 0xff8056e0);
        defaultColors.put("dialogNegative", 0xff8056e0);
        defaultColors.put("errorTitle", 0xfff56955);
        defaultColors.put("bottomNavigationBackground", 0xfff1f1f1);
        defaultColors.put("bottomNavigationActive", 0xff8056e0);
        defaultColors.put("bottomNavigationInActive", 0xff737373);
        defaultColors.put("leftBalloon", 0xffffffff);
        defaultColors.put("leftBalloonText", 0xff000000);
        defaultColors.put("rightBalloon", 0xffc7b5ef);
        defaultColors.put("rightBalloonText", 0xff000000);
        defaultColors.put("baseBalloonText", 0xff8056e0);
        defaultColors.put("balloonSelectedBackground", 0x648056e0);
        defaultColors.put("messageDividerBackground", 0xcb818181);
        defaultColors.put("typingConsoleBackground", 0xffffffff);
        defaultColors.put("typingConsoleText", 0xff000000);
        defaultColors.put("typingConsoleHintText", 0xffa0a0a0);
        defaultColors.put("replyKeyboardBackground", 0xffe4e4e4);
        defaultColors.put("badge", 0xffbdbdbd);
        defaultColors.put("badgeMute", 0xffc1c1c1);
        defaultColors.put("badgeRed", 0xffe64a26);
        defaultColors.put("badgeText", 0xff757575);
        defaultColors.put("conversationSenderName", 0xff8056e0);
        defaultColors.put("categoryDisableText", 0xff8056e0);
        defaultColors.put("categoryEnableBackground", 0xff8056e0);
        defaultColors.put("categoryDisableBackground", 0xfff1f1f1);
    }

    /**
     * Restores by position in themes using the "PREVIOUS_THEME" int, unlike startup, which
     * restores by name. A stored 0 means Default and 21 the first custom theme. An index past the
     * end makes themes.get throw IndexOutOfBoundsException, which this method does not catch.
     * Passing true also saves the choice to "mainconfig".
     */
    public static void applySavedTheme() {
        if (Preferences.getInstance().contains("PREVIOUS_THEME")) {
            setTheme(themes.get(Preferences.getInstance().getInt("PREVIOUS_THEME", 0)), true);
        } else {
            setTheme(defaultTheme, true);
        }
    }

    /**
     * Passes true, and because Default has neither label nor path, setTheme removes the "theme"
     * preference instead of storing a name.
     */
    public static void applyDefaultTheme() {
        setTheme(defaultTheme, true);
    }

    /**
     * Applies the theme and records its name; setTheme ignores a null theme. After a restart the
     * saved name is resolved through themesByName, so a theme not registered there comes back as
     * whichever registered theme has that name, or as Default.
     */
    public static void applyTheme(ThemeItem theme) {
        setTheme(theme, true);
    }

    /**
     * The one switching routine behind every apply path and the static initializer. Order matters:
     * colors is replaced before currentTheme, applyChatWallpaper and the MaterialThemeUtil call,
     * because those read the new map through hasChatWallpaper and lookupColor. An exception
     * silently skips the remaining steps, and a preference write already committed stays in place.
     */
    private static void setTheme(ThemeItem theme, boolean saveToPreference) {
        if (theme == null) {
            return;
        }
        try {
            // Neither label nor path marks the built-in Default: its preference entry is removed
            // and the map is emptied, so every lookup goes to defaultColors.
            if (theme.path == null && theme.label == null) {
                if (saveToPreference) {
                    SharedPreferences.Editor editor = SmsApp.appContext.getSharedPreferences("mainconfig", 0).edit();
                    editor.remove("theme");
                    editor.commit();
                }
                // The map is emptied in place; lookupColor and hasChatWallpaper then find no theme
                // keys.
                colors.clear();
            } else {
                if (saveToPreference) {
                    SharedPreferences.Editor editor = SmsApp.appContext.getSharedPreferences("mainconfig", 0).edit();
                    // The display name is stored, and the static initializer later resolves it
                    // through themesByName.
                    editor.putString("theme", theme.name);
                    editor.commit();
                }
                // label takes precedence when both are set. A bundled asset is copied into app
                // storage by getThemeFile and read from there; otherwise path is opened directly
                // as a file. A missing or unreadable file gives an empty map, so every key falls
                // back to the palette.
                if (theme.label != null) {
                    colors = loadColors(null, theme.label);
                } else {
                    colors = loadColors(new File(theme.path), null);
                }
            }
            currentTheme = theme;
            applyChatWallpaper();
            // The material widget library gets the activate, highlight and normal colors in that
            // order, each resolved from the new theme or the fallback palette.
            MaterialThemeUtil.setThemeColors(lookupColor("widgetActivate"), lookupColor("widgetHighlight"), lookupColor("widgetNormal"));
            // CellIcons is refreshed last, after colors and currentTheme already hold the new
            // theme.
            CellIcons.refresh();
        } catch (Exception ignored) {
        }
    }

    /**
     * Persists only customThemes, as a JSON array under "themes2", replacing the previous value.
     * Items whose toJson returns null are left out and are therefore not reloaded on the next
     * start. commit() writes synchronously, so the value is stored when this method returns.
     */
    private static void saveCustomThemes() {
        SharedPreferences.Editor editor = SmsApp.appContext.getSharedPreferences("themeconfig", 0).edit();
        JSONArray array = new JSONArray();
        for (int i = 0; i < customThemes.size(); i++) {
            JSONObject object = customThemes.get(i).toJson();
            if (object != null) {
                array.put(object);
            }
        }
        editor.putString("themes2", array.toString());
        editor.commit();
    }

    /**
     * currentTheme is set during class initialization, so the fallback only matters if it were
     * ever null.
     */
    public static ThemeItem getCurrentTheme() {
        if (currentTheme != null) {
            return currentTheme;
        }
        return defaultTheme;
    }

    /**
     * Reads only primaryColor from a theme's file and leaves the applied map untouched, so it
     * works for any ThemeItem, applied or not. It returns the flavor default primaryColor when the
     * theme has neither label nor path, when the file cannot be read, or when the key is missing,
     * comes after the "WPS" line, or lies past the line limit.
     */
    public static int readPrimaryColor(ThemeItem themeInfo) {
        FileInputStream stream = null;
        boolean colorFound = false;
        int colorValue = 0;
        byte[] buffer = new byte[1024];
        if (themeInfo.path != null || themeInfo.label != null) {
            try {
                File themeFile;
                if (themeInfo.label != null) {
                    // Bundled themes go through getThemeFile, which may copy the asset into app
                    // storage as a side effect of this read.
                    themeFile = getThemeFile(themeInfo.label);
                } else {
                    themeFile = new File(themeInfo.path);
                }
                stream = new FileInputStream(themeFile);
                int read;
                int previousPosition = 0;
                int lineCount = 0;
                // Reads "key=value" lines chunk by chunk until primaryColor is found; the file is re-positioned to the last complete line
                while (true) {
                    // Reads up to 1024 bytes into the reused buffer. Only lines that end inside
                    // this chunk are parsed; a trailing partial line is read again after
                    // repositioning.
                    read = stream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    int length = read;
                    int startLine = 0;
                    // Tracks the file offset of the first byte not yet consumed as a complete
                    // line.
                    int currentPosition = previousPosition;
                    for (int i = 0; i < length; ++i) {
                        if (buffer[i] == '\n') {
                            lineCount++;
                            // lineLength excludes the '\n', so the +1 on the counters below steps
                            // over it. For a chunk "a=1\nb=2\n", the first newline is at i=3,
                            // lineLength is 3, the string is "a=1", and startLine and
                            // currentPosition each move by 4.
                            int lineLength = i - startLine;
                            String lineStr = new String(buffer, startLine, lineLength, "UTF-8");
                            // Lines from "WPS" on are not color entries. The break leaves only
                            // this chunk loop; reading then resumes at the WPS line, which breaks
                            // again before any progress, and the outer loop ends on the
                            // no-progress check.
                            if (lineStr.startsWith("WPS")) {
                                break;
                            }
                            int separatorIndex = lineStr.indexOf('=');
                            if (separatorIndex != -1) {
                                String key = lineStr.substring(0, separatorIndex);
                                if (key.equals("primaryColor")) {
                                    String value = lineStr.substring(separatorIndex + 1);
                                    int parsedColor;
                                    // Values starting with '#' go to Color.parseColor, which
                                    // accepts #RRGGBB and #AARRGGBB and throws
                                    // IllegalArgumentException for anything else. That failure,
                                    // and every value without '#', is handed to ColorParser.parse.
                                    if (value.length() > 0 && value.charAt(0) == '#') {
                                        try {
                                            parsedColor = Color.parseColor(value);
                                        } catch (Exception e) {
                                            parsedColor = ColorParser.parse(value);
                                        }
                                    } else {
                                        parsedColor = ColorParser.parse(value);
                                    }
                                    colorFound = true;
                                    colorValue = parsedColor;
                                    // Stops at the first primaryColor line, so later duplicates
                                    // are ignored. In loadColors the last occurrence wins, so for
                                    // a file with two entries the preview and the applied color
                                    // can differ.
                                    break;
                                }
                            }

                            startLine += lineLength + 1;
                            currentPosition += lineLength + 1;
                        }
                    }

                    // No progress means the chunk held no complete line: end of file with no final
                    // newline, or a line longer than 1024 bytes. The scan ends rather than
                    // rereading the same bytes forever. The 500 check runs only between chunks, so
                    // a chunk that crosses the limit is still parsed to its end.
                    if (currentPosition == previousPosition || lineCount >= 500) {
                        break;
                    }
                    // Moving the channel also moves the stream's read position, because both use
                    // the same file descriptor, so the next read starts at the first unparsed
                    // byte.
                    stream.getChannel().position(currentPosition);
                    if (colorFound) {
                        break;
                    }
                    previousPosition = currentPosition;
                }
            } catch (Throwable ignored) {
            }
            // Closed outside the try, and only when the file was opened.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }

        if (!colorFound) {
            // Not found in any case above: the flavor palette's primaryColor, or 0xffff0000 when
            // the flavor set none.
            return getDefaultColor("primaryColor");
        }
        return colorValue;
    }

    /**
     * Maps an asset name to a same-named file in app storage. The asset is copied when that file
     * is missing or its length differs from the asset stream's available() count. If the asset
     * cannot be opened, size stays 0 and an existing file is returned as is. When no file exists,
     * the copy attempt fails silently and the returned File may not exist: loadColors then yields
     * an empty map, and applyChatWallpaper checks exists().
     */
    private static File getThemeFile(String name) {
        File file = new File(getFilesDirectory(), name);
        long size = 0;
        try {
            InputStream stream = SmsApp.appContext.getAssets().open(name);
            size = stream.available();
            stream.close();
        } catch (Exception e) {
            size = 0;
        }
        if (file.exists()) {
            if (size == 0 || file.length() == size) {
                return file;
            }
        }
        InputStream stream = null;
        try {
            stream = SmsApp.appContext.getAssets().open(name);
            // Overwrites the stored file. A copy cut short leaves a shorter file, which the size
            // check above sends back here on the next call.
            copyStream(stream, file);
        } catch (Exception ignored) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return file;
    }

    /**
     * Builds a fresh map from every "key=value" line before the first line starting with "WPS",
     * reading the asset named by label when set and otherwise theme. The key is everything before
     * the first '=' and the value everything after it, untrimmed, and lines without '=' are
     * skipped. Any failure returns what was parsed so far, which is an empty map when the file
     * cannot be opened.
     */
    private static HashMap<String, Integer> loadColors(File theme, String label) {
        FileInputStream stream = null;
        HashMap<String, Integer> colorMap = new HashMap<>();
        byte[] buffer = new byte[1024];

        try {
            File themeFile;
            if (label != null) {
                themeFile = getThemeFile(label);
            } else {
                themeFile = theme;
            }
            stream = new FileInputStream(themeFile);

            int read;
            int filePosition = 0;
            boolean breakLoop = false;

            // Reads "key=value" lines chunk by chunk until the WPS section; the file is re-positioned to the last complete line
            while (true) {
                read = stream.read(buffer);
                if (read == -1) {
                    break;
                }

                int length = read;
                int startLine = 0;
                int i = 0;
                // Starts at the file offset of this chunk's first byte and advances past each
                // complete line.
                int currentPosition = filePosition;

                while (i < length) {
                    if (buffer[i] == '\n') {
                        // Here lineLength counts the '\n' and the string takes one byte less. For
                        // "a=#fff\nb" with startLine 0 the newline is at i=6, so lineLength is 7,
                        // the string is "a=#fff", and startLine and currentPosition both move by
                        // 7.
                        int lineLength = i - startLine + 1;
                        String lineStr = new String(buffer, startLine, lineLength - 1, "UTF-8");
                        // breakLoop carries the "WPS" stop out of the byte loop. The outer loop
                        // still repositions to the WPS line, then ends.
                        if (lineStr.startsWith("WPS")) {
                            breakLoop = true;
                            break;
                        }
                        int separatorIndex = lineStr.indexOf('=');
                        if (separatorIndex != -1) {
                            String key = lineStr.substring(0, separatorIndex);
                            String value = lineStr.substring(separatorIndex + 1);
                            int parsedColor;
                            // Same two-step parse as readPrimaryColor: Color.parseColor for '#'
                            // values, with ColorParser.parse as the fallback and for all other
                            // values.
                            if (value.length() > 0 && value.charAt(0) == '#') {
                                try {
                                    parsedColor = Color.parseColor(value);
                                } catch (Exception e) {
                                    parsedColor = ColorParser.parse(value);
                                }
                            } else {
                                parsedColor = ColorParser.parse(value);
                            }
                            // put overwrites, so the last occurrence of a key before "WPS" decides
                            // its color.
                            colorMap.put(key, parsedColor);
                        }
                        startLine += lineLength;
                        currentPosition += lineLength;
                    }
                    i++;
                }

                // No complete line in this chunk: either the end of a file with no final newline,
                // or a line over 1024 bytes. That line and anything after it are not parsed.
                if (currentPosition == filePosition) {
                    break;
                }
                // Rewinds to the start of the first incomplete line so the next read gets it
                // whole. For example, if complete lines end 1000 bytes into a 1024-byte chunk,
                // reading resumes at filePosition + 1000 and those last 24 bytes are read again.
                stream.getChannel().position(currentPosition);
                if (breakLoop) {
                    break;
                }
                filePosition = currentPosition;
            }
        } catch (Throwable ignored) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return colorMap;
    }


    /**
     * Copies source into target in 4 KiB chunks until read returns 0 or less. The output is closed
     * in finally even when a read or write throws. The source stays open for the caller to close.
     * It returns true or throws.
     */
    private static boolean copyStream(InputStream source, File target) throws IOException {
        OutputStream output = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[1024 * 4];
            int count;
            while ((count = source.read(buffer)) > 0) {
                // Gives other threads a chance to run between chunks; the bytes written are
                // unaffected.
                Thread.yield();
                output.write(buffer, 0, count);
            }
        } finally {
            output.close();
        }
        return true;
    }

    /**
     * Returns the app's private files directory, which getThemeFile uses as the destination for
     * copied assets.
     */
    private static File getFilesDirectory() {
        // getFilesDir is retried up to ten times back to back, with no delay, while it returns
        // null.
        for (int i = 0; i < 10; i++) {
            File path = SmsApp.appContext.getFilesDir();
            if (path != null) {
                return path;
            }
        }
        try {
            ApplicationInfo info = SmsApp.appContext.getApplicationInfo();
            // Second fallback: the "files" folder under the app's data directory, created if
            // needed.
            File path = new File(info.dataDir, "files");
            path.mkdirs();
            return path;
        } catch (Exception e) {
            // Last fallback: a path built from the package name, returned without being created.
            return new File("/data/data/" + SmsApp.appContext.getPackageName() + "/files");
        }
    }

    /**
     * Public entry point for UI code; all resolution happens in lookupColor.
     */
    public static int getColor(String key) {
        return lookupColor(key);
    }

    /**
     * Resolution order is the applied theme map, then the flavor palette, then 0xffff0000 through
     * getDefaultColor. A theme may define keys the palette lacks, and those still resolve while
     * that theme is applied.
     */
    private static int lookupColor(String key) {
        Integer value = colors.get(key);
        if (value == null) {
            if (overrideKeys.get(key) != null) {
                value = colors.get(key);
            }
            if (value == null) {
                return getDefaultColor(key);
            }
        }
        return value;
    }

    /**
     * Fallback for keys the applied theme lacks. The fixed 0xffff0000 is returned for keys the
     * flavor palette does not hold, including every key when the flavor matched no case.
     */
    private static int getDefaultColor(String key) {
        Integer value = defaultColors.get(key);
        if (value == null) {
            return 0xffff0000;
        }
        return value;
    }

    /**
     * Only the presence of a "chat_wallpaper" key in the applied theme matters, not its value, and
     * the wallpaper is always the asset "dark.webp" copied into app storage. Status 2 and the path
     * are written only when that file exists. The user's OVERRIDE_THEME_WALLPAPER flag blocks the
     * whole step. A theme without the key resets nothing, so earlier wallpaper entries stay in
     * place.
     */
    public static void applyChatWallpaper() {
        if (hasChatWallpaper() && !Preferences.getInstance().getBoolean("OVERRIDE_THEME_WALLPAPER", false)) {
            File wallpaperFile = getThemeFile("dark.webp");
            if (wallpaperFile.exists()) {
                Preferences.getInstance().put("CHAT_IMAGE_STATUS", 2);
                Preferences.getInstance().put("CHAT_IMAGE_PATH", wallpaperFile.getPath());
            }
        }
    }

    /**
     * Snapshots the current chat background for restorePreviousChatImage. Status 0 records the
     * fixed resource id 2131230843, status 1 copies CHAT_IMAGE_RESOURCE (the same id if unset),
     * and status 2 copies CHAT_IMAGE_PATH. Any other status writes nothing and leaves an older
     * snapshot in place.
     */
    public static void savePreviousChatImage() {
        switch (Preferences.getInstance().getInt("CHAT_IMAGE_STATUS", 0)) {
            case 0:
                Preferences.getInstance().put("PREVIOUS_CHAT_IMAGE_STATUS", 0);
                Preferences.getInstance().put("PREVIOUS_CHAT_IMAGE_RESOURCE", 2131230843);
                break;
            case 1:
                Preferences.getInstance().put("PREVIOUS_CHAT_IMAGE_STATUS", 1);
                Preferences.getInstance().put("PREVIOUS_CHAT_IMAGE_RESOURCE", Preferences.getInstance().getInt("CHAT_IMAGE_RESOURCE", 2131230843));
                break;
            case 2:
                Preferences.getInstance().put("PREVIOUS_CHAT_IMAGE_STATUS", 2);
                Preferences.getInstance().put("PREVIOUS_CHAT_IMAGE_PATH", Preferences.getInstance().getString("CHAT_IMAGE_PATH", ""));
                break;
        }
    }

    /**
     * Writes all three current entries from the snapshot whatever its status. Entries the last
     * snapshot did not set keep values from an earlier snapshot, or the defaults: status 0,
     * resource 2131230843 and an empty path. Without any snapshot this resets the background to
     * status 0.
     */
    public static void restorePreviousChatImage() {
        Preferences.getInstance().put("CHAT_IMAGE_STATUS", Preferences.getInstance().getInt("PREVIOUS_CHAT_IMAGE_STATUS", 0));
        Preferences.getInstance().put("CHAT_IMAGE_RESOURCE", Preferences.getInstance().getInt("PREVIOUS_CHAT_IMAGE_RESOURCE", 2131230843));
        Preferences.getInstance().put("CHAT_IMAGE_PATH", Preferences.getInstance().getString("PREVIOUS_CHAT_IMAGE_PATH", ""));
    }

    /**
     * True only when the applied theme was loaded from a file with a "chat_wallpaper" line before
     * "WPS"; always false for Default, whose map is cleared.
     */
    private static boolean hasChatWallpaper() {
        return colors.containsKey("chat_wallpaper");
    }
}
