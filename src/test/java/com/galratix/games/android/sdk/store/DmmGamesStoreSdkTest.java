/*
 * Tests the two ways to create DmmGamesStoreSdk: from manifest meta-data plus an app id, which
 * here runs the sandbox login, and from a Gson-parsed RELEASE setting. Both are followed by
 * launching DmmGamesStoreSdkMainActivity for result from Host. The Driver pumps the looper until
 * Host.onActivityResult stores a code, and tests read the outcome from host.code and host.data.
 * Tests also check the profile web view the chain opens, the events AdMeasurementSdk records, and
 * the usage lines the server receives.
 */
package com.galratix.games.android.sdk.store;

import static android.app.Activity.*;
import static com.galratix.games.testing.StoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthActivity;
import com.galratix.games.android.auth.sandbox.R;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeException;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import standin.admeasurement.AdMeasurementSdk;
import standin.server.PlatformStandInServer;

/** The store SDK's two starts and its main activity's init chain, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesStoreSdkTest {

    /**
     * Keeps the last activity result; a null code means no result has arrived yet.
     */
    public static class Host extends Activity {
        Integer code;
        Intent data;

        @Override
        protected void onActivityResult(int request, int result, Intent d) {
            code = result;
            data = d;
        }
    }

    private PlatformStandInServer server;
    private Host host;
    private Driver driver;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        host = Robolectric.setupActivity(Host.class);
        driver = new Driver(host);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void initRelease() {
        DmmGamesStoreSdk.createInstance(host,
                new Gson().fromJson(settingsJson("RELEASE", server.getBaseUrl()), DmmGamesSdkSetting.class), "UNITY");
    }

    private void launch() {
        // Clearing the code makes runToResult wait for this launch's result rather than one left
        // over from an earlier launch.
        host.code = null;
        // The "old" disbanded user id shows up later as the "6 old null" tracked event.
        host.startActivityForResult(new Intent(host, DmmGamesStoreSdkMainActivity.class).putExtra("disbandedUserId", "old"), 7);
    }

    private void runToResult() {
        driver.runUntil(() -> host.code != null);
    }

    private Intent errorAfterDialog() {
        // Waits until a dialog exists and is showing; clicking its positive button lets the chain
        // end with RESULT_CANCELED.
        driver.runUntil(() -> getLatestAlertDialog() != null && getLatestAlertDialog().isShowing());
        getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runToResult();
        assertEquals(RESULT_CANCELED, (int) host.code);
        return host.data;
    }

    private Activity profilePage() {
        // The profile page URL is expected to carry app id 1 and the title "Profile".
        driver.runUntil(() -> driver.top() instanceof DmmGamesWebViewActivity);
        final Intent intent = driver.top().getIntent();
        assertEquals("https://games.portal.example/app/1/profile Profile",
                intent.getStringExtra("bundlePageUrl") + " " + intent.getStringExtra("bundlePageTitle"));
        return driver.top();
    }

    @Test
    public void nativeStartRunsTheSandboxChain() throws Exception {
        // The meta-data bundle of the host package is mutated in place, so the later
        // createInstance(host, 1) calls read these changes.
        final Bundle meta = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData;
        meta.remove("store.sdk.consumerKey");
        // With no consumer key in the meta-data, createInstance throws.
        assertThrows(DmmGamesStoreSdkInitializeException.class, () -> DmmGamesStoreSdk.createInstance(host, 1));
        meta.putString("store.sdk.consumerKey", "example-consumer-key");
        meta.putString("store.sdk.apiBaseUrl", server.getBaseUrl());
        // Each of the four event kinds gets the event id list "1".
        for (String kind : new String[] {"firstBoot", "boot", "signup", "spend"}) {
            meta.putString("store.sdk." + kind + "EventIds", "1");
        }
        // Registers app 1 on the server with the same consumer key as the meta-data.
        server.addApp(1, "example-consumer-key", "example-consumer-secret", false);
        DmmGamesStoreSdk.createInstance(host, 1);
        launch();
        // The native start opens the sandbox login screen, which is filled in and submitted below.
        driver.runUntil(() -> driver.top() instanceof DmmGamesSandboxAuthActivity);
        final Activity login = driver.top();
        ((EditText) login.findViewById(R.id.loginId)).setText("" + SANDBOX_ID);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(SANDBOX_PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        runToResult();

        assertEquals(RESULT_OK, (int) host.code);
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        // The three identifiers are joined so one assertion checks them all.
        assertEquals("member-1 secure-member-1 user-2", sdk.getOpenId() + " " + sdk.getAccessToken() + " " + sdk.getGamesId());
        sdk.sendSpendEvent(100);
        // After this sandbox chain and a spend event, AdMeasurementSdk has recorded no events.
        assertEquals(0, AdMeasurementSdk.getTrackedEvents().size());
    }

    @Test
    public void unknownUserRegistersOrEndsWithProfileRegisterCancel() throws Exception {
        // Replaces the prepared server with a new one on a free port that holds only app 1, so the
        // chain finds no user and opens the profile page.
        server.close();
        server = new PlatformStandInServer().start(0);
        server.addApp(1, "key", "secret", false);
        initRelease();
        launch();
        // Closing the profile page without a result leads to a dialog and error code 3.
        profilePage().finish();
        assertEquals(3, errorAfterDialog().getIntExtra("errorCode", 0));

        launch();
        final Activity page = profilePage();
        // The user is added before the page returns RESULT_OK, so the chain's next step finds it
        // and init succeeds.
        server.addUser("unique-client", "user-1", "openid-client", "access-client-1");
        page.setResult(RESULT_OK);
        page.finish();
        runToResult();
        assertEquals(RESULT_OK, (int) host.code);
    }

    @Test
    public void releaseInitReportsAdAndUsageEvents() {
        initRelease();
        launch();
        runToResult();
        // Each tracked event prints as three space-separated fields, and the four events must be
        // recorded in this order.
        assertEquals("[1 null null, 2 null null, 6 old null, 5 user-1 null]", AdMeasurementSdk.getTrackedEvents().toString());
        // waitFor repeats the check until a usage line for app 1 from the UNITY SDK reports
        // LOGIN_START.
        waitFor(() -> server.getUsageLines().stream().anyMatch(
                line -> line.startsWith("{\"appId\":1,\"sdkType\":\"UNITY\"") && line.contains("\"kind\":\"LOGIN_START\"")));
    }
}
