/*
 * Checks under Robolectric that SNMSDK reads the screen size, Android release, board, memory and
 * MAC address from the device, and that the bridge client's singleton reports the same four device
 * values as SNMSDK.
 */
package snm.sdk.snmsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lorravo.lib.BridgeClientSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceInfoIsReadAndPassedOnByTheBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        // The resolution is width, an asterisk, then height in pixels, e.g. 1080*1920 for a
        // display 1080 wide and 1920 high.
        assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, SNMSDK.getResolution(activity));
        assertEquals(Build.VERSION.RELEASE, SNMSDK.getAndroidVer());
        assertEquals(Build.BOARD, SNMSDK.getMainboard());
        // Memory and MAC are checked only for being non-empty, not for any particular value.
        assertFalse(SNMSDK.getMemory().isEmpty());
        assertFalse(SNMSDK.getMacAddr().isEmpty());

        BridgeClientSDK bridge = BridgeClientSDK.getInstance();
        assertEquals(SNMSDK.getAndroidVer(), bridge.getAndroidVer());
        assertEquals(SNMSDK.getMainboard(), bridge.getMainboard());
        assertEquals(SNMSDK.getMemory(), bridge.getMemory());
        assertEquals(SNMSDK.getMacAddr(), bridge.getMacAddr());
    }
}
