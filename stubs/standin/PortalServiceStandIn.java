package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.jiajia.service.ILorravoInterface;
import com.jiajia.service.IServiceCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Games Portal's bridge service, the host program that runs beside the game.
 * It answers the values the game asks for from its settings, keeps the game's callback, records
 * every call the game makes on it and, through {@link #send}, answers the game as the portal's
 * own views would. {@link #register} makes Robolectric report it as a running service and hand it
 * to bindService.
 */
public class PortalServiceStandIn extends ILorravoInterface.Stub {

    public static final ComponentName COMPONENT =
            new ComponentName("com.jiajia.portal", "com.jiajia.service.BridgeService");

    public String gameId = "game-001";
    public String mainGameUrl = "";
    public String snmInitParam = "{\"apkId\":\"apk-001\",\"apkChannel\":\"standin\",\"env\":1}";
    public String token = "token-001";

    private final List<String[]> calls = new ArrayList<>();
    private IServiceCallback callback;

    /**
     * Installs the portal as a system app, reports this service as running in a process named
     * "…:bridgeService" and binds it.
     */
    public void register(Application application) {
        install(application, COMPONENT.getPackageName(), ApplicationInfo.FLAG_SYSTEM);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = COMPONENT;
        info.process = COMPONENT.getPackageName() + ":bridgeService";
        info.activeSince = SystemClock.elapsedRealtime();
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(info));
        shadowOf(application).setComponentNameAndServiceForBindService(COMPONENT, this);
    }

    /** Installs an unsigned app with the given ApplicationInfo flags. */
    public static void install(Application application, String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(application.getPackageManager()).installPackage(info);
    }

    /** Sends a UI operation to the game, as one of the portal's views does. */
    public void send(String eventName, String eventValue) throws RemoteException {
        callback.handleUIOperation(eventName, eventValue);
    }

    /** Every call received, oldest first: the method's name, then its arguments. */
    public synchronized List<String[]> calls() {
        return new ArrayList<>(calls);
    }

    /** The latest call of method whose first argument is firstArg, or null. */
    public synchronized String[] last(String method, String firstArg) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            String[] call = calls.get(i);
            if (call[0].equals(method) && (firstArg == null || firstArg.equals(call[1]))) {
                return call;
            }
        }
        return null;
    }

    private synchronized void record(String... call) {
        calls.add(call);
    }

    @Override
    public boolean join(IBinder token, String packageName) {
        record("join", packageName);
        return true;
    }

    @Override
    public String getServiceValue(String key) {
        switch (key) {
            case "getGameId":
                return gameId;
            case "getMainGameUrl":
                return mainGameUrl;
            case "getSnmInitParam":
                return snmInitParam;
            case "getToken":
                return token;
            default:
                return "";
        }
    }

    @Override
    public void registerCallback(IServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregisterCallback(IServiceCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    @Override
    public void callViewAction(String actionName, String type) {
        record("callViewAction", actionName, type);
    }

    @Override
    public void onSnmResponse(String taskName, String request, String response) {
        record("onSnmResponse", taskName, request, response);
    }

    @Override
    public void onSnmError(String taskName, String productCode, String errorCode) {
        record("onSnmError", taskName, productCode, errorCode);
    }

    @Override
    public void backToGamePortal(IBinder token, long playTime) {
        record("backToGamePortal", String.valueOf(playTime));
    }

    @Override
    public void quitLorravoService() {
        record("quitLorravoService");
    }
}
