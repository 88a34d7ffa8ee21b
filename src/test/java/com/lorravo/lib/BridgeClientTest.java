/*
 * Tests BridgeClientSDK against PortalServiceStandIn, which acts as the bound portal service, and
 * SnmServerStandIn, which answers the SDK's requests and records analytics events. Each test
 * resets the singleton and inits it with a callback that writes each response as one line of text
 * into callbacks. It then waits until mPropList holds two entries, and the tests compare those
 * lines with the messages the portal recorded. signIn must run before anything that needs a user,
 * and recharge relies on sign-in's balance of 0 to reach exactly 500. Portal messages are string
 * arrays read through last(name, key), with the JSON reply at index 3.
 */
package com.lorravo.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.await;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.lorravo.lib.entry.AuthenticateInfo;
import com.lorravo.lib.entry.ChargeInfo;
import com.lorravo.lib.entry.ConsumeInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import snm.sdk.snmsdk.sdk.GlobalParams;
import standin.PortalServiceStandIn;
import standin.SnmServerStandIn;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeClientTest {

    /**
     * The ShowConsumeView payload expected for one sword with icon logo.png; it is compared as
     * exact text, so key order matters.
     */
    private static final String PURCHASE_REQUEST =
            "{\"gameId\":\"game-001\",\"productName\":\"Sword\",\"productDesc\":\"A sharp sword\",\"price\":100,\"buyNum\":1,\"productIconPath\":\"logo.png\"}";

    private SnmServerStandIn server;
    private PortalServiceStandIn portal;
    private Application application;
    private BridgeClientSDK bridge;
    /**
     * Each callback appends one line here, so tests check both the order and the content as text.
     */
    private final List<String> callbacks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SnmServerStandIn.start();
        GlobalParams.reqHost = server.reqHost;
        portal = new PortalServiceStandIn();
        portal.mainGameUrl = server.gameUrl;
        application = RuntimeEnvironment.getApplication();
        portal.register(application);

        bridge = resetBridge();
        bridge.init(application, new BridgeClientSDK.BridgeCallback() {
            public void OnLoginResponse(String userId) {
                callbacks.add("login " + userId);
            }

            public void OnCheckBalanceResponse(float vfee) {
                callbacks.add("balance " + vfee);
            }

            public void OnConsumeResponse(ConsumeInfo info) {
                callbacks.add("consume " + info);
            }

            public void OnChargeResponse(ChargeInfo info) {
                callbacks.add("charge " + info);
            }

            public void OnAuthenticateResponse(AuthenticateInfo info) {
                callbacks.add("authenticate " + info);
            }
        });
        // Lets init's binding run, then waits until the private mPropList, read by reflection,
        // holds two entries, so every test starts after init's loading is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Field props = BridgeClientSDK.class.getDeclaredField("mPropList");
        props.setAccessible(true);
        await(() -> {
            try {
                return ((List<?>) props.get(bridge)).size() == 2;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The bridge is a singleton: each test starts from a new one. */
    private static BridgeClientSDK resetBridge() throws ReflectiveOperationException {
        Field instance = BridgeClientSDK.class.getDeclaredField("mClient");
        instance.setAccessible(true);
        // Nulls the static mClient, so getInstance builds a new bridge with none of the previous
        // test's state.
        instance.set(null, null);
        return BridgeClientSDK.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn() throws Exception {
        // ServiceOnStart from the portal makes the SDK sign in and then check the balance; a new
        // account reports 0, so the line "balance 0.0" marks sign-in as done.
        portal.send("ServiceOnStart", "");
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.pointGpanAt(server.analyticsUrl);
        await(() -> callbacks.contains("balance 0.0"));
    }

    private void awaitEvent(String event) {
        // Events arrive asynchronously, so this polls until any recorded body has the given event
        // name.
        await(() -> server.events().stream().anyMatch(e -> e.body.optString("event").equals(event)));
    }

    /** Recharges 500 coins through the portal's recharge view and returns what was sent to it. */
    private JSONObject recharge() throws Exception {
        bridge.startRecharge();
        portal.send("StartCharge", "{\"productCode\":\"coin500\",\"rechargeType\":\"1\",\"rechargeCoins\":500}");
        await(() -> portal.last("onSnmResponse", "GetQRCodeUrlUtil") != null);
        JSONObject response = new JSONObject(portal.last("onSnmResponse", "GetQRCodeUrlUtil")[3]);
        // Paying on the server before GetPayStatus makes the status check see a paid order, so the
        // balance goes from 0 to 500.
        server.pay(response.getString("ordersn"));
        portal.send("GetPayStatus", "");
        await(() -> callbacks.contains("balance 500.0"));
        return response;
    }

    @Test
    public void initBindsTheBridgeServiceAndLoadsTheProducts() {
        // The SDK joins the portal under its own package name.
        assertArrayEquals(new String[]{"join", application.getPackageName()}, portal.last("join", null));
        assertEquals("game-001", bridge.getGameId());
    }

    @Test
    public void anotherAppsEarlierBridgeServiceIsNotBound() throws Exception {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>(manager.getRunningServices(100));
        ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
        other.service = new ComponentName("com.other.app", "com.other.app.BridgeService");
        other.process = "com.other.app:bridgeService";
        // Earlier than the first listed service, so a choice made by start time alone would pick
        // this one.
        other.activeSince = services.get(0).activeSince - 1000;
        services.add(other);
        shadowOf(manager).setServices(services);
        PortalServiceStandIn.install(application, "com.other.app", 0);
        PortalServiceStandIn otherService = new PortalServiceStandIn();
        // A bind to the other app's component would reach otherService, and its calls stay empty
        // only if that bind never happens.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(other.service), other.service, otherService);

        resetBridge().init(application, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(List.of(), otherService.calls());
        // Two joins, one from setUp's init and one from this init, both to the test's own portal.
        assertEquals(2, portal.calls().stream().filter(call -> call[0].equals("join")).count());
    }

    @Test
    public void serviceOnStartSignsInAndChecksTheBalance() throws Exception {
        signIn();

        // Login comes before the balance, and the user id is the token from the server's reply.
        assertEquals(List.of("login Utoken-001", "balance 0.0"), callbacks);
        assertEquals("Utoken-001", bridge.getUserId());
        // Sign-in also stores the apk id in GlobalParams.
        assertEquals("apk-001", GlobalParams.apkId);
        assertEquals(0, new JSONObject(portal.last("onSnmResponse", "CheckBalance")[3]).getInt("vfee"));
    }

    @Test
    public void purchasesNeedAUserAndAKnownProduct() throws Exception {
        // With no user, startPurchase and authenticate each show a toast and stop, so a count of
        // two toasts shows that authenticate stopped too.
        bridge.startPurchase("sword", 1, "");
        assertEquals("用户id为空", ShadowToast.getTextOfLatestToast());
        bridge.authenticate("sword", "1");
        assertEquals(2, ShadowToast.shownToastCount());

        signIn();
        // After sign-in, an unknown product code gets its own toast and nothing is sent to the
        // portal.
        bridge.startPurchase("axe", 1, "");
        assertEquals("道具不存在", ShadowToast.getTextOfLatestToast());
        assertNull(portal.last("callViewAction", "ShowConsumeView"));
    }

    @Test
    public void anUnpaidPurchaseIsRefusedAndPaidLaterByOrder() throws Exception {
        signIn();
        bridge.startPurchase("sword", 1, "logo.png");
        assertEquals(PURCHASE_REQUEST, portal.last("callViewAction", "ShowConsumeView")[2]);

        // With 0 coins the order is created but refused: flag 0 with order number SN000001.
        portal.send("CreateOrder", "");
        String refused = "consume {\"productCode\":\"sword\",\"productPrice\":100,\"buyNum\":1,\"orderSn\":\"SN000001\",\"flag\":0}";
        await(() -> callbacks.contains(refused));
        assertEquals("SN000001", new JSONObject(portal.last("onSnmResponse", "CreateOrder")[3]).getString("ordersn"));
        awaitEvent("inAppPurchaseFail");

        recharge();
        // ConsumeOrder pays the earlier order by its number: 500 - 100 leaves 400 coins, and the
        // same consume line comes back with flag 1.
        portal.send("ConsumeOrder", "{\"productCode\":\"sword\",\"orderSn\":\"SN000001\"}");
        await(() -> callbacks.contains("balance 400.0"));
        assertTrue(callbacks.contains(refused.replace("\"flag\":0", "\"flag\":1")));
        awaitEvent("inAppPurchaseSuccess");
    }

    @Test
    public void aPaidRechargeShowsItsQrCodeAndCreditsTheCoins() throws Exception {
        signIn();
        // A leftover QR image in SNM_QR that the recharge must delete.
        File qrDir = new File(Environment.getExternalStorageDirectory(), "SNM_QR");
        qrDir.mkdirs();
        File old = new File(qrDir, "wxpay_OLD.png");
        assertTrue(old.createNewFile());

        JSONObject response = recharge();

        // ShowRechargeView carries an empty payload.
        assertEquals("", portal.last("callViewAction", "ShowRechargeView")[2]);
        String imgpath = response.getString("imgpath");
        // The image is named after the order, as wxpay_<ordersn>.png in SNM_QR.
        assertEquals(new File(qrDir, "wxpay_" + response.getString("ordersn") + ".png").getPath(), imgpath);
        assertEquals(response.getString("paylink"), TestSupport.decodeQr(imgpath));
        // Checks the colour at the centre pixel of the image, where createQR draws its logo.
        assertEquals(0xFF1AAD19, BitmapFactory.decodeFile(imgpath).getPixel(200, 200));
        assertFalse(old.exists());
        assertTrue(callbacks.contains("charge {\"productCode\":\"coin500\",\"orderSn\":\"" + response.getString("ordersn")
                + "\",\"rechargeType\":\"1\",\"rechargeCoins\":500,\"flag\":1}"));
        // The analytics event name includes the amount of coins, 500.
        awaitEvent("coinPurchaseSuccess500");
    }

    @Test
    public void authenticateReportsTheServersFlag() throws Exception {
        signIn();
        bridge.authenticate("sword", "1");

        await(() -> callbacks.contains("authenticate {\"productCode\":\"sword\",\"productType\":\"1\",\"flag\":0}"));
    }

    @Test
    public void exitReportsThePlayTime() throws Exception {
        long started = System.currentTimeMillis();
        signIn();
        bridge.exit(Robolectric.buildActivity(Activity.class).setup().get());

        // Play time is in whole seconds, so it may be at most the elapsed wall time divided by
        // 1000 plus one; for example, 1800 ms elapsed allows up to 2.
        long playTime = Long.parseLong(portal.last("backToGamePortal", null)[1]);
        assertTrue(playTime >= 0 && playTime <= (System.currentTimeMillis() - started) / 1000 + 1);
        awaitEvent("gameStopped");
    }

    @Test
    public void thePortalAsksForCoinProductsAndEndsOtherGames() throws Exception {
        signIn();
        // GetCoinsProductList makes the SDK ask for product type 3, and the reply lists four
        // products.
        portal.send("GetCoinsProductList", "");
        await(() -> portal.last("onSnmResponse", "GetProductList") != null);
        String[] list = portal.last("onSnmResponse", "GetProductList");
        assertEquals("{\"productType\":\"3\"}", list[2]);
        assertEquals(4, new JSONObject(list[3]).getJSONArray("productlist").length());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.exit(game);
        // ExitGame that names this app's own package leaves the game activity running.
        portal.send("ExitGame", application.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns exit into an exception, so the System.exit call can be
        // seen without ending the JVM; ExitGame for another package exits with status 0 and
        // finishes the game activity.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            portal.send("ExitGame", "com.other.game");
            shadowOf(Looper.getMainLooper()).idle();
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that the tests after this one run under the previous security
            // manager.
            System.setSecurityManager(previous);
        }
        assertTrue(game.isFinishing());
    }

    @Test
    public void snmErrorsAreShownAndPassedToThePortal() throws Exception {
        signIn();
        bridge.startPurchase("sword", 1, "");
        // With the server stopped, the next SNM request fails.
        server.stop();

        portal.send("CreateOrder", "");
        await(() -> portal.last("onSnmError", "CreateOrder") != null);
        // onSnmError carries the request's parameters, with buyNum and price as strings, and an
        // empty fourth element.
        assertArrayEquals(new String[]{"onSnmError", "CreateOrder", "{\"productCode\":\"sword\",\"buyNum\":\"1\",\"price\":\"100.0\"}", ""},
                portal.last("onSnmError", "CreateOrder"));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.authenticate("sword", "1");
        // Waits for a dialog with a non-empty message, which is shown only after the request has
        // failed.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Shown in the game's window: a dialog on the application context has no token.
        assertSame(game.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
        assertEquals("温馨提示", shadowOf(dialog).getTitle());
        assertEquals("java.net.ConnectExce", shadowOf(dialog).getMessage().toString());
        // The Authenticate failure is shown in a dialog but not passed to the portal, unlike the
        // CreateOrder failure.
        assertNull(portal.last("onSnmError", "Authenticate"));
    }
}
