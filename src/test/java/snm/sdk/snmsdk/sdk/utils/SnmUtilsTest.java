/*
 * Exercises the util classes behind SNMSDK directly, each test against a fresh local HTTP server
 * whose reqHost is set before SNMSDK.init runs. Covered are the event post, the recharge chain
 * (order, recharge status, purchase result), XML flattening, MD5 hex and validation, device
 * parameter collection, and the reply path for a body that is not JSON. Replies are caught by
 * Reply, whose data() and error() wait on the main looper and fail on the other outcome.
 */
package snm.sdk.snmsdk.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMSDK;
import snm.sdk.snmsdk.sdk.snmutils.MD5Util;
import snm.sdk.snmsdk.sdk.snmutils.ReaderXmlTools;
import standin.SnmServerStandIn;
import support.TestSupport.Reply;

@RunWith(RobolectricTestRunner.class)
public class SnmUtilsTest {

    private SnmServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = SnmServerStandIn.start();
        GlobalParams.reqHost = server.reqHost;
        SNMSDK.init(RuntimeEnvironment.getApplication(), "apk-001", "standin");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventUtilPostsToTheBareHost() throws Exception {
        Reply reply = new Reply();
        // The server answers an empty path after gbossol/ with success, so resultcode 0000 shows
        // the event was posted to reqHost with nothing appended.
        new EventUtil().execute("ev", "se", reply);

        assertEquals("0000", new JSONObject(reply.data()).getString("resultcode"));
    }

    @Test
    public void rechargeUtilsFollowAnOrderUntilPaid() throws Exception {
        Reply recharge = new Reply();
        // Each later util takes the order number from this reply. The flag stays 0 until
        // server.pay marks the order paid, and only then reads 1.
        new GetQRCodeUrlUtil().execute("coin1500", "U2", "1", "", recharge);
        String ordersn = new JSONObject(recharge.data()).getString("ordersn");

        Reply unpaid = new Reply();
        new GetRechargeResultUtil().execute(ordersn, "U2", "dev", unpaid);
        assertEquals(0, new JSONObject(unpaid.data()).getInt("flag"));

        server.pay(ordersn);
        Reply paid = new Reply();
        new OrdergoodsResultUtil().execute(ordersn, "U2", "dev", paid);
        assertEquals(1, new JSONObject(paid.data()).getInt("flag"));
    }

    @Test
    public void readerXmlToolsFlattensAResponse() {
        Map<String, String> expected = new HashMap<>();
        expected.put("code", "0");
        expected.put("desc", "ok");
        // Each child of the root becomes one map entry, mapping its tag to its text.
        assertEquals(expected, ReaderXmlTools.parse("<Response><code>0</code><desc>ok</desc></Response>"));

        // A broken document keeps what was read before the fault.
        expected.remove("desc");
        assertEquals(expected, ReaderXmlTools.parse("<Response><code>0</code><desc>"));
    }

    @Test
    public void md5UtilEncodesAndValidates() {
        // The digest covers the exact bytes, including the trailing newline. An empty input gives
        // null rather than a digest.
        assertEquals("cd7995e79206445ac1538b8f5784e0b8", MD5Util.encode2hex("Az\n"));
        assertNull(MD5Util.encode2hex(""));
        // validate compares the input's digest with the given hex, so a hex string that is not
        // that digest gives false.
        assertTrue(MD5Util.validate("Az", "6163d4d147449f6d66d997b68a412a5a"));
        assertFalse(MD5Util.validate("Az", "417a"));
    }

    @Test
    public void getParamsUtilReportsTheDeviceAsOneJsonObject() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Reply reply = new Reply();
        // The util reads the screen from the activity and hands back one JSON object, whose fields
        // are compared with the GlobalParams values and the runtime's own figures.
        new GetParamsUtil().execute(activity, reply);

        JSONObject params = new JSONObject(reply.data());
        assertEquals(GlobalParams.macAddr, params.getString("mac"));
        assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, params.getString("resolution"));
        assertEquals(GlobalParams.systemInfo[1], params.getString("cpuModel"));
        assertEquals(GlobalParams.systemInfo[2], params.getString("cpuFrequency"));
        // cpuCores is the JVM's processor count as a decimal string, e.g. "8".
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), params.getString("cpuCores"));
        assertEquals(SNMSDK.getMemory(), GlobalParams.ram);

        // With no screen to measure, only the error is reported.
        Reply unread = new Reply();
        new GetParamsUtil().execute(null, unread);
        assertEquals("读取信息异常", unread.error());
        // The data field is read directly, because data() would fail the test on the reported
        // error.
        assertNull(unread.data);
    }

    @Test
    public void aReplyThatIsNotJsonEndsInOnError() {
        // The queued body busy is sent unchanged to the next gbossol call. The util cannot parse
        // it as JSON, so the call ends in onError with an empty message.
        server.replyNextWith("busy");
        Reply reply = new Reply();
        new OrdergoodsQRcodeUtil().execute("coin500", "U1", "1", "", reply);

        assertEquals("", reply.error());
    }
}
