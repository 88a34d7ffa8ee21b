/*
 * Turns app events such as game views, reviews, installs, purchases, ad clicks, friend changes,
 * account actions and crashes into JSON records and posts them to an address chosen by gpanSetEnv.
 * Each public sender sets an event name, a readable message and a type, logs its own name, and
 * passes the event to the private eight-argument gpanSendEvent. That method builds the body,
 * queues a Volley POST and reschedules itself on failure. Two static fields are shared by every
 * call: url, which gpanSetEnv must set before any sender runs, and a request queue created on
 * first use. Senders return as soon as the request is queued, and the outcome is never reported
 * back to the caller.
 */
package com.evlador.gamesportalanalytics;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GPAN {

    /**
     * Target of every POST, read again on each attempt, so a gpanSetEnv call made while retries
     * are pending sends the later attempts to the new address. It stays null until gpanSetEnv
     * runs, and until then every sender throws EnvNotSetException.
     */
    private static String url;

    /**
     * One queue, made on the first send with the application context, carries every attempt.
     */
    private static RequestQueue queue;

    /**
     * Maps an environment number to an address, stores it in url and returns it. Case 1 and any
     * value other than 2 or 3 (for example 0 or -1) choose the same address, while 2 and 3 choose
     * the other one. Every branch assigns a non-empty string, so after one call the check at the
     * top of gpanSendEvent passes.
     */
    public static String gpanSetEnv(int environment) {
        switch (environment) {
            case 1:
                url = "https://dev.analytics.example/v1";
                break;
            case 2:
                url = "https://prod.analytics.example/v1";
                break;
            case 3:
                url = "https://prod.analytics.example/v1";
                break;
            default:
                url = "https://dev.analytics.example/v1";
                break;
        }

        return url;

    }

    /**
     * Sends one attempt of an event and, through its error listener, schedules the next one. retry
     * counts the attempts that have already failed and is 0 on the first. The method returns once
     * the request is queued, because the HTTP call and any retries happen later. A caller
     * therefore sees only the synchronous EnvNotSetException.
     */
    private static void gpanSendEvent(final String userId,
                                      final String gameId,
                                      final String event,
                                      final String message,
                                      final String type,
                                      final Context context,
                                      final int retry,
                                      final int value) throws EnvNotSetException {

        // Checked on every attempt before the queue is touched, so calling a sender before
        // gpanSetEnv throws and queues nothing.
        if (url == null || url.isEmpty()) {
            throw new EnvNotSetException("Set Environment using 'gpanSetEnv(int Env)' before sending analytics info. Refer to README documentation.");
        } else {

            JSONObject jObject = null;
            // JSONObject.put removes the key for a null value, so fields given a null argument are
            // left out rather than sent as JSON null. For example, a sender called with a null
            // userId posts a body without "userID".
            try {
                jObject = new JSONObject();
                jObject.put("userID", userId);
                jObject.put("gameID", gameId);
                jObject.put("event", event);
                jObject.put("message", message);
                jObject.put("type", type);
                // Only the purchase senders pass a value, and 0 stands for none.
                if (value != 0) {
                    jObject.put("value", value);
                }
            } catch (JSONException e) {
                // If building the body fails, the request is still queued with jObject set to null
                // instead of being dropped.
                e.printStackTrace();
                jObject = null;
            }
            // The static queue holds the application context rather than the caller's, so it does
            // not keep an activity alive. The contexts passed on later calls play no part in
            // creating the queue.
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            // A POST to the current url with jObject as its body; the two listeners and the
            // getHeaders override below belong to this single attempt.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jObject,
                    new Response.Listener<JSONObject>() {
                        // Success is ignored and the response is discarded. The retry chain still
                        // ends, because only the error path schedules another attempt.
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley delivers error callbacks on the main thread, so this no-argument
                    // Handler binds to the main looper and the delayed resend is posted there.
                    Handler handler = new Handler();
                    // Retry up to three times, backing off exponentially
                    if (retry < 3) {
                        // Worked delays: the first failure (retry 0) resends at once, and the
                        // second (retry 1) waits 2^1*500 = 1000 ms. The third (retry 2) waits
                        // 2^2*500 = 2000 ms, and the fourth (retry 3) is dropped. An event is
                        // therefore queued at most four times.
                        int delay = retry > 0 ? (int) Math.pow(2, retry) * 500 : 0;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The closure keeps the same arguments, including the caller's
                                    // context, until the delay expires. Only retry is advanced,
                                    // and that is what bounds the chain.
                                    gpanSendEvent(userId, gameId, event, message, type, context, retry + 1, value);
                                } catch (EnvNotSetException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, delay);
                    }
                }
            }) {

                // Volley calls this when it performs the request, so every attempt, retries
                // included, carries the same API key header and a JSON content type.
                @Override
                public Map<String, String> getHeaders() {

                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("x-api-key", "YOUR_API_KEY");
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // Queuing starts the network call asynchronously, and the method returns without
            // waiting for a response.
            queue.add(jsObjRequest);
        }
    }

    /**
     * Entry point for every public sender. It starts the retry counter at 0, so each event begins
     * a fresh chain of at most four attempts.
     */
    private static void gpanSendEvent(final String userId,
                                      final String gameId,
                                      final String event,
                                      final String message,
                                      final String type,
                                      final Context context,
                                      final int value) throws EnvNotSetException {
        gpanSendEvent(userId, gameId, event, message, type, context, 0, value);
    }

    /**
     * Sends one "gamePageVisit" event. The single-event senders below all follow the same order:
     * build the strings, log the method name under the "GPAN" tag, then send. The log line is
     * written even when the send then throws EnvNotSetException.
     */
    public static void gpanSendEventGamePageVisit(String userId, String gameId, Context context) throws EnvNotSetException {
        final String event = "gamePageVisit";
        final String message = userId + " has viewed the page for game: " + gameId;
        final String type = "game";
        Log.d("GPAN", "gpanSendEventGamePageVisit");
        gpanSendEvent(userId, gameId, event, message, type, context, 0);
    }

    /**
     * Sends one "game" event for each recognised word in reviews, plus at most one for
     * overallReview. Matching ignores case, but the message keeps the caller's spelling. For
     * example, ["Awesome", "ugly", "meh", "ugly"] sends ReviewAwesome once and ReviewUgly twice,
     * and "meh" is ignored. A null list, element or overallReview throws NullPointerException, and
     * events queued before that point stay queued. Without gpanSetEnv, the first match throws and
     * nothing is queued.
     */
    public static void gpanSendEventReviewAdded(String userId, String gameId, ArrayList<String> reviews, String overallReview, Context context) throws EnvNotSetException {

        Log.d("GPAN", "gpanSendEventReviewAdded");
        // The checks are separate ifs rather than else-if, but the eight words all differ, so each
        // element matches at most one of them.
        for (int i = 0; i < reviews.size(); i++) {
            if (reviews.get(i).equalsIgnoreCase("awesome")) {
                final String event = "ReviewAwesome";
                final String message = userId + " has added a review for game: " + gameId + ": " + reviews.get(i);
                final String type = "game";
                gpanSendEvent(userId, gameId, event, message, type, context, 0);
            }
            if (reviews.get(i).equalsIgnoreCase("exciting")) {
                final String event = "ReviewExciting";
                final String message = userId + " has added a review for game: " + gameId + ": " + reviews.get(i);
                final String type = "game";
                gpanSendEvent(userId, gameId, event, message, type, context, 0);
            }
            if (reviews.get(i).equalsIgnoreCase("challenging")) {
                final String event = "ReviewChallenging";
                final String message = userId + " has added a review for game: " + gameId + ": " + reviews.get(i);
                final String type = "game";
                gpanSendEvent(userId, gameId, event, message, type, context, 0);
            }
            if (reviews.get(i).equalsIgnoreCase("beautiful")) {
                final String event = "ReviewBeautiful";
                final String message = userId + " has added a review for game: " + gameId + ": " + reviews.get(i);
                final String type = "game";
                gpanSendEvent(userId, gameId, event, message, type, context, 0);
            }
            if (reviews.get(i).equalsIgnoreCase("awful")) {
                final String event = "ReviewAwful";
                final String message = userId + " has added a review for game: " + gameId + ": " + reviews.get(i);
                final String type = "game";
                gpanSendEvent(userId, gameId, event, message, type, context, 0);
            }
            if (reviews.get(i).equalsIgnoreCase("boring")) {
                final String event = "ReviewBoring";
                final String message = userId + " has added a review for game: " + gameId + ": " + reviews.get(i);
                final String type = "game";
                gpanSendEvent(userId, gameId, event, message, type, context, 0);
            }
            if (reviews.get(i).equalsIgnoreCase("easy")) {
                final String event = "ReviewEasy";
                final String message = userId + " has added a review for game: " + gameId + ": " + reviews.get(i);
                final String type = "game";
                gpanSendEvent(userId, gameId, event, message, type, context, 0);
            }
            if (reviews.get(i).equalsIgnoreCase("ugly")) {
                final String event = "ReviewUgly";
                final String message = userId + " has added a review for game: " + gameId + ": " + reviews.get(i);
                final String type = "game";
                gpanSendEvent(userId, gameId, event, message, type, context, 0);
            }
        }
        // Only "positive", "negative" or "neutral", in any case, produce an event; any other
        // overallReview adds nothing.
        if (overallReview.equalsIgnoreCase("positive")) {
            final String event = "ReviewPositive";
            final String message = userId + " has added an overall review for game: " + gameId + ": " + overallReview;
            final String type = "game";
            gpanSendEvent(userId, gameId, event, message, type, context, 0);
        }
        if (overallReview.equalsIgnoreCase("negative")) {
            final String event = "ReviewNegative";
            final String message = userId + " has added an overall review for game: " + gameId + ": " + overallReview;
            final String type = "game";
            gpanSendEvent(userId, gameId, event, message, type, context, 0);
        }
        if (overallReview.equalsIgnoreCase("neutral")) {
            final String event = "ReviewNeutral";
            final String message = userId + " has added an overall review for game: " + gameId + ": " + overallReview;
            final String type = "game";
            gpanSendEvent(userId, gameId, event, message, type, context, 0);
        }


    }

    /**
     * Wish-list adds are reported with type "game" and the game's ID in the gameID field, and they
     * carry no value.
     */
    public static void gpanSendEventAddedWishList(String userId, String gameId, Context context) throws EnvNotSetException {
        final String event = "addedWishList";
        final String message = userId + " has added " + gameId + " to wish list.";
        final String type = "game";
        Log.d("GPAN", "gpanSendEventAddedWishList");
        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    /**
     * Viewing reviews sends a single event, unlike gpanSendEventReviewAdded, and carries no review
     * text.
     */
    public static void gpanSendEventGameReviewsViewed(String userId, String gameId, Context context) throws EnvNotSetException {
        final String event = "gameReviewsViewed";
        final String message = userId + " has viewed reviews for game: " + gameId;
        final String type = "game";
        Log.d("GPAN", "gpanSendEventGameReviewsViewed");
        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    public static void gpanSendEventGameTrailerWatched(String userId, String gameId, Context context) throws EnvNotSetException {
        final String event = "gameTrailerWatched";
        final String message = userId + " has viewed the trailer for: " + gameId;

        final String type = "game";

        Log.d("GPAN", "gpanSendEventGameTrailerWatched");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    /**
     * The uninstall and the two install senders differ only in event name and message, and none of
     * them forwards a value.
     */
    public static void gpanSendEventGameUninstall(String userId, String gameId, Context context) throws EnvNotSetException {

        final String event = "gameUninstall";
        final String message = userId + " has uninstalled " + gameId;

        final String type = "game";


        Log.d("GPAN", "gpanSendEventGameUninstall");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    public static void gpanSendEventGameInstallSuccess(String userId, String gameId, Context context) throws EnvNotSetException {

        final String event = "gameInstallSuccess";
        final String message = userId + " has successfully installed " + gameId;

        final String type = "game";

        Log.d("GPAN", "gpanSendEventGameInstallSuccess");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    public static void gpanSendEventGameInstallFail(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "gameInstallFail";
        final String message = userId + " has failed to install " + gameId;
        final String type = "game";


        Log.d("GPAN", "gpanSendEventGameInstallFail");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    /**
     * The body has no time field, so start and stop events differ only by event name and message.
     */
    public static void gpanSendEventGameStarted(String userId, String gameId, Context context) throws EnvNotSetException {

        final String event = "gameStarted";
        final String message = userId + " has started " + gameId;
        final String type = "game";

        Log.d("GPAN", "gpanSendEventGameStarted");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    public static void gpanSendEventGameStopped(String userId, String gameId, Context context) throws EnvNotSetException {

        final String event = "gameStopped";
        final String message = userId + " has stopped " + gameId;

        final String type = "game";

        Log.d("GPAN", "gpanSendEventGameStopped");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);


    }


    /**
     * One of only two senders that forward a value, so the caller's amount reaches the body's
     * "value" field. A negative amount is sent unchanged.
     */
    public static void gpanSendEventGamePurchaseSuccess(String userId, String gameId, Context context, int value) throws EnvNotSetException {


        final String event = "gamePurchaseSuccess";
        final String message = userId + " has successfully purchased " + gameId;

        final String type = "purchase";

        Log.d("GPAN", "gpanSendEventGamePurchaseSuccess");

        gpanSendEvent(userId, gameId, event, message, type, context, value);

    }

    /**
     * The fail counterpart passes 0, so a failed game purchase never carries an amount.
     */
    public static void gpanSendEventGamePurchaseFail(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "gamePurchaseFail";
        final String message = userId + " has failed to purchase " + gameId;
        final String type = "purchase";


        Log.d("GPAN", "gpanSendEventGamePurchaseFail");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    /**
     * The coin senders pass 0 for value, so the coin amount appears only in the event name and
     * message. gameId is still sent as gameID even though the message leaves it out.
     */
    public static void gpanSendEvent500CoinPurchaseSuccess(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "coinPurchaseSuccess500";
        final String message = userId + " has successfully purchased 500 Nova Coins.";

        final String type = "purchase";

        Log.d("GPAN", "gpanSendEvent500CoinPurchaseSuccess");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    public static void gpanSendEvent500CoinPurchaseFail(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "coinPurchaseFail500";
        final String message = userId + " has failed to purchase 500 Nova Coins.";
        final String type = "purchase";


        Log.d("GPAN", "gpanSendEvent500CoinPurchaseFail");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);
    }

    public static void gpanSendEvent1500CoinPurchaseSuccess(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "coinPurchaseSuccess1500";
        final String message = userId + " has successfully purchased 1500 Nova Coins.";

        final String type = "purchase";

        Log.d("GPAN", "gpanSendEvent1500CoinPurchaseSuccess");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);


    }

    public static void gpanSendEvent1500CoinPurchaseFail(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "coinPurchaseFail1500";
        final String message = userId + " has failed to purchase 1500 Nova Coins.";
        final String type = "purchase";

        Log.d("GPAN", "gpanSendEvent1500CoinPurchaseFail");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    public static void gpanSendEvent3000CoinPurchaseSuccess(String userId, String gameId, Context context) throws EnvNotSetException {

        final String event = "coinPurchaseSuccess3000";
        final String message = userId + " has successfully purchased 3000 Nova Coins.";

        final String type = "purchase";

        Log.d("GPAN", "gpanSendEvent3000CoinPurchaseSuccess");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);


    }

    public static void gpanSendEvent3000CoinPurchaseFail(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "coinPurchaseFail3000";
        final String message = userId + " has failed to purchase 3000 Nova Coins.";
        final String type = "purchase";

        Log.d("GPAN", "gpanSendEvent3000CoinPurchaseFail");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);
    }

    public static void gpanSendEvent7500CoinPurchaseSuccess(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "coinPurchaseSuccess7500";
        final String message = userId + " has successfully purchased 7500 Nova Coins.";

        final String type = "purchase";

        Log.d("GPAN", "gpanSendEvent7500CoinPurchaseSuccess");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);


    }

    public static void gpanSendEvent7500CoinPurchaseFail(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "coinPurchaseFail7500";
        final String message = userId + " has failed to purchase 7500 Nova Coins.";
        final String type = "purchase";

        Log.d("GPAN", "gpanSendEvent7500CoinPurchaseFail");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    /**
     * Like gpanSendEventGamePurchaseSuccess, this forwards the caller's value; the matching fail
     * sender passes 0.
     */
    public static void gpanSendEventInAppPurchaseSuccess(String userId, String gameId, Context context, int value) throws EnvNotSetException {


        final String event = "inAppPurchaseSuccess";
        final String message = userId + " has successfully completed an IAP in game:" + gameId;

        final String type = "purchase";

        Log.d("GPAN", "gpanSendEventInAppPurchaseSuccess");

        gpanSendEvent(userId, gameId, event, message, type, context, value);

    }

    public static void gpanSendEventInAppPurchaseFail(String userId, String gameId, Context context) throws EnvNotSetException {

        final String event = "inAppPurchaseFail";
        final String message = userId + " has failed to complete an IAP in game:" + gameId;

        final String type = "purchase";

        Log.d("GPAN", "gpanSendEventInAppPurchaseFail");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    /**
     * productId is sent in the gameID field, so product and game ad clicks share one key and
     * differ only by event name and message.
     */
    public static void gpanSendEventProductAdClick(String userId, String productId, Context context) throws EnvNotSetException {


        final String event = "productAdClick";
        final String message = userId + " has clicked a product ad with productID: " + productId;

        final String type = "advertisement";

        Log.d("GPAN", "gpanSendEventProductAdClick");

        gpanSendEvent(userId, productId, event, message, type, context, 0);


    }

    public static void gpanSendEventGameAdClick(String userId, String gameId, Context context) throws EnvNotSetException {


        final String event = "gameAdClick";
        final String message = userId + " has clicked a game ad with gameId: " + gameId;

        final String type = "advertisement";

        Log.d("GPAN", "gpanSendEventGameAdClick");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    /**
     * The social senders put friendId in the gameID field, so in "social" records gameID holds the
     * friend's ID, not a game's.
     */
    public static void gpanSendEventFriendAdded(String userId, String friendId, Context context) throws EnvNotSetException {

        final String event = "friendAdded";
        final String message = userId + " has added friend with ID: " + friendId;

        final String type = "social";

        Log.d("GPAN", "gpanSendEventFriendAdded");

        gpanSendEvent(userId, friendId, event, message, type, context, 0);

    }

    public static void gpanSendEventFriendRemoved(String userId, String friendId, Context context) throws EnvNotSetException {

        final String event = "friendRemoved";
        final String message = userId + " has removed friend with ID: " + friendId;

        final String type = "social";


        Log.d("GPAN", "gpanSendEventFriendRemoved");

        gpanSendEvent(userId, friendId, event, message, type, context, 0);

    }

    public static void gpanSendEventFriendPageVisited(String userId, String friendId, Context context) throws EnvNotSetException {


        final String event = "friendPageVisited";
        final String message = userId + " has visited a friend page, friendId: " + friendId;

        final String type = "social";

        Log.d("GPAN", "gpanSendEventFriendPageVisited");

        gpanSendEvent(userId, friendId, event, message, type, context, 0);

    }

    /**
     * Account senders take no game ID and send the fixed "games-portal" in its place, so every
     * account record carries the same gameID.
     */
    public static void gpanSendEventAccountLogin(String userId, Context context) throws EnvNotSetException {


        final String event = "userLogin";
        final String message = userId + " logged in";
        final String gameId = "games-portal";
        final String type = "account";


        Log.d("GPAN", "gpanSendEventAccountLogin");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    public static void gpanSendEventAccountLogOut(String userId, Context context) throws EnvNotSetException {


        final String event = "userLogout";
        final String message = userId + " logged out";
        final String gameId = "games-portal";
        final String type = "account";


        Log.d("GPAN", "gpanSendEventAccountLogOut");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    public static void gpanSendEventAccountCreated(String userId, Context context) throws EnvNotSetException {


        final String event = "userAccountCreated";
        final String message = userId + " created this account";
        final String gameId = "games-portal";
        final String type = "account";


        Log.d("GPAN", "gpanSendEventAccountCreated");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    public static void gpanSendEventAccountDeleted(String userId, Context context) throws EnvNotSetException {

        final String event = "userAccountDeleted";
        final String message = userId + " deleted this account";
        final String gameId = "games-portal";

        final String type = "account";

        Log.d("GPAN", "gpanSendEventAccountDeleted");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);


    }

    /**
     * Uses the same fixed "games-portal" gameID as the account senders, so the user ID is the only
     * part that varies between calls.
     */
    public static void gpanSendEventGPCrash(String userId, Context context) throws EnvNotSetException {

        final String event = "gpSystemCrash";
        final String message = userId + " was logged in while Games Portal crashed.";
        final String gameId = "games-portal";

        final String type = "crash";


        Log.d("GPAN", "gpanSendEventGPCrash");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }

    /**
     * Game crashes keep the "crash" type but send the real gameId. Together with the event name,
     * this tells them apart from portal crashes.
     */
    public static void gpanSendEventGameCrash(String userId, String gameId, Context context) throws EnvNotSetException {

        final String event = "gpGameCrash";
        final String message = userId + " was logged in while the game crashed - gameId: " + gameId;
        final String type = "crash";


        Log.d("GPAN", "gpanSendEventGameCrash");

        gpanSendEvent(userId, gameId, event, message, type, context, 0);

    }


}
