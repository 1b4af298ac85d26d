/*
 * Reads the system build.prop once to detect a property, and converts dp and sp to pixels.
 * loadBuildProperties caches the parsed file under a lock, so concurrent first calls read it only
 * once.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * DeviceUtils 设备信息,单位转换等扩展
 */
public final class DeviceUtils {
    private static Properties buildProperties;
    private static final File BUILD_PROP_FILE = new File(Environment.getRootDirectory(), "build.prop");
    private static final Object lock = new Object();

    private static Properties loadBuildProperties() {
        synchronized (lock) {
            // The cache is set before loading, so if the file cannot be read, the empty or partly
            // read Properties stays and is never retried; isMiui then returns false.
            if (buildProperties == null) {
                buildProperties = new java.util.Properties();
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(BUILD_PROP_FILE);
                    buildProperties.load(fileInputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }

                }
            }

            return buildProperties;
        }
    }

    public static boolean isMiui() {
        return loadBuildProperties().containsKey("ro.miui.ui.version.name");
    }

    /**
     * dp to px
     */
    public static int dpToPx(int dp) {
        // Uses the system display metrics, not an activity's, and truncates: at density 2.625, 7
        // dp gives 18.375, which is cast to 18.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }


    /**
     * sp to px
     */
    public static int spToPx(int sp) {
        // Also scales by the system font scale: at a scaled density of 3.0, 18 sp gives 54 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

}
