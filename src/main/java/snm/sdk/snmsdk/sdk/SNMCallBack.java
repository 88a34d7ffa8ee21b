/*
 * Receives request outcomes as strings: result data on success, error text on failure.
 */
package snm.sdk.snmsdk.sdk;

public interface SNMCallBack {
   void onLoadFinished(String data);
   void onError(String error);
}
