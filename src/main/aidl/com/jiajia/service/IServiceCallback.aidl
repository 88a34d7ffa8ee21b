package com.jiajia.service;

// The bridge service calls the game back through this when one of the portal's views answers.
interface IServiceCallback {
    void handleUIOperation(String eventName, String eventValue);
}
