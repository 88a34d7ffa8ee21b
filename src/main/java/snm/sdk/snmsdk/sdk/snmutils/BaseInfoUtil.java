/*
 * Gives an activity's window width and height in pixels and its density in dpi, each read from the
 * default display's metrics, and hands requests for the MAC address to SystemInfoUtil.
 */
package snm.sdk.snmsdk.sdk.snmutils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size and density of an activity's display, and the device's MAC address.
 */
public class BaseInfoUtil {

    /**
     * A new DisplayMetrics is filled on every call, so no value is cached between calls.
     */
    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getWindowsWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getWindowsHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    public static int getWindowsDPI(Activity activity) {
        return getMetrics(activity).densityDpi;
    }

    public static String getMacAddress() {
        return SystemInfoUtil.getLocalMacAddr();
    }
}
