/*
 * Wraps Android logging so that the v, d, i, w and e levels all pass through one switch, DEBUG;
 * while it is true, each call logs. toast shows a long toast whatever DEBUG holds.
 */
package snm.sdk.snmsdk.sdk.snmutils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugUtil {
    /**
     * Setting this to false silences all five log levels but leaves toast unaffected.
     */
    public static final boolean DEBUG = true;

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
