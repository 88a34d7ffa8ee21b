/*
 * Drives the SNMSDK entry points end to end against a local HTTP server that each test starts and
 * stops. setUp points GlobalParams.reqHost at that server before SNMSDK.init runs with channel
 * standin, so every request lands there. Each call's result is caught in a Reply callback, whose
 * data() and error() wait on the main looper and fail the test if the other callback fired. The
 * tests cover init's stored params and host choice, input checks made before any request, device,
 * phone and token sign-in, ordering and recharge with payment, product listing, update, and the
 * unreachable-server path.
 */
package snm.sdk.snmsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.SnmServerStandIn;
import support.TestSupport.Reply;

@RunWith(RobolectricTestRunner.class)
public class SnmSdkTest {

    private SnmServerStandIn server;
    private Application application;

    @Before
    public void setUp() throws Exception {
        server = SnmServerStandIn.start();
        application = RuntimeEnvironment.getApplication();
        // This must be set before init: with channel standin, init leaves reqHost unchanged, as
        // the first test checks, so every SNMSDK request goes to this test's server.
        GlobalParams.reqHost = server.reqHost;
        SNMSDK.init(application, "apk-001", "standin");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Parses a reply's data as JSON; data() waits for the reply and fails the test if onError was
     * called instead.
     */
    private static JSONObject json(Reply reply) throws Exception {
        return new JSONObject(reply.data());
    }

    @Test
    public void initSetsTheParamsAndChoosesTheHostByChannel() {
        assertSame(application, GlobalParams.context);
        assertEquals("apk-001", GlobalParams.apkId);
        assertEquals(SNMSDK.getMacAddr(), GlobalParams.macAddr);
        assertEquals(server.reqHost, GlobalParams.reqHost);

        // Calling init again with channel iptvcm or ott overwrites reqHost with that channel's
        // fixed host. Later tests are unaffected because setUp sets reqHost again.
        SNMSDK.init(application, "apk-001", "iptvcm");
        assertEquals("http://203.0.113.1:9019/gbossol/", GlobalParams.reqHost);
        SNMSDK.init(application, "apk-001", "ott");
        assertEquals("http://203.0.113.2:8410/gbossol/", GlobalParams.reqHost);
    }

    @Test
    public void initRefusesAnEmptyApkId() {
        // An empty apkId is refused before anything is stored: apkId keeps the value from setUp,
        // and the refusal shows up as a log line under tag gamesdklog.
        SNMSDK.init(application, "", "standin");

        assertEquals("apk-001", GlobalParams.apkId);
        assertTrue(ShadowLog.getLogsForTag("gamesdklog").stream()
                .anyMatch(log -> log.msg.equals("sdk初始化,apkid不能为空！")));
    }

    @Test
    public void oauthHandsOnAndKeepsTheDeviceId() throws Exception {
        Reply reply = new Reply();
        // The server sends the gdid back as deviceid, together with resultcode and resultdesc. The
        // SDK hands on only resultcode and deviceid, two keys, and also keeps the id in
        // GlobalParams.deviceId.
        SNMSDK.oauth("apk-001", reply);

        JSONObject data = json(reply);
        assertEquals("0000", data.getString("resultcode"));
        assertEquals("GDID1110221187", data.getString("deviceid"));
        assertEquals(2, data.length());
        assertEquals("GDID1110221187", GlobalParams.deviceId);

        Reply refused = new Reply();
        // An empty apkId still ends in onLoadFinished, with plain message text as the data rather
        // than JSON.
        SNMSDK.oauth("", refused);
        assertEquals("apkid为空", refused.data());
    }

    @Test
    public void getSmsChecksThePhoneBeforeAskingTheServer() {
        Reply empty = new Reply();
        // Phone checks run before any request and report through onError: first an empty number,
        // then one that is too short, such as these seven digits.
        SNMSDK.getSMS("", empty);
        assertEquals("手机号码为空", empty.error());

        Reply shortPhone = new Reply();
        SNMSDK.getSMS("1380000", shortPhone);
        assertEquals("无效的手机号码", shortPhone.error());

        Reply sent = new Reply();
        // An eleven-digit number reaches the server, and only its resultdesc comes back as the
        // data, not the whole JSON.
        SNMSDK.getSMS("13800000000", sent);
        assertEquals("验证码已发送至13800000000", sent.data());
    }

    @Test
    public void loginByPhoneChecksItsInputs() throws Exception {
        // Each row is phone, deviceId, code and the expected message, and each row breaks exactly
        // one input.
        String[][] refused = {
                {"13800000000", "", "1234", "没有获取到设备ID"},
                {"", "dev", "1234", "手机号码不能为空"},
                {"13800000000", "dev", "", "验证码不能为空"},
                {"1380000", "dev", "1234", "无效的手机号码"},
        };
        for (String[] input : refused) {
            Reply reply = new Reply();
            // Login type 1 is phone sign-in. Its refusals arrive through onLoadFinished as plain
            // text, unlike getSMS, which uses onError.
            SNMSDK.login(input[0], input[1], input[2], "1", "", reply);
            assertEquals(input[3], reply.data());
        }

        Reply reply = new Reply();
        SNMSDK.login("13800000000", "dev", "1234", "1", "", reply);
        // The server names the user U plus the phone number, so U13800000000 shows the phone
        // reached it.
        assertEquals("U13800000000", json(reply).getString("userid"));
    }

    @Test
    public void loginByTokenChecksItsInputs() throws Exception {
        Reply noDevice = new Reply();
        // Login type 2 signs in with the token argument. A device id is still required, even when
        // a token is given.
        SNMSDK.login("", "", "", "2", "tok", noDevice);
        assertEquals("没有获取到设备ID", noDevice.data());

        Reply noToken = new Reply();
        SNMSDK.login("", "dev", "", "2", "", noToken);
        assertEquals("token不能为空", noToken.data());

        Reply reply = new Reply();
        SNMSDK.login("", "dev", "", "2", "tok", reply);
        // Here the user id is U plus the token, so Utok shows the token reached the server.
        assertEquals("Utok", json(reply).getString("userid"));
    }

    @Test
    public void anUnpaidPurchaseIsRefused() throws Exception {
        Reply order = new Reply();
        // Each test gets a new server, so U1 starts with a balance of 0. Confirming an order
        // priced 100 therefore fails for lack of funds, sword is never recorded as bought, and
        // authenticate gives flag 0.
        SNMSDK.createOrder("sword", "U1", "1", "", "100", order);
        String ordersn = json(order).getString("ordersn");

        Reply consume = new Reply();
        SNMSDK.consume(ordersn, "U1", "", "100", consume);
        assertNotEquals("0000", json(consume).getString("resultcode"));

        Reply auth = new Reply();
        SNMSDK.authenticate("dev", "sword", "U1", "1", auth);
        assertEquals(0, json(auth).getInt("flag"));
    }

    @Test
    public void aPaidRechargeBuysAProduct() throws Exception {
        Reply recharge = new Reply();
        // A recharge order stays unpaid until server.pay marks it paid, as a payer outside the SDK
        // would. pay credits the product's 500 coins to U1, which flips the status flag from 0 to
        // 1.
        SNMSDK.getQRCodeUrlUtil("coin500", "U1", "1", "dev", recharge);
        String ordersn = json(recharge).getString("ordersn");
        assertTrue(json(recharge).getString("paylink").contains(ordersn));

        Reply unpaid = new Reply();
        SNMSDK.getPayStatusUtil(ordersn, "U1", "dev", unpaid);
        assertEquals(0, json(unpaid).getInt("flag"));
        server.pay(ordersn);
        Reply paid = new Reply();
        SNMSDK.getPayStatusUtil(ordersn, "U1", "dev", paid);
        assertEquals(1, json(paid).getInt("flag"));

        Reply balance = new Reply();
        SNMSDK.checkBalance("U1", balance);
        // The balance equals the credited coins, 500, because the server starts each test with
        // empty balances.
        assertEquals(500, json(balance).getInt("vfee"));

        Reply order = new Reply();
        SNMSDK.createOrder("sword", "U1", "1", "", "100", order);
        String purchase = json(order).getString("ordersn");
        Reply consume = new Reply();
        // Confirming the 100-price order leaves 500 - 100 = 400 and records sword as bought for
        // U1, so authenticate now gives flag 1.
        SNMSDK.consume(purchase, "U1", "", "100", consume);
        assertEquals("0000", json(consume).getString("resultcode"));
        assertEquals(400, json(consume).getInt("vfee"));

        Reply auth = new Reply();
        SNMSDK.authenticate("dev", "sword", "U1", "1", auth);
        assertEquals(1, json(auth).getInt("flag"));

        Reply record = new Reply();
        // Page 1 of size 20 lists paid orders that credited no coins. The recharge is left out, so
        // the list holds only the sword purchase.
        SNMSDK.consumeRecord("U1", "1", "20", record);
        JSONArray costs = json(record).getJSONArray("costlist");
        assertEquals(1, costs.length());
        assertEquals(purchase, costs.getJSONObject(0).getString("ordersn"));
    }

    @Test
    public void productListAndUpdateHandTheServersReplyOn() throws Exception {
        Reply list = new Reply();
        // Type 3 selects the coin products. The server's table has four of them and lists coin500
        // first.
        SNMSDK.getProductList("3", "dev", list);
        JSONArray products = json(list).getJSONArray("productlist");
        assertEquals(4, products.length());
        assertEquals("coin500", products.getJSONObject(0).getString("prodcode"));

        Reply update = new Reply();
        // Version code 1 is below the server's latest, 2, so isupdate is "1".
        SNMSDK.update("apk-001", "tv", "1.0", "1", update);
        assertEquals("1", json(update).getString("isupdate"));
    }

    @Test
    public void anUnreachableServerEndsInOnError() {
        // With the server stopped, both calls fail at the connection. checkBalance reports an
        // empty error text, while login reports the exception's text, so the two paths build their
        // onError message differently.
        server.stop();

        Reply balance = new Reply();
        SNMSDK.checkBalance("U1", balance);
        assertEquals("", balance.error());

        Reply login = new Reply();
        SNMSDK.login("", "dev", "", "2", "tok", login);
        assertTrue(login.error().contains("Exception"));
    }
}
