/*
 * Tests the standalone sign-in activity through its intent helper. run launches the activity with
 * an optional auth code and waits for it to finish, and the result is then read back either as
 * auth data or as an error. The helper's static dmmAuthSDK keeps the signed-in state across runs
 * within a test, so the order of runs matters. Each test signs in first, then queues a failure or
 * a cancel with DMMAuthSDK.failNextWith or cancelNextWith for the next run.
 */
package com.galratix.games.android.auth.standalone;

import static android.app.Activity.RESULT_CANCELED;
import static com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage.*;
import static com.galratix.games.testing.StoreTestSupport.settingsJson;
import static com.galratix.games.testing.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.android.auth.DmmGamesAndroidAuthError;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.testing.StoreTestSupport;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.PlatformStandInServer;

/** The standalone sign-in activity, started and read by its helper, over the stand-in sign-in. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesStoreOptionalAuthActivityTest {

    private final DmmGamesStoreOptionalAuthIntentHelper helper = new DmmGamesStoreOptionalAuthIntentHelper();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private PlatformStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreTestSupport.startServer();
        // The helper is set up from the same settings JSON the bridge's INIT receives, in RELEASE
        // mode with the local server's base URL.
        helper.init(ctx, new Gson().fromJson(settingsJson("RELEASE", server.getBaseUrl()), DmmGamesSdkSetting.class));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Runs the activity to its end; a non-null code comes as the auth code extra. */
    private Activity run(String code) {
        final Intent i = helper.getAuthStartIntent(ctx, null, true).putExtra("dmm_auth_code", code);
        final Activity a = Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, i).setup().get();
        waitFor(a::isFinishing);
        return a;
    }

    private DmmGamesAndroidAuthData data(Activity a) throws Exception {
        return helper.handleActivityResult(a, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private DmmGamesAndroidAuthError error(Activity a) {
        return helper.checkError(a, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    /**
     * Runs without a code and checks the cancel result, its error code, message and retry flag. It
     * also checks whether the session is still signed in afterwards.
     */
    private void assertError(String code, int message, boolean retry, boolean signedIn) {
        final Activity a = run(null);
        assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());
        final DmmGamesAndroidAuthError e = error(a);
        assertEquals(code, e.getErrorCode());
        assertEquals(a.getString(message), e.getErrorMessage());
        assertEquals(retry, e.isRetry());
        assertEquals(signedIn, DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.isAuthorized());
    }

    @Test
    public void authCodeSignsInSignedInSkipsLoginAndLogoutSignsOut() throws Exception {
        final DmmGamesAndroidAuthData d = data(run("code"));
        assertEquals("unique-client", d.getUniqueId());
        assertEquals("secure-client", d.getSecureId());
        assertEquals("openid-client", d.getOpenId());
        assertEquals("access-client-1", d.getAccessToken());
        assertEquals("standalone", d.getAuthType());
        assertNull(d.getSandboxToken());
        // A second run with no code still yields the same token, because the session from the
        // first run is reused.
        assertEquals("access-client-1", data(run(null)).getAccessToken());

        helper.logout();
        assertFalse(DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.isAuthorized());
    }

    @Test
    public void errorsEndAsTheirWrappersSay() throws Exception {
        data(run("code"));
        // A network-level error keeps the session and allows a retry. A 400 with E100001 keeps the
        // session but forbids a retry, and a plain 500 ends the session.
        DMMAuthSDK.failNextWith(new HttpError(10000));
        assertError("AUTH_NETWORK_ERROR", R.string.error_network, true, true);
        DMMAuthSDK.failNextWith(new HttpError.ServerError(400, E100001));
        assertError("E100001", R.string.error_auth_client, false, true);
        DMMAuthSDK.failNextWith(new HttpError(500));
        assertError("AUTH_EXCEPTION", R.string.error_login_failed, true, false);

        // Signs in again, since the plain 500 above left the session signed out.
        data(run("code"));
        DMMAuthSDK.failNextWith(new HttpError.ServerError(500, E500000));
        assertError("E500000", R.string.error_login_failed, true, false);
        DMMAuthSDK.cancelNextWith(TokenEventCancelReason.USER_CANCELED);
        assertError("USER_CANCELED", R.string.error_login_canceled, true, false);

        // A not-authorized session cancel ends with no result intent, so checkError returns null
        // and the caller sees a plain cancel.
        DMMAuthSDK.cancelNextWith(SessionEventCancelReason.NOT_AUTHORIZED);
        final Activity a = run(null);
        assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
        assertNull(error(a));
    }

    @Test
    public void expiredTokenRefreshesAndTokenInPeriodGoesOn() throws Exception {
        data(run("code"));
        // A 401 with E210013 makes the run refresh the token, so the next token, access-client-2,
        // comes back instead of an error.
        DMMAuthSDK.failNextWith(new HttpError.ServerError(401, E210013));
        assertEquals("access-client-2", data(run(null)).getAccessToken());
        // When the token is still in its period, the run keeps access-client-2 even though an auth
        // code was passed.
        DMMAuthSDK.cancelNextWith(TokenEventCancelReason.TOKEN_IS_IN_PERIOD);
        assertEquals("access-client-2", data(run("code")).getAccessToken());
    }
}
