package com.jiajia.service;

import com.jiajia.service.IServiceCallback;

// The Games Portal's bridge service, with the calls BridgeClientSDK makes on it.
interface ILorravoInterface {
    boolean join(IBinder token, String packageName);
    String getServiceValue(String key);
    void registerCallback(IServiceCallback callback);
    void unregisterCallback(IServiceCallback callback);
    void callViewAction(String actionName, String type);
    void onSnmResponse(String taskName, String request, String response);
    void onSnmError(String taskName, String productCode, String errorCode);
    void backToGamePortal(IBinder token, long playTime);
    void quitLorravoService();
}
