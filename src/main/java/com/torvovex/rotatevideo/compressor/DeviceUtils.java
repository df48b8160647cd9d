/*
 * Static helpers that turn dp and sp values into pixels using the system display metrics, plus a
 * check for a vendor build that looks for a version-name property. The result of that check is
 * cached after the first call.
 */
package com.torvovex.rotatevideo.compressor;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

class DeviceUtils {

    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

    /**
     * null means not yet checked; after the first isMiui call it holds the answer for the rest of
     * the process.
     */
    private static Boolean miuiFlag = null;
    private static Properties buildProps = new Properties();

    /**
     * Uses Resources.getSystem(), so the device's own density applies; the result is truncated, so
     * 10 dp at density 2.75 gives 27.5 and then 27.
     */
    static int dpToPx(final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    static int spToPx(final int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Detects MIUI from build.prop on older releases and from the system properties on newer ones.
     */
    static boolean isMiui() {
        if (miuiFlag == null) {
            // Below Android O, the build.prop file under the system root is read whole into
            // buildProps; a read failure leaves it without the key, which gives false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                FileInputStream inFileStream = null;
                try {
                    inFileStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                    buildProps.load(inFileStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inFileStream != null) {
                        try {
                            inFileStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                miuiFlag = buildProps.containsKey(KEY_VERSION_MIUI);
            } else {
                // From O onward, reads the property through reflection on the hidden
                // SystemProperties.get; any exception, or an empty value, gives false.
                boolean flag;
                try {
                    final Class<?> sysPropClass = Class.forName("android.os.SystemProperties");
                    final Method getMethod = sysPropClass.getDeclaredMethod("get", String.class);
                    final String name = (String) getMethod.invoke(null, KEY_VERSION_MIUI);
                    flag = !TextUtils.isEmpty(name);
                } catch (Exception e) {
                    flag = false;
                }
                miuiFlag = flag;
            }
        }
        return miuiFlag;
    }
}
