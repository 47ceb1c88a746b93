/*
 * Runs the store SDK's RELEASE init chain under Robolectric against a local PlatformStandInServer
 * and checks three ways it can end: a maintenance dialog, a config fetch that cannot connect, and
 * a terms re-agreement dialog. Each test configures the server first. init() then launches
 * DmmGamesStoreSdkMainActivity from a UnityPlayerActivity host and pumps the Driver until the
 * first dialog appears. The test clicks a button in that dialog, and end() waits for the main
 * activity to finish and reads back its result.
 */
package com.galratix.games.android.maintenance;

import static com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_HTTP_STATUS;
import static com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode.MAINTENANCE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.testing.StoreTestSupport;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.List;

import standin.server.PlatformStandInServer;

/** The maintenance and terms re-agreement steps of the RELEASE init chain. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesMaintenanceTest {

    /**
     * A new server is started for each test and closed after it, so state set on it never carries
     * into another test.
     */
    private PlatformStandInServer server;
    /**
     * driver and main are filled in by init() and read by end(), so end() only works after init().
     */
    private StoreTestSupport.Driver driver;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = StoreTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Starts the main activity at the given server and runs the chain until a dialog shows. */
    private Dialog init(String baseUrl) {
        final Activity host = Robolectric.setupActivity(UnityPlayerActivity.class);
        // The settings JSON is parsed with Gson, and "UNITY" is passed as the SDK type string.
        DmmGamesStoreSdk.createInstance(host, new Gson().fromJson(StoreTestSupport.settingsJson("RELEASE", baseUrl), DmmGamesSdkSetting.class), "UNITY");
        // Started for result with request code 1, so the main activity's result code and intent
        // can be read from its shadow.
        host.startActivityForResult(new Intent(host, DmmGamesStoreSdkMainActivity.class), 1);
        driver = new StoreTestSupport.Driver(host);
        // A non-null latest dialog means the chain has stopped to wait for the user.
        driver.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The top activity once the dialog shows is taken as the main activity whose result end()
        // checks.
        main = driver.top();
        return ShadowDialog.getLatestDialog();
    }

    private int end(int resultCode) {
        driver.runUntil(main::isFinishing);
        assertEquals(resultCode, shadowOf(main).getResultCode());
        // A RESULT_OK run returns 0 without reading the intent; otherwise the errorCode extra is
        // returned, or -1 if it is missing.
        return resultCode == Activity.RESULT_OK ? 0 : shadowOf(main).getResultIntent().getIntExtra("errorCode", -1);
    }

    private static String text(Dialog dialog, int id) {
        // A missing view id makes findViewById return null, and the test then fails with a
        // NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void maintenanceDialogEndsInit() {
        server.setMaintenance("Down", "Back soon");
        final Dialog dialog = init(server.getBaseUrl());
        assertEquals("Down", text(dialog, R.id.maintenance_title));
        assertEquals("Back soon", text(dialog, R.id.maintenance_message));
        dialog.findViewById(R.id.maintenance_button).performClick();
        // A null config shows the chain stopped at maintenance, before any config was stored.
        assertEquals(MAINTENANCE.errorCode, end(Activity.RESULT_CANCELED));
        assertNull(DmmGamesStoreSdk.getInstance().getConfig());
    }

    @Test
    public void unreachableServerGoesOnToConfigError() throws Exception {
        // Binding to port 0 lets the OS pick a free port; closing it at once leaves a port with
        // nothing listening, so the connection is refused.
        final ServerSocket closed = new ServerSocket(0);
        closed.close();
        ((AlertDialog) init("http://127.0.0.1:" + closed.getLocalPort())).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(CONFIG_GET_HTTP_STATUS.errorCode, end(Activity.RESULT_CANCELED));
        // httpStatus is 0 because no HTTP response ever arrived.
        assertEquals(0, shadowOf(main).getResultIntent().getIntExtra("httpStatus", -1));
    }

    @Test
    public void agreeingToTermsPostsItAndInitEnds() {
        server.setTermsReAgreementRequired(true);
        final Dialog dialog = init(server.getBaseUrl());
        assertEquals("Terms of use updated", shadowOf(dialog).getTitle().toString());
        assertEquals("The terms of use of the general site have changed. Please agree to them to continue.", text(dialog, android.R.id.message));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        end(Activity.RESULT_OK);
        // Exactly one agreement is recorded, naming the client and the general site.
        assertEquals(List.of("openid-client general"), server.getAgreements());
    }
}
