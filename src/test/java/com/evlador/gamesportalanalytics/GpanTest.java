/*
 * Checks the GPAN analytics senders against the server from SnmServerStandIn. The tests cover
 * which environment gpanSetEnv picks, the JSON body and headers of a post, how purchase, account,
 * social, ad and review events fill their fields, that nothing is posted without an environment,
 * and the retry schedule for failed posts. setUp gives each test its own server, environment 1 and
 * the server's analytics URL, and each test reads back server.events() for posts that were stored
 * and server.posts() for every attempt. Posts arrive asynchronously, so checks wait with await;
 * retries are scheduled on the main looper, whose paused clock the tests move with idleFor.
 */
package com.evlador.gamesportalanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.await;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SnmServerStandIn;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GpanTest {

    private SnmServerStandIn server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = SnmServerStandIn.start();
        context = RuntimeEnvironment.getApplication();
        GPAN.gpanSetEnv(1);
        // Sends analytics posts to this test's server; passing null here instead leaves GPAN with
        // no environment, which withNoEnvironmentNothingIsPosted relies on.
        TestSupport.pointGpanAt(server.analyticsUrl);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> eventNames() {
        // Sorted because the order in which posts arrive is not fixed, so tests compare against an
        // alphabetical list.
        return server.events().stream().map(e -> e.body.optString("event")).sorted().collect(Collectors.toList());
    }

    /** Lets late posts arrive, so that a test can tell that no more come. */
    private static void settle() throws InterruptedException {
        // Real time for posts still in flight, then idle runs any main-looper tasks they
        // scheduled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertNextRetryIn(long millis) {
        // Waits until a task is scheduled later than now, then requires it to be exactly millis
        // ahead; the clock is paused, so a retry queued at uptime 100 with a 1000 ms delay reads
        // 1100.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        assertEquals(SystemClock.uptimeMillis() + millis, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void setEnvChoosesProductionFor2And3AndDevelopmentOtherwise() {
        // gpanSetEnv returns the environment it chose, so equal results mean the same environment:
        // 2 and 3 match, while 0, 1 and 9 match each other and differ from 2.
        String production = GPAN.gpanSetEnv(2);
        String development = GPAN.gpanSetEnv(1);

        assertNotEquals(production, development);
        assertEquals(production, GPAN.gpanSetEnv(3));
        assertEquals(development, GPAN.gpanSetEnv(0));
        assertEquals(development, GPAN.gpanSetEnv(9));
    }

    @Test
    public void aSenderPostsOneJsonEventWithItsHeaders() throws Exception {
        GPAN.gpanSendEventGamePageVisit("u1", "g9", context);
        await(() -> server.events().size() == 1);

        SnmServerStandIn.Event event = server.events().get(0);
        JSONObject expected = new JSONObject().put("userID", "u1").put("gameID", "g9").put("event", "gamePageVisit")
                .put("message", "u1 has viewed the page for game: g9").put("type", "game");
        // Compares the JSON text, so both the field values and their order must match.
        assertEquals(expected.toString(), event.body.toString());
        assertEquals("YOUR_API_KEY", event.apiKey);
        assertEquals("application/json", event.contentType);
    }

    @Test
    public void purchaseSendersCarryTheirValueOnOneSharedQueue() throws Exception {
        int threads = Thread.activeCount();
        GPAN.gpanSendEventInAppPurchaseSuccess("u1", "g9", context, 100);
        GPAN.gpanSendEventGamePurchaseSuccess("u1", "g9", context, 30);
        GPAN.gpanSendEventGamePurchaseFail("u1", "g9", context);
        await(() -> server.events().size() == 3);

        List<String> values = server.events().stream()
                .map(e -> e.body.optString("event") + " " + e.body.opt("value")).sorted().collect(Collectors.toList());
        // opt gives null for a missing key, which shows that the fail event carries no value.
        assertEquals(Arrays.asList("gamePurchaseFail null", "gamePurchaseSuccess 30", "inAppPurchaseSuccess 100"), values);
        // A queue starts five threads: one queue for all three sends, not one each.
        assertTrue(Thread.activeCount() - threads < 10);
    }

    @Test
    public void accountSendersCarryThePortalAndSocialAndAdSendersTheirIdInGameId() throws Exception {
        GPAN.gpanSendEventAccountLogin("u1", context);
        GPAN.gpanSendEventFriendAdded("u1", "f7", context);
        GPAN.gpanSendEventProductAdClick("u1", "p3", context);
        await(() -> server.events().size() == 3);

        List<String> gameIds = server.events().stream()
                .map(e -> e.body.optString("event") + " " + e.body.optString("gameID")).sorted().collect(Collectors.toList());
        // Login puts the fixed portal id in gameID, while the friend and ad events put their
        // second argument there.
        assertEquals(Arrays.asList("friendAdded f7", "productAdClick p3", "userLogin games-portal"), gameIds);
    }

    @Test
    public void eachKnownReviewWordSendsItsEventAndTheOverallReviewOneMore() throws Exception {
        // Case varies among the words: AWESOME and Ugly still map to events and meh maps to none,
        // which gives three word events plus ReviewPositive from the overall review.
        ArrayList<String> reviews = new ArrayList<>(Arrays.asList("AWESOME", "meh", "boring", "Ugly"));
        GPAN.gpanSendEventReviewAdded("u1", "g9", reviews, "Positive", context);
        await(() -> server.events().size() >= 4);
        // Waiting for four and then settling lets a fifth, unexpected post show up in the exact
        // list below.
        settle();

        assertEquals(Arrays.asList("ReviewAwesome", "ReviewBoring", "ReviewPositive", "ReviewUgly"), eventNames());
        // The message keeps the word as it was given, and exactly one post carries this AWESOME
        // message.
        assertEquals(1, server.events().stream()
                .filter(e -> e.body.optString("message").equals("u1 has added a review for game: g9: AWESOME")).count());
    }

    @Test
    public void withNoEnvironmentNothingIsPosted() throws Exception {
        TestSupport.pointGpanAt(null);

        try {
            GPAN.gpanSendEventGameStarted("u1", "g9", context);
            // gameStarted needs an environment and throws before any post is made.
            fail("no EnvNotSetException");
        } catch (EnvNotSetException expected) {
        }
        // A review matching nothing needs no environment.
        GPAN.gpanSendEventReviewAdded("u1", "g9", new ArrayList<>(Arrays.asList("meh")), "fine", context);
        settle();
        // posts() counts every request the server received, failed or not, so zero means neither
        // send reached it.
        assertEquals(0, server.posts());
    }

    /**
     * Sends one event and lets its failed attempts be sent again after 0, 1000 and 2000 ms, then
     * lets time pass to show that no fifth attempt follows.
     */
    private void sendThroughFourAttempts() throws Exception {
        GPAN.gpanSendEventGameStarted("u1", "g9", context);

        // The first attempt and its immediate retry both happen without the clock moving, which is
        // why two posts arrive before any idleFor.
        await(() -> server.posts() == 2);
        assertNextRetryIn(1000);
        // A retry is posted only once the clock passes its delay: 1000 ms, then 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(() -> server.posts() == 3);
        assertNextRetryIn(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        await(() -> server.posts() == 4);

        settle();
        // Moves ten simulated seconds, far past the last 2000 ms gap, so any further scheduled
        // retry would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        assertEquals(4, server.posts());
    }

    @Test
    public void aFailedPostIsSentAgainAfter0And1000And2000Ms() throws Exception {
        // Three failures, so the fourth attempt succeeds and exactly one event is stored.
        server.failNextPosts(3);
        sendThroughFourAttempts();

        assertEquals(1, server.events().size());
    }

    @Test
    public void aPostIsTriedFourTimesAtMost() throws Exception {
        // Five failures outlast all four attempts, so no event is stored.
        server.failNextPosts(5);
        sendThroughFourAttempts();

        assertEquals(0, server.events().size());
    }
}
