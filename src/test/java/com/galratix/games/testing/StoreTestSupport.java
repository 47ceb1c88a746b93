package com.galratix.games.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import standin.admeasurement.AdMeasurementSdk;
import standin.server.PlatformStandInServer;

/**
 * Test support: a stand-in server that knows the test app and users, settings JSON pointing at it,
 * and a driver that plays Android's part for a chain of activities.
 */
public final class StoreTestSupport {

    /** Client id of every test's settings: the stand-in sign-in derives its account from it. */
    public static final String CLIENT_ID = "client";
    public static final int SANDBOX_ID = 1001;
    public static final String SANDBOX_PASSWORD = "pass";

    private StoreTestSupport() {
    }

    /**
     * Forgets the SDK singleton and what the stand-ins recorded, then starts a server that knows app
     * 1 (key "key"), the stand-in sign-in's account as user "user-1" and sandbox user 1001.
     */
    public static PlatformStandInServer startServer() throws Exception {
        final Field instance = DmmGamesStoreSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UnityPlayer.sentMessages.clear();
        AdMeasurementSdk.clear();

        final PlatformStandInServer server = new PlatformStandInServer().start(0);
        server.addApp(1, "key", "secret", false);
        server.addUser("unique-" + CLIENT_ID, "user-1", "openid-" + CLIENT_ID, "access-" + CLIENT_ID + "-1");
        server.addSandboxUser(SANDBOX_ID, SANDBOX_PASSWORD, "member-1", "user-2");
        return server;
    }

    /** The INIT command's settings: app 1 in the given mode, with event ids, at the given server. */
    public static String settingsJson(final String developmentMode, final String apiBaseUrl) {
        return "{\"appId\":1,\"consumerKey\":\"key\",\"consumerSecret\":\"secret\",\"developmentMode\":\""
                + developmentMode + "\",\"environment\":\"STAGING\",\"clientId\":\"" + CLIENT_ID
                + "\",\"sdkVersion\":\"1.10.0\",\"apiBaseUrl\":\"" + apiBaseUrl + "\",\"firstBootEventIds\":[1],"
                + "\"bootEventIds\":[2],\"signupEventIds\":[3],\"spendEventIds\":[4],\"loginEventIds\":[5],"
                + "\"comebackEventIds\":[6]}";
    }

    /** Runs queued main-thread work until the condition holds; background threads feed the queue. */
    public static void waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Plays Android's part for a chain of activities: starts what the top one starts within the
     * app, and hands a finished one's result to the activity that started it for a result.
     */
    public static final class Driver {
        private final Deque<Activity> activities = new ArrayDeque<>();
        private final Deque<ShadowActivity.IntentForResult> startedBy = new ArrayDeque<>();

        public Driver(final Activity root) {
            activities.push(root);
        }

        public Activity top() {
            return activities.peek();
        }

        /** Drives the chain until the condition holds. */
        public void runUntil(final BooleanSupplier condition) {
            waitFor(() -> {
                step();
                return condition.getAsBoolean();
            });
        }

        private void step() {
            final Activity top = activities.peek();
            final ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                activities.push(Robolectric.buildActivity(activityClass(next.intent), next.intent).setup().get());
                startedBy.push(next);
            } else if (top.isFinishing() && !startedBy.isEmpty()) {
                activities.pop();
                final ShadowActivity.IntentForResult request = startedBy.pop();
                if (request.requestCode >= 0) {
                    shadowOf(activities.peek()).receiveResult(request.intent,
                            shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(final Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
