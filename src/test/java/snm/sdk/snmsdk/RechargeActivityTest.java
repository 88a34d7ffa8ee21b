/*
 * Tests RechargeActivity launched with a product code, user, recharge type and device id, after
 * SNMSDK.init with the server's host. The activity writes a QR image of the server's pay page for
 * its order, then polls the pay status every 3 s on the main looper. Once paid, or when the user
 * presses back, it finishes with RESULTCODE and an ispay extra of "1" or "0". The tests move the
 * paused main-looper clock with idleFor to drive each poll, and use server.pay or replyNextWith to
 * choose the next answer.
 */
package snm.sdk.snmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.await;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMSDK;
import standin.SnmServerStandIn;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeActivityTest {

    private SnmServerStandIn server;
    private RechargeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SnmServerStandIn.start();
        GlobalParams.reqHost = server.reqHost;
        SNMSDK.init(RuntimeEnvironment.getApplication(), "apk-001", "standin");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("prodcode", "coin500").putExtra("userid", "U1")
                .putExtra("rechargetype", "1").putExtra("deviceid", "dev");
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String resultIsPay() {
        ShadowActivity shadow = shadowOf(activity);
        // Both outcomes finish with RESULTCODE; only the ispay extra tells them apart.
        assertTrue(activity.isFinishing());
        assertEquals(GlobalParams.RESULTCODE, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("ispay");
    }

    @Test
    public void showsThePayLinkAndFinishesOncePaid() throws Exception {
        // The first child of the content layout is the image view, whose drawable appears once the
        // QR image has been written and loaded.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView icon = (ImageView) layout.getChildAt(0);
        await(() -> icon.getDrawable() != null);
        // The image is saved at the top of external storage under a qr_ prefix, and exactly one
        // must exist.
        File[] images = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("qr_"));
        assertEquals(1, images.length);
        // The QR holds the server's pay page for this activity's order number.
        assertEquals(server.reqHost + "paypage?ordersn=" + activity.ordersn, TestSupport.decodeQr(images[0].getPath()));

        // Unpaid, the screen asks again in 3 s.
        awaitNextPoll();
        assertFalse(activity.isFinishing());
        server.pay(activity.ordersn);
        // Paid between polls, so the next poll, 3 s later on the looper clock, sees the payment
        // and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(activity::isFinishing);

        assertEquals("1", resultIsPay());
    }

    private void awaitNextPoll() {
        // A task scheduled after the current uptime is the next poll, and with the clock paused it
        // stays pending until idleFor passes it.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }

    @Test
    public void aMalformedStatusReplyIsAskedAgain() {
        awaitNextPoll();
        // Makes the next status reply malformed; the activity must neither finish nor stop
        // polling.
        server.replyNextWith("{}", "busy");
        // Two more polls, each of which must schedule another, before the order is paid.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            awaitNextPoll();
        }
        server.pay(activity.ordersn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(activity::isFinishing);

        assertEquals("1", resultIsPay());
    }

    @Test
    public void backFinishesUnpaid() {
        // Back before payment finishes with ispay "0".
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("0", resultIsPay());
    }
}
