/*
 * Drives BridgeClientSDK from start to finish the way a game would, and prints each callback and
 * each message the portal and the analytics endpoint received. The five fields are filled by the
 * SDK's callbacks, and each step waits with await until the field it needs changes, so the steps
 * run in a fixed order. That order is: sign-in gives a balance, a purchase is made before any
 * coins exist, a 500-coin recharge is paid through server.pay, a second purchase lowers the
 * balance, and then the game authenticates and exits. On the portal object, send delivers a portal
 * message to the SDK, while last and calls read back what the SDK sent.
 */
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.await;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lorravo.lib.BridgeClientSDK;
import com.lorravo.lib.entry.AuthenticateInfo;
import com.lorravo.lib.entry.ChargeInfo;
import com.lorravo.lib.entry.ConsumeInfo;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import snm.sdk.snmsdk.sdk.GlobalParams;
import standin.PortalServiceStandIn;
import standin.SnmServerStandIn;
import support.TestSupport;

/**
 * A game's part, run under Robolectric with the portal and server stand-ins: it signs in,
 * buys before and after a recharge, authenticates and exits. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {

    private String userId;
    /**
     * Starts below zero so that await(() -> balance >= 0) waits for the first balance callback,
     * because a new account reports a balance of 0.
     */
    private float balance = -1;
    private ConsumeInfo consumed;
    private ChargeInfo charged;
    private AuthenticateInfo authenticated;

    @Test
    public void run() throws Exception {
        SnmServerStandIn server = SnmServerStandIn.start();
        PortalServiceStandIn portal = new PortalServiceStandIn();
        // Both the portal's game URL and the SDK's request host point at the server started above.
        portal.mainGameUrl = server.gameUrl;
        GlobalParams.reqHost = server.reqHost;
        Application application = RuntimeEnvironment.getApplication();
        // Registers the portal service with the application so that bridge.init below can bind to
        // it.
        portal.register(application);

        BridgeClientSDK bridge = BridgeClientSDK.getInstance();
        bridge.init(application, new BridgeClientSDK.BridgeCallback() {
            public void OnLoginResponse(String id) {
                System.out.println("OnLoginResponse userId=" + id);
                userId = id;
            }

            public void OnCheckBalanceResponse(float vfee) {
                System.out.println("OnCheckBalanceResponse balance=" + vfee);
                balance = vfee;
            }

            public void OnConsumeResponse(ConsumeInfo info) {
                System.out.println("OnConsumeResponse " + info);
                consumed = info;
            }

            public void OnChargeResponse(ChargeInfo info) {
                System.out.println("OnChargeResponse " + info);
                charged = info;
            }

            public void OnAuthenticateResponse(AuthenticateInfo info) {
                System.out.println("OnAuthenticateResponse " + info);
                authenticated = info;
            }
        });
        // Runs the main-looper tasks due within 200 ms of simulated time, so init finishes binding
        // before the portal sends anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        portal.send("ServiceOnStart", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Points the analytics client at the server's analytics endpoint, whose recorded events
        // are printed at the end.
        TestSupport.pointGpanAt(server.analyticsUrl);
        await(() -> balance >= 0);

        // A purchase request makes the SDK send ShowConsumeView to the portal, and the CreateOrder
        // that follows acts as the user confirming it.
        bridge.startPurchase("sword", 1, "");
        System.out.println("portal got " + String.join(" ", portal.last("callViewAction", "ShowConsumeView")));
        portal.send("CreateOrder", "");
        await(() -> consumed != null);

        bridge.startRecharge();
        // Picks the 500-coin product, and the SDK answers with a GetQRCodeUrlUtil message whose
        // fourth element is JSON holding the order number and the QR image path.
        portal.send("StartCharge", "{\"productCode\":\"coin500\",\"rechargeType\":\"1\",\"rechargeCoins\":500}");
        await(() -> portal.last("onSnmResponse", "GetQRCodeUrlUtil") != null);
        JSONObject recharge = new JSONObject(portal.last("onSnmResponse", "GetQRCodeUrlUtil")[3]);
        String imgpath = recharge.getString("imgpath");
        System.out.println("QR image " + imgpath + " exists=" + new File(imgpath).isFile());
        // Marks the order paid on the server, so the GetPayStatus that follows finds it paid and
        // the SDK credits the coins.
        server.pay(recharge.getString("ordersn"));
        portal.send("GetPayStatus", "");
        await(() -> charged != null && balance > 0);

        // Cleared so that the next await waits for the second purchase's answer and not the
        // first's; balance < 500 shows that the price came out of the 500 coins.
        consumed = null;
        bridge.startPurchase("sword", 1, "");
        portal.send("CreateOrder", "");
        await(() -> consumed != null && balance < 500);

        bridge.authenticate("sword", "1");
        await(() -> authenticated != null);

        // exit needs an activity, so one is built and taken through setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.exit(activity);
        // Waits for at least four analytics events before printing them.
        await(() -> server.events().size() >= 4);

        for (String[] call : portal.calls()) {
            System.out.println("portal received " + String.join(" ", call));
        }
        for (SnmServerStandIn.Event event : server.events()) {
            System.out.println("analytics event " + event.body + " x-api-key=" + event.apiKey);
        }
        server.stop();
    }
}
