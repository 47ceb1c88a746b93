/*
 * Calls DmmGamesStoreSdkBridge.execute the way a Unity game would, with an engine JSON and a
 * command JSON. It checks both the JSON returned at once and the messages later sent to
 * UnityPlayer. INIT only starts an asynchronous chain of activities, so tests use the Driver to
 * run until a callback, screen or dialog appears. Callbacks are indexed in the order they arrive,
 * so each test reads index 0, 1, 2 in the order of its own actions. The local server, DMMAuthSDK's
 * queued results and AdMeasurementSdk's tracked events supply the expected values.
 */
package com.galratix.games.android.bridge.sdk.store;

import static com.galratix.games.testing.StoreTestSupport.settingsJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.webview.DmmGamesJavascriptInterface;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.android.webview.R;
import com.galratix.games.testing.StoreTestSupport;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.admeasurement.AdMeasurementSdk;
import standin.server.PlatformStandInServer;

/** The bridge the game engine calls: INIT and its callback, the commands, the payment relay and the error answers. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesStoreSdkBridgeTest {

    /**
     * callbackTarget names the receiver of the callbacks, and callback() asserts that each message
     * is addressed to Store.
     */
    private static final String ENGINE = "{\"gameEngine\":\"UNITY\",\"gameEngineVersion\":\"2022.3\",\"callbackTarget\":\"Store\"}";
    private static final String PAYMENT = ",\"params\":{\"requestCode\":7,\"payment\":{\"transactionUrl\":\"https://pay.example/t\"}}";

    private PlatformStandInServer server;
    private StoreTestSupport.Driver driver;
    private Activity unity;

    @Before
    public void setUp() throws Exception {
        server = StoreTestSupport.startServer();
        unity = Robolectric.setupActivity(UnityPlayerActivity.class);
        driver = new StoreTestSupport.Driver(unity);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * rest is spliced in after the command field, so it must be empty or start with a comma.
     */
    private static String command(final String command, final String rest) {
        return DmmGamesStoreSdkBridge.execute(ENGINE, "{\"command\":\"" + command + "\"" + rest + "}");
    }

    /**
     * The error answer carries the bare SDK version, while the MENU success answer below prefixes
     * it with the engine name.
     */
    private static String error(final String error, final String message) {
        return "{\"result\":false,\"sdkVersion\":\"1.10.0\",\"error\":\"" + error + "\",\"message\":\"" + message + "\"}";
    }

    /**
     * Element 0 of a sent message is the target and element 2 is the JSON payload.
     */
    private String callback(final int index) {
        driver.runUntil(() -> UnityPlayer.sentMessages.size() > index);
        assertEquals("Store", UnityPlayer.sentMessages.get(index)[0]);
        return UnityPlayer.sentMessages.get(index)[2];
    }

    private void init() {
        command("INIT", ",\"settings\":" + settingsJson("RELEASE", server.getBaseUrl()));
        callback(0);
    }

    private Activity paymentView() {
        driver.runUntil(() -> driver.top() instanceof DmmGamesWebViewActivity);
        return driver.top();
    }

    private void pressOnShownDialog(final int button) {
        driver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void initRunsTheChainAndCallsTheEngineBack() {
        // The first INIT only starts the chain, so it reports not initialized yet. Completion
        // arrives later as callback 0.
        assertEquals("{\"isInitialized\":false,\"isStarted\":true}",
                command("INIT", ",\"settings\":" + settingsJson("RELEASE", server.getBaseUrl())));
        driver.runUntil(() -> !UnityPlayer.sentMessages.isEmpty());

        assertEquals("{\"isInitialized\":true}", UnityPlayer.sentMessages.get(0)[2]);
        // INIT after a successful one starts nothing and needs no settings.
        assertEquals("{\"isInitialized\":true,\"isStarted\":false}", command("INIT", ""));
        assertEquals("{\"gamesId\":\"user-1\"}", command("GET_DMM_GAMES_ID", ""));
    }

    @Test
    public void commandsAfterInitAnswerTheirJson() {
        init();
        assertEquals("{\"isInitialized\":true}", command("IS_INITIALIZED", ""));
        assertEquals("{\"openId\":\"openid-client\",\"accessToken\":\"access-client-1\"}", command("RECEIPT_AUTH_DATA", ""));
        assertEquals("{\"result\":true}", command("SEND_SPEND_EVENT", ",\"params\":{\"amount\":500}"));
        final List<AdMeasurementSdk.TrackedEvent> events = AdMeasurementSdk.getTrackedEvents();
        // The last tracked ad event carries the user ID and the amount as a double.
        assertEquals("4 user-1 500.0", events.get(events.size() - 1).toString());

        assertEquals("{\"result\":true,\"sdkVersion\":\"UNITY 1.10.0\"}", command("MENU", ",\"params\":{\"kind\":\"point_charge\"}"));
        // MENU starts the web view for result from the Unity activity, on the portal page for the
        // requested kind.
        final IntentForResult web = shadowOf(unity).getNextStartedActivityForResult();
        assertEquals(DmmGamesWebViewActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals("https://games.portal.example/app/1/point", web.intent.getStringExtra("bundlePageUrl"));
    }

    @Test
    public void openPaymentRelaysTheWebViewResultOrStartsItForTheCaller() {
        init();
        final String close = "{\"command\":\"close\",\"response_code\":\"ok\",\"order_id\":\"o-1\"}";
        assertEquals("{\"result\":true}", command("OPEN_PAYMENT", PAYMENT));
        final WebView page = paymentView().findViewById(R.id.web_view);
        // The page is first reported as started on the transaction URL. Then the page script posts
        // its close message through the dmm JavaScript interface.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://pay.example/t", null);
        ((DmmGamesJavascriptInterface) shadowOf(page).getJavascriptInterface("dmm")).postMessage(close);
        // Compared as parsed JSON, so key order and spacing in the relayed message do not matter.
        assertEquals(JsonParser.parseString(close), JsonParser.parseString(callback(1)));

        command("OPEN_PAYMENT", PAYMENT);
        paymentView().findViewById(R.id.btn_close).performClick();
        assertEquals("{\"cancel\":true}", callback(2));

        // With an engine JSON that has no callbackTarget, the web view is started from the Unity
        // activity itself, with the caller's requestCode 7 and a Payment title.
        assertEquals("{\"result\":true}", DmmGamesStoreSdkBridge.execute("{\"gameEngine\":\"UNITY\"}",
                "{\"command\":\"OPEN_PAYMENT\"" + PAYMENT + "}"));
        final IntentForResult web = shadowOf(unity).getNextStartedActivityForResult();
        assertEquals(7, web.requestCode);
        assertEquals(DmmGamesWebViewActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals("https://pay.example/t", web.intent.getStringExtra("bundlePageUrl"));
        assertEquals("Payment", web.intent.getStringExtra("bundlePageTitle"));
    }

    @Test
    public void recreatedRelayWaitsForTheScreenItStarted() {
        command("INIT", ",\"settings\":" + settingsJson("RELEASE", server.getBaseUrl()));
        // INIT starts the relay activity from the Unity activity. Building the relay from that
        // intent lets the test recreate it.
        final ActivityController<DmmGamesStoreSdkBridgeActivity> relay = Robolectric.buildActivity(
                DmmGamesStoreSdkBridgeActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        final Intent main = shadowOf(relay.get()).getNextStartedActivityForResult().intent;
        assertEquals(DmmGamesStoreSdkMainActivity.class.getName(), main.getComponent().getClassName());

        relay.recreate();
        // After recreation the relay must not start the main activity a second time. The loop
        // drains every start it made and checks that none is the main one.
        for (IntentForResult next; (next = shadowOf(relay.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(main.getComponent(), next.intent.getComponent());
        }
        // The result for the main activity started before recreation still reaches the recreated
        // relay. A cancel with no data becomes errorCode 1.
        shadowOf(relay.get()).receiveResult(main, Activity.RESULT_CANCELED, null);
        assertEquals("{\"errorCode\":1}", callback(0));
    }

    @Test
    public void commandsBeforeInitAndBadInputAnswerErrorJson() {
        for (final String command : new String[]{"OPEN_PAYMENT", "SEND_SPEND_EVENT", "MENU", "RECEIPT_AUTH_DATA", "GET_DMM_GAMES_ID"}) {
            // Before INIT, every command that needs a session gets the same not-initialized error,
            // while IS_INITIALIZED answers false.
            assertEquals(command, error("DmmGamesAndroidSdkBridgeNotInitializationException", "Init Sdk first."), command(command, ""));
        }
        assertEquals("{\"isInitialized\":false}", command("IS_INITIALIZED", ""));
        // The inner quotes of the message arrive escaped inside the error JSON.
        assertEquals(error("DmmGamesBridgeParameterException", "sdkCommand: \\\"FOO\\\" is not implemented."), command("FOO", ""));
        final String format = error("DmmGamesBridgeJsonFormatException", "Illegal Format(Parameter json)");
        assertEquals(format, DmmGamesStoreSdkBridge.execute(ENGINE, ""));
        assertEquals(error("DmmGamesBridgeParameterException", "gameEngine: \\\"COCOS\\\" is not supported."),
                DmmGamesStoreSdkBridge.execute("{\"gameEngine\":\"COCOS\"}", "{\"command\":\"IS_INITIALIZED\"}"));
    }

    @Test
    public void failedOrCancelledInitReachesTheEngineAsErrorJson() {
        // Swapping the quoted "key" string in the settings JSON for "unknown" makes INIT fail with
        // HTTP 401. Once the dialog's positive button is pressed, that ends as errorCode 104.
        final String init = ",\"settings\":" + settingsJson("RELEASE", server.getBaseUrl()).replace("\"key\"", "\"unknown\"");
        command("INIT", init);
        pressOnShownDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("{\"errorCode\":104,\"httpStatus\":401}", callback(0));

        // The user leaves the logo screen with the back key: a cancel without an errorCode extra.
        command("INIT", init);
        // Waits until the logo screen is on top before pressing back, so the cancel comes from
        // that screen.
        driver.runUntil(() -> driver.top() instanceof DmmGamesStoreSdkMainActivity);
        driver.top().onBackPressed();
        assertEquals("{\"errorCode\":1}", callback(1));
    }

    @Test
    public void failedSignInInInitOffersRetryOrEndsWithLoginFailed() {
        final String init = ",\"settings\":" + settingsJson("RELEASE", server.getBaseUrl());
        // The queued network error fails the sign-in inside INIT, and the positive button gives up
        // with errorCode 2.
        DMMAuthSDK.failNextWith(new HttpError(10000));
        command("INIT", init);
        pressOnShownDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("{\"errorCode\":2}", callback(0));

        DMMAuthSDK.failNextWith(new HttpError(10000));
        command("INIT", init);
        // The negative button tries the sign-in again. Nothing is queued this time, so INIT
        // completes.
        pressOnShownDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("{\"isInitialized\":true}", callback(1));
    }
}
