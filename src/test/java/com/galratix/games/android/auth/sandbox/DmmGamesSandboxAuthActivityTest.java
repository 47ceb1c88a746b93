/*
 * Drives the sandbox login activity under Robolectric against a local test server. Each test
 * starts the server, points the current endpoint at it, launches the activity through the helper's
 * start intent, and closes the server afterwards. The login helper fills the form, clicks the
 * button and waits until the activity finishes or shows a message. A second launch then reads back
 * which fields were kept in preferences.
 */
package com.galratix.games.android.auth.sandbox;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.galratix.games.testing.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.http.DmmGamesEndpoint;
import com.galratix.games.sdk.setting.Environment;
import com.galratix.games.testing.StoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.PlatformStandInServer;

/** The sandbox login screen, started by its helper, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesSandboxAuthActivityTest {

    private final DmmGamesSandboxAuthIntentHelper helper = new DmmGamesSandboxAuthIntentHelper();
    private PlatformStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreTestSupport.startServer();
        // Staging with the local server's base URL, so the activity's login request reaches that
        // server.
        DmmGamesEndpoint.setCurrent(new DmmGamesEndpoint(Environment.STAGING, server.getBaseUrl()));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * setup() takes the activity through create, start and resume, so its fields are already
     * filled from saved preferences when this returns.
     */
    private Activity launch() {
        return Robolectric.buildActivity(DmmGamesSandboxAuthActivity.class,
                helper.getAuthStartIntent(RuntimeEnvironment.getApplication(), null, true)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Activity login(String password, boolean save) {
        final Activity a = launch();
        ((TextView) a.findViewById(R.id.loginId)).setText("1001");
        ((TextView) a.findViewById(R.id.loginPassword)).setText(password);
        ((CheckBox) a.findViewById(R.id.loginChkSaveId)).setChecked(save);
        a.findViewById(R.id.loginButton).performClick();
        // Success finishes the activity and failure writes to the announce view, so waiting on
        // either one ends the wait in both cases.
        waitFor(() -> a.isFinishing() || !text(a, R.id.loginAnnounce).isEmpty());
        return a;
    }

    /**
     * Checks the fields a fresh launch starts with, which is how the tests see what a previous
     * login saved.
     */
    private void assertFields(String id, String password, boolean save) {
        final Activity a = launch();
        assertEquals(id, text(a, R.id.loginId));
        assertEquals(password, text(a, R.id.loginPassword));
        assertEquals(save, ((CheckBox) a.findViewById(R.id.loginChkSaveId)).isChecked());
    }

    @Test
    public void loginReturnsAuthDataAndSaveIdKeepsTheFields() throws Exception {
        final Activity a = login("pass", true);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        // The values expected here are what the local server returns for login ID 1001.
        final DmmGamesAndroidAuthData d = helper.handleActivityResult(a, RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals("member-1", d.getUniqueId());
        assertEquals("member-1", d.getOpenId());
        assertEquals("secure-member-1", d.getSecureId());
        assertEquals("sandbox", d.getAuthType());
        assertEquals("sandbox-token-member-1", d.getSandboxToken());
        assertFields("1001", "pass", true);

        // Logging in again without the save box clears the saved ID and password. The stored
        // password becomes an empty string rather than being removed.
        final Activity b = login("pass", false);
        assertTrue(b.isFinishing());
        assertFields("", "", false);
        assertEquals("", b.getSharedPreferences("sandbox_login", 0).getString("Saved_Password", null));
    }

    @Test
    public void failedLoginStaysAndShowsWhy() {
        final Activity a = login("wrong", true);
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.sandbox_login_error), text(a, R.id.loginAnnounce));
        // A failed login saves nothing even with the box checked, so a fresh launch shows empty
        // fields.
        assertFields("", "", false);

        final Activity noId = launch();
        // There is no wait here, so with empty fields the error must already show when the click
        // returns.
        noId.findViewById(R.id.loginButton).performClick();
        assertFalse(noId.isFinishing());
        assertEquals(noId.getString(R.string.sandbox_login_error), text(noId, R.id.loginAnnounce));

        // With the server closed the request fails, and the message switches from the login error
        // to the network error.
        server.close();
        final Activity b = login("pass", true);
        assertFalse(b.isFinishing());
        assertEquals(b.getString(R.string.error_network_message), text(b, R.id.loginAnnounce));
    }

    @Test
    public void closeAndBackCancel() {
        final Activity a = launch();
        a.findViewById(R.id.closebutton).performClick();
        final Activity b = launch();
        b.onBackPressed();
        for (Activity x : new Activity[] {a, b}) {
            assertTrue(x.isFinishing());
            assertEquals(RESULT_CANCELED, shadowOf(x).getResultCode());
        }
    }
}
