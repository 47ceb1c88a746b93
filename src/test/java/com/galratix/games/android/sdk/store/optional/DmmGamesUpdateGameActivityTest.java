/*
 * Opens DmmGamesUpdateGameActivity under four conditions within one test: with no SDK instance,
 * with a SANDBOX or a RELEASE instance, and after a store package is installed. open() can restart
 * the server and create the SDK in the given mode before setting up the activity. The text shown
 * in the dialog or content view, whether an intent starts, and whether the activity finishes show
 * which branch was taken.
 */
package com.galratix.games.android.sdk.store.optional;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.optional.internal.R;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.testing.StoreTestSupport;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.PlatformStandInServer;

/** The update screen without the SDK, in sandbox, with and without the store. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesUpdateGameActivityTest {

    private PlatformStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * A null mode leaves the SDK state as earlier calls left it. The first call has no instance;
     * the last call reuses the RELEASE instance.
     */
    private Activity open(final String mode) throws Exception {
        if (mode != null) {
            // Restarting the server gives each new SDK instance a fresh server URL.
            server.close();
            server = StoreTestSupport.startServer();
            DmmGamesStoreSdk.createInstance(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                    StoreTestSupport.settingsJson(mode, server.getBaseUrl()), DmmGamesSdkSetting.class), "UNITY");
        }
        return Robolectric.setupActivity(DmmGamesUpdateGameActivity.class);
    }

    @Test
    public void showsErrorSandboxStoreOrUpdatePage() throws Exception {
        final Activity none = open(null);
        final AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(none.getString(R.string.error_optional_sdk_not_initialized), shadowOf(d).getMessage().toString());
        assertFalse(none.isFinishing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the work queued by the click runs before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());

        assertEquals(none.getString(R.string.update_sandbox_message),
                ((TextView) shadowOf(open("SANDBOX")).getContentView()).getText());
        final Activity update = open("RELEASE");
        assertEquals(none.getString(R.string.update_message), ((TextView) shadowOf(update).getContentView()).getText());
        // Without the store app installed, the RELEASE screen shows its message and starts
        // nothing.
        assertNull(shadowOf(update).getNextStartedActivity());

        // Once a package with this name is installed, the screen opens the store detail page for
        // app 1 and then finishes.
        final PackageInfo store = new PackageInfo();
        store.packageName = "com.galratix.app.store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        final Activity opened = open(null);
        assertEquals("https://store.games.portal.example/detail/1",
                shadowOf(opened).getNextStartedActivity().getDataString());
        assertTrue(opened.isFinishing());
    }
}
