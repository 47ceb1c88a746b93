/*
 * Drives the store SDK bridge the way the game engine would. It launches the app's launcher
 * activity under Robolectric, starts a local server and sends each command as JSON through
 * DmmGamesStoreSdkBridge.execute, printing each string it returns. INIT answers at once, but its
 * outcome arrives later as a Unity message. The run therefore waits until UnityPlayer.sentMessages
 * grows past the callbacks counter before printing. MENU and OPEN_PAYMENT each put a page over the
 * game, which closePage shuts before the run goes on, and one more message is awaited after the
 * payment page closes.
 */
package com.galratix.games.example;

import android.app.Activity;
import android.content.Intent;

import com.galratix.games.android.bridge.sdk.store.DmmGamesStoreSdkBridge;
import com.galratix.games.android.webview.R;
import com.galratix.games.testing.StoreTestSupport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.PlatformStandInServer;

/**
 * The game engine's part: starts the app, initializes the SDK through the bridge and calls each
 * command, printing every answer and callback. Robolectric is the Android host; the stand-in
 * platform server runs on a loopback port. Run with {@code mvn -B -Pexample test}.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSdkExample {

    /**
     * Engine JSON sent with every call. UNITY selects the Unity helper, so callbacks go to the
     * StoreSdk target and are read back from UnityPlayer.sentMessages.
     */
    private static final String ENGINE =
            "{\"gameEngine\":\"UNITY\",\"gameEngineVersion\":\"2022.3\",\"callbackTarget\":\"StoreSdk\"}";

    /**
     * Number of Unity messages already printed, which is also the index of the next one. Each wait
     * compares sentMessages.size() with it.
     */
    private int callbacks;

    @Test
    public void run() throws Exception {
        // Taking the launch intent from the package manager starts whichever activity the manifest
        // declares as launcher, without naming it here.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start and resume, so it is on screen before
        // any bridge call.
        final Activity game = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final StoreTestSupport.Driver android = new StoreTestSupport.Driver(game);

        // The server's base URL goes into the INIT settings, so the SDK's requests reach it.
        // try-with-resources closes it after the last callback.
        try (PlatformStandInServer server = StoreTestSupport.startServer()) {
            call("INIT", ",\"settings\":" + StoreTestSupport.settingsJson("RELEASE", server.getBaseUrl()));
            // INIT has returned its answer but not its result. This blocks until the init callback
            // arrives.
            android.runUntil(() -> UnityPlayer.sentMessages.size() > callbacks);
            printCallback();

            // These calls run only after the init callback, so they see a finished init.
            call("IS_INITIALIZED", "");
            call("GET_DMM_GAMES_ID", "");
            call("RECEIPT_AUTH_DATA", "");
            call("SEND_SPEND_EVENT", ",\"params\":{\"amount\":500}");
            call("MENU", ",\"params\":{\"kind\":\"point_charge\"}");
            // MENU opened a page over the game. It is closed before OPEN_PAYMENT opens the next
            // one.
            closePage(android);
            call("OPEN_PAYMENT", ",\"params\":{\"requestCode\":1,\"payment\":"
                    + "{\"transactionUrl\":\"https://payment.games.portal.example/transaction/1\"}}");
            closePage(android);
            // Waits for a further message, which comes only after the payment page has been
            // closed.
            android.runUntil(() -> UnityPlayer.sentMessages.size() > callbacks);
            printCallback();
        }
    }

    /**
     * The player closes the page that the last command opened, and the game is on top again.
     */
    private static void closePage(final StoreTestSupport.Driver android) {
        // The page may appear later than the call returns, so this waits for its close button to
        // exist before clicking.
        android.runUntil(() -> android.top().findViewById(R.id.btn_close) != null);
        android.top().findViewById(R.id.btn_close).performClick();
        // Returns only once the game activity is back on top.
        android.runUntil(() -> android.top() instanceof UnityPlayerActivity);
    }

    /**
     * rest must be empty or start with a comma. For example, call("IS_INITIALIZED", "") sends
     * {"command":"IS_INITIALIZED"}.
     */
    private static void call(final String command, final String rest) {
        System.out.println(command + " -> "
                + DmmGamesStoreSdkBridge.execute(ENGINE, "{\"command\":\"" + command + "\"" + rest + "}"));
    }

    private void printCallback() {
        // The post-increment consumes one message. Index 0 is the target, 1 the method and 2 the
        // JSON payload.
        final String[] message = UnityPlayer.sentMessages.get(callbacks++);
        System.out.println("callback " + message[0] + "." + message[1] + " <- " + message[2]);
    }
}
