package unnamed;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.util.CustomTypefaceSpan;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Mixed util functions
 */
public class AppUtils {

    final static Object lock = new Object();
    /**
     * Index-aligned with latinDigits: position n holds digit n in each array.
     */
    private static final char[] persianDigits = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
    private static final char[] latinDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private final static Hashtable<String, Typeface> typefaceCache = new Hashtable<>();
    private static final char[] hexDigits =
            "0123456789abcdef".toCharArray();
    public static boolean enabled;
    public static int gridSpan = 4;
    static public float density;
    static public Point screenSize;
    static public DisplayMetrics displayMetrics;
    public static String[] avatarColors;
    private static Boolean cachedFlag;

    /**
     * hide soft keyboard
     */
    public static void hideKeyboard(Activity activity) {
        // Any failure, such as a missing window, is swallowed. HIDE_NOT_ALWAYS leaves a keyboard
        // open if it was shown with SHOW_FORCED.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            //empty
        }
    }

    public static void hideKeyboardFromFocus(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view getCurrentFocus() is null, so the exception is swallowed and
            // nothing is hidden.
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            //empty
        }
    }


    public static float getPxPerCm(boolean isX) {
        // The factor is 1/12.7. At 160 dpi this gives about 12.6.
        return (isX ? displayMetrics.xdpi : displayMetrics.ydpi) * 0.07874016f;
    }

    public static float dpToPx(final float dp) {
        // Zero returns 0 even if density has not been set yet. Otherwise 8 dp at density 2.0 gives
        // 16 px.
        if (dp == 0) {
            return 0;
        }
        return density * dp;
    }

    /**
     * calculate display size and apply it into screenSize var
     */
    public static void checkDisplaySize(Configuration newConfiguration) {
        try {
            // Density is read first because the dp-to-pixel checks below depend on it.
            density = SmsApp.appContext.getResources().getDisplayMetrics().density;
            Configuration configuration = newConfiguration;
            if (configuration == null) {
                configuration = SmsApp.appContext.getResources().getConfiguration();
            }
            WindowManager manager = (WindowManager) SmsApp.appContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    // displayMetrics and screenSize are filled in place, so both must be assigned
                    // before this runs. Otherwise the exception is caught and only logged.
                    display.getMetrics(displayMetrics);
                    display.getSize(screenSize);
                }
            }
            if (configuration.screenWidthDp != Configuration.SCREEN_WIDTH_DP_UNDEFINED) {
                int newSize = (int) Math.ceil(configuration.screenWidthDp * density);
                // Configuration values replace the measured size only when they differ by more
                // than 3 px. Example: screenWidthDp 360 at density 3 gives 1080, so a measured
                // 1078 is kept and 1070 is replaced.
                if (Math.abs(screenSize.x - newSize) > 3) {
                    screenSize.x = newSize;
                }
            }
            if (configuration.screenHeightDp != Configuration.SCREEN_HEIGHT_DP_UNDEFINED) {
                int newSize = (int) Math.ceil(configuration.screenHeightDp * density);
                if (Math.abs(screenSize.y - newSize) > 3) {
                    screenSize.y = newSize;
                }
            }

            StringBuilder builder = new StringBuilder();
            builder.append("display size = ");
            builder.append(screenSize.x);
            builder.append(" ");
            builder.append(screenSize.y);
            builder.append(" , dpi :");
            builder.append(displayMetrics.xdpi);
            builder.append("x");
            builder.append(displayMetrics.ydpi);
        } catch (Exception e) {
            logTrace(AppUtils.class, "checkDisplaySize");
        }
    }

    /**
     * change arabic char in string with persian char
     */
    public static String normalizePersian(final String input) {
        if (input == null) {
            return "";
        }
        // The final letter is replaced only when it is directly followed by U+200E. A null input
        // gives "".
        return input.replace("ي", "ی").replace("ك", "ک").replace("ة\u200e", "ه");
    }

    /**
     * make folder for save media files
     */
    public static void createMediaFolders() {
        try {
            String state = Environment.getExternalStorageState();
            // Nothing is created unless external storage is mounted and the base folder exists
            // after mkdirs.
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                return;
            }
            File publicDir = new File(SmsApp.mediaDirectory);
            publicDir.mkdirs();

            if (!publicDir.isDirectory()) {
                return;
            }
            // Each media folder has its own try, so a failure in one does not stop the rest. mkdir
            // relies on the parent created just above. The .nomedia file keeps the media scanner
            // out of that folder.
            try {
                File imageDir = new File(publicDir, "Image");
                imageDir.mkdir();
                new File(imageDir, ".nomedia").createNewFile();

                File sentImageDir = new File(imageDir, "Sent");
                sentImageDir.mkdir();
            } catch (Exception e) {
                //empty
            }
            try {
                File videoDir = new File(publicDir, "Video");
                videoDir.mkdir();
                new File(videoDir, ".nomedia").createNewFile();

                File sentImageDir = new File(videoDir, "Sent");
                sentImageDir.mkdir();
            } catch (Exception e) {
                //empty
            }
            try {
                File voiceDir = new File(publicDir, "Voice");
                voiceDir.mkdir();
                new File(voiceDir, ".nomedia").createNewFile();

                File sentVoiceDir = new File(voiceDir, "Sent");
                sentVoiceDir.mkdir();
            } catch (Exception e) {
                //empty
            }
            try {
                // Audio gets no Sent subfolder, unlike the others.
                File audioDir = new File(publicDir, "Audio");
                audioDir.mkdir();
                new File(audioDir, ".nomedia").createNewFile();
            } catch (Exception e) {
                //empty
            }
            try {
                File audioDir = new File(publicDir, "File");
                audioDir.mkdir();
                new File(audioDir, ".nomedia").createNewFile();

                File sentFilesDir = new File(audioDir, "Sent");
                sentFilesDir.mkdir();
            } catch (Exception e) {
                //empty
            }
        } catch (Exception e) {
            logTrace(AppUtils.class, "createFolderPaths");
        }
    }

    /**
     * get configuration is for tablet or not
     */
    public static boolean isTablet() {
        // The resource is read once. Later configuration changes do not update the cached value.
        if (cachedFlag == null) {
            cachedFlag = SmsApp.appContext.getResources().getBoolean(2131034123);
        }
        return cachedFlag;
    }

    /**
     * count size unite and show it like View
     */
    public static String formatFileSize(long size) {
        // Zero returns three U+0640 characters instead of a size. Negative sizes take the byte
        // branch.
        if (size == 0) {
            return "\u0640\u0640\u0640";
        }
        if (size < 1024) {
            return String.format("%d B", size);
        } else if (size < 1024 * 1024) {
            return String.format("%.1f KB", size / 1024.0f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.1f MB", size / 1024.0f / 1024.0f);
        } else {
            return String.format("%.1f GB", size / 1024.0f / 1024.0f / 1024.0f);
        }
    }

    /**
     * @param text replace simple html tags like <b>Bold Text</b>   with SpannableString parts
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder parseHtmlTags(String text) {
        try {
            StringBuilder builder = new StringBuilder(text);
            SpannableStringBuilder spanned = new SpannableStringBuilder(builder);
            int i;

            // <br> tag
            while ((i = builder.indexOf("<br>")) != -1) {
                builder.replace(i, i + 4, "\n");
                spanned.replace(i, i + 4, "\n");
            }

            // <br/> tag
            while ((i = builder.indexOf("<br/>")) != -1) {
                builder.replace(i, i + 5, "\n");
                spanned.replace(i, i + 5, "\n");
            }

            // <b> tag
            ArrayList<Integer> boldBounds = new ArrayList<>();
            while ((i = builder.indexOf("<b>")) != -1) {
                builder.replace(i, i + 3, "");
                spanned.delete(i, i + 3);

                // The opening tag is already removed, so j is the end of the styled text. With no
                // closing tag, the next opening tag ends the span. With neither, j is -1, replace
                // throws, and the catch returns the original text with its tags.
                int j = builder.indexOf("</b>");
                if (j == -1) {
                    j = builder.indexOf("<b>");
                }
                builder.replace(j, j + 4, "");
                spanned.delete(j, j + 4);

                boldBounds.add(i);
                boldBounds.add(j);
            }

            // Spans of one kind are set only after all tags of that kind are removed. Deleting
            // later tags shifts these spans, because SpannableStringBuilder adjusts spans already
            // set.
            for (i = 0; i < boldBounds.size() / 2; i++) {
                spanned.setSpan(new CustomTypefaceSpan("", SmsApp.boldFont), boldBounds.get(i * 2), boldBounds.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Refresh the plain copy from spanned so the two stay in step for the next tag kind.
            builder = new StringBuilder(spanned);


            // <i> tag
            ArrayList<Integer> italicBounds = new ArrayList<>();
            while ((i = builder.indexOf("<i>")) != -1) {
                builder.replace(i, i + 3, "");
                spanned.delete(i, i + 3);

                int j = builder.indexOf("</i>");
                if (j == -1) {
                    j = builder.indexOf("<i>");
                }
                builder.replace(j, j + 4, "");
                spanned.delete(j, j + 4);

                italicBounds.add(i);
                italicBounds.add(j);
            }

            for (i = 0; i < italicBounds.size() / 2; i++) {
                spanned.setSpan(new StyleSpan(Typeface.ITALIC), italicBounds.get(i * 2), italicBounds.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder = new StringBuilder(spanned);


            // <s> tag
            ArrayList<Integer> strikeBounds = new ArrayList<>();
            while ((i = builder.indexOf("<s>")) != -1) {
                builder.replace(i, i + 3, "");
                spanned.delete(i, i + 3);

                int j = builder.indexOf("</s>");
                if (j == -1) {
                    j = builder.indexOf("<s>");
                }
                builder.replace(j, j + 4, "");
                spanned.delete(j, j + 4);

                strikeBounds.add(i);
                strikeBounds.add(j);
            }

            for (i = 0; i < strikeBounds.size() / 2; i++) {
                spanned.setSpan(new StrikethroughSpan(), strikeBounds.get(i * 2), strikeBounds.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder = new StringBuilder(spanned);


            // <u> tag
            ArrayList<Integer> underlineBounds = new ArrayList<>();
            while ((i = builder.indexOf("<u>")) != -1) {
                builder.replace(i, i + 3, "");
                spanned.delete(i, i + 3);

                int j = builder.indexOf("</u>");
                if (j == -1) {
                    j = builder.indexOf("<u>");
                }
                builder.replace(j, j + 4, "");
                spanned.delete(j, j + 4);

                underlineBounds.add(i);
                underlineBounds.add(j);
            }

            for (i = 0; i < underlineBounds.size() / 2; i++) {
                spanned.setSpan(new UnderlineSpan(), underlineBounds.get(i * 2), underlineBounds.get(i * 2 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder = new StringBuilder(spanned);


            // <color#RRGGBB> tag
            ArrayList<Integer> colorBounds = new ArrayList<>();
            while ((i = builder.indexOf("<color#")) != -1) {
                // This removes only "<color" (6 chars), leaving "#..." at i. Example:
                // "<color#ff0000>hi</color>" becomes "#ff0000>hi</color>", then "hi</color>".
                builder.replace(i, i + 6, "");
                spanned.delete(i, i + 6);

                int color;

                // <color#RRGGBB>
                if (builder.charAt(i + 7) == '>') {
                    color = parseHexColor(builder.substring(i, i + 7));
                    builder.replace(i, i + 8, "");
                    spanned.delete(i, i + 8);
                }
                // <color#RGB>
                else if (builder.charAt(i + 4) == '>') {
                    color = parseHexColor(builder.substring(i, i + 4));
                    builder.replace(i, i + 5, "");
                    spanned.delete(i, i + 5);
                } else {
                    // No span is added, and the "#..." text after the removed "<color" stays in
                    // the result.
                    continue;
                }

                // A missing "</color>" gives -1, so replace throws and the catch returns the
                // original text.
                int j = builder.indexOf("</color>");
                builder.replace(j, j + 8, "");
                spanned.delete(j, j + 8);

                // Each colour tag adds three entries: start, end and colour, read back in steps of
                // 3.
                colorBounds.add(i);
                colorBounds.add(j);
                colorBounds.add(color);
            }

            for (i = 0; i < colorBounds.size() / 3; i++) {
                spanned.setSpan(new ForegroundColorSpan(colorBounds.get(i * 3 + 2)), colorBounds.get(i * 3), colorBounds.get(i * 3 + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spanned;

        } catch (Exception e) {
            logTrace(AppUtils.class, "replace tgs -> tags");
            return new SpannableStringBuilder(text);
        }
    }

    private static int parseHexColor(String color) {
        // Lengths 7 ("#RRGGBB") and 9 ("#AARRGGBB") go to Color.parseColor unchanged. Length 4 is
        // expanded, so "#abc" becomes "#aabbcc". Any other length gives black. Bad hex digits make
        // parseColor throw.
        if (color.length() != 7 && color.length() != 9) {
            if (color.length() == 4) {
                color = java.lang.Character.toString(color.charAt(0)) + java.lang.Character.toString(color.charAt(1)) +
                        java.lang.Character.toString(color.charAt(1)) + java.lang.Character.toString(color.charAt(2)) +
                        java.lang.Character.toString(color.charAt(2)) + java.lang.Character.toString(color.charAt(3)) +
                        java.lang.Character.toString(color.charAt(3));
            } else {
                //default color
                color = "#000000";
            }
        }
        return Color.parseColor(color);
    }

    /**
     * remove simple html tags like <b></b>
     *
     * @param truncateText if true truncate text at 150 characters
     */
    public static String removeTextTags(final String input, final boolean truncateText) {
        if (TextUtils.isEmpty(input)) return "";

        String text;
        // Only 6-, 7- and 8-character colour tags are stripped. \w also matches letters outside
        // hex and underscore.
        text = input.replaceAll("<color#\\w\\w\\w\\w\\w\\w>", "");
        text = text.replaceAll("<color#\\w\\w\\w\\w\\w\\w\\w>", "");
        text = text.replaceAll("<color#\\w\\w\\w\\w\\w\\w\\w\\w>", "");

        StringBuilder stringBuilder = new StringBuilder(text);
        try {
            int i;
            while ((i = stringBuilder.indexOf("<br>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("</br>")) != -1) {
                stringBuilder.replace(i, i + 5, "");
            }
            while ((i = stringBuilder.indexOf("<br/>")) != -1) {
                stringBuilder.replace(i, i + 5, "");
            }
            while ((i = stringBuilder.indexOf("<b>")) != -1) {
                stringBuilder.replace(i, i + 3, "");
            }
            while ((i = stringBuilder.indexOf("</b>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("<i>")) != -1) {
                stringBuilder.replace(i, i + 3, "");
            }
            while ((i = stringBuilder.indexOf("</i>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("<s>")) != -1) {
                stringBuilder.replace(i, i + 3, "");
            }
            while ((i = stringBuilder.indexOf("</s>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("<u>")) != -1) {
                stringBuilder.replace(i, i + 3, "");
            }
            while ((i = stringBuilder.indexOf("</u>")) != -1) {
                stringBuilder.replace(i, i + 4, "");
            }
            while ((i = stringBuilder.indexOf("</color>")) != -1) {
                stringBuilder.replace(i, i + 8, "");
            }
        } catch (Exception e) {
            logTrace(AppUtils.class, "rremoveTextTags");
        }
        // Truncation counts UTF-16 chars and is applied after every tag is removed.
        if (truncateText)
            return stringBuilder.substring(0, Math.min(150, stringBuilder.length()));
        else
            return stringBuilder.toString();
    }

    /**
     * whether the whole input matches the given regular expression
     */
    public static boolean matchesPattern(String deviceName, String blackListedName) {
        // The whole name must match, not just part of it. The pattern is compiled on every call,
        // and an invalid pattern throws PatternSyntaxException.
        return Pattern.compile(blackListedName).matcher(deviceName).matches();
    }


    public static void setButtonTint(Button button, int color) {
        // API 21 and above set the tint on the view directly. Older versions go through
        // ViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
        }
    }

    public static Drawable getTintedDrawable(@DrawableRes int resId) {
        Drawable drawable = loadDrawable(resId);
        // SRC_IN keeps the drawable's alpha and replaces its colour with the primary colour.
        drawable.setColorFilter(SmsApp.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Drawable getIconDrawable(int type) {
        Drawable drawable = loadDrawable(2131231481);
        // Only types 0 to 4 are tinted. Any other value returns the drawable without a filter.
        switch (type) {
            case 4: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131100031), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 3: {
                drawable.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 2: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099648), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 1: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099806), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 0: {
                drawable.setColorFilter(SmsApp.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
                break;
            }
        }

        return drawable;
    }

    public static Drawable applyIconColor(Drawable drawable, int type) {
        // The filter is set on the drawable passed in, and that same object is returned. Types 0
        // to 4 use the same colours as getIconDrawable, and values outside 0 to 8 leave it
        // untouched.
        switch (type) {
            case 8: {
                drawable.setColorFilter(SmsApp.getPrimaryDarkColor(), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 7: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099966), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 6: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099810), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 5: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099664), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 4: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131100031), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 3: {
                drawable.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 2: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099648), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 1: {
                drawable.setColorFilter(ContextCompat.getColor(SmsApp.appContext, 2131099806), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 0: {
                drawable.setColorFilter(SmsApp.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
                break;
            }
        }

        return drawable;
    }

    public static Drawable getDrawableWithColor(int resId, int color) {
        Drawable drawable = loadDrawable(resId);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
