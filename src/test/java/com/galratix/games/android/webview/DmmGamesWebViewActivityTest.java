/*
 * Builds DmmGamesWebViewActivity from an Intent carrying page, mode, id, token, timeout and SDK
 * version extras, then inspects its WebView through ShadowWebView. Tests call the WebViewClient's
 * onPageStarted by hand to set the current page, then send JSON commands through the "dmm"
 * JavaScript interface. A close command sets the result and finishes the activity, and setUserId
 * records one ad event; in these tests both act only when the current page is on PAGE's host. The
 * timeout test moves the main looper clock forward to show or avoid the error page.
 */
package com.galratix.games.android.webview;

import static android.app.Activity.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.testing.StoreTestSupport;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import standin.admeasurement.AdMeasurementSdk;
import standin.server.PlatformStandInServer;

/** The web view screen: page load, close results, setUserId (from the page's own host only) and the timeout page. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesWebViewActivityTest {

    /**
     * Host of this URL differs from OTHER_SITE, which the message tests rely on.
     */
    private static final String PAGE = "https://pay.portal.example/p";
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
     * Most tests pass a timeout of 0; only the slow-page test sets 1000 ms.
     */
    private static Activity open(final String mode, final long timeout) {
        final Intent i = new Intent(RuntimeEnvironment.getApplication(), DmmGamesWebViewActivity.class)
                .putExtra("bundlePageTitle", "Pay").putExtra("bundlePageUrl", PAGE).putExtra("bundleUniqueId", "u")
                .putExtra("bundleDevelopmentMode", mode).putExtra("bundleSecureId", "s")
                .putExtra("bundleSandboxToken", "t").putExtra("bundleTimeoutMillis", timeout)
                .putExtra("bundleSdkVersion", "1.10.0").putExtra("bundleSdkProductName", "Prod");
        // setup() runs create, start and resume, so the page has already been loaded when this
        // returns.
        return Robolectric.buildActivity(DmmGamesWebViewActivity.class, i).setup().get();
    }

    private static ShadowWebView web(final Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view));
    }

    /**
     * Messages posted while this page is current are expected to be ignored.
     */
    private static final String OTHER_SITE = "https://other.example/x";

    /** Posts the message from a page at the given URL, once the view has started showing it. */
    private static Activity post(final Activity a, final String pageUrl, final String json) {
        // onPageStarted must run first so the activity knows which page is current before the
        // message arrives.
        web(a).getWebViewClient().onPageStarted(a.findViewById(R.id.web_view), pageUrl, null);
        ((DmmGamesJavascriptInterface) web(a).getJavascriptInterface("dmm")).postMessage(json);
        return a;
    }

    private static ShadowActivity close(final String rest) {
        // rest holds the JSON fields that follow the close command; every call must finish the
        // activity.
        final Activity a = post(open("RELEASE", 0), PAGE, "{\"command\":\"close\"," + rest + "}");
        assertTrue(a.isFinishing());
        return shadowOf(a);
    }

    @Test
    public void opensThePageWithHeadersAndCookies() {
        final ShadowWebView w = web(open("RELEASE", 0));
        // In RELEASE the page is wrapped in the account login redirect with the page URL
        // percent-encoded.
        assertEquals("https://accounts.portal.example/service/login/redirect?url=https%3A%2F%2Fpay.portal.example%2Fp",
                w.getLastLoadedUrl());
        assertTrue(w.getLastAdditionalHttpHeaders().get("NATIVE_APP_TYPE").startsWith("DMMSDK Prod 1.10.0 "));
        assertEquals("DMM-APP", w.getLastAdditionalHttpHeaders().get("SMARTPHONE_APP"));
        // The unique id and secure id extras are set as INT_SESID and secid cookies on the portal
        // domain.
        assertTrue(CookieManager.getInstance().getCookie("https://portal.example/").contains("INT_SESID=u; secid=s"));

        final Activity sandbox = open("SANDBOX", 0);
        assertEquals("Pay", ((TextView) sandbox.findViewById(R.id.txt_title)).getText());
        // In SANDBOX the page is loaded directly and the sandbox token goes into a cookie.
        assertEquals(PAGE, web(sandbox).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://sandbox.portal.example").contains("sandbox_token=t"));
    }

    @Test
    public void closeSetsTheResult() {
        final Activity a = open("RELEASE", 0);
        // The close button cancels the result.
        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());

        // With response_code "ok", the result is OK and other fields, here v, are copied into the
        // result intent.
        final ShadowActivity ok = close("\"response_code\":\"ok\",\"v\":\"x\"");
        assertEquals(RESULT_OK, ok.getResultCode());
        assertEquals("x", ok.getResultIntent().getStringExtra("v"));
        // "ng" cancels; exit_code 0 gives OK and exit_code 3 cancels.
        assertEquals(RESULT_CANCELED, close("\"response_code\":\"ng\"").getResultCode());
        assertEquals(RESULT_OK, close("\"exit_code\":0").getResultCode());
        assertEquals(RESULT_CANCELED, close("\"exit_code\":3").getResultCode());
        // The same ok close sent from another site leaves the activity running.
        assertFalse(post(open("RELEASE", 0), OTHER_SITE, "{\"command\":\"close\",\"response_code\":\"ok\"}").isFinishing());
    }

    @Test
    public void setUserIdReportsTheSignupOnce() {
        // An SDK instance is created before setUserId, since the signup event is reported through
        // it.
        DmmGamesStoreSdk.createInstance(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                StoreTestSupport.settingsJson("RELEASE", server.getBaseUrl()), DmmGamesSdkSetting.class), "UNITY");
        final String set = "{\"command\":\"setUserId\",\"user_id\":\"u9\"}";
        // Earlier tests may have left events behind, so counts are measured against this baseline.
        final int n = AdMeasurementSdk.getTrackedEvents().size();
        // setUserId from another site records nothing.
        final Activity a = post(open("RELEASE", 0), OTHER_SITE, set);
        assertEquals(n, AdMeasurementSdk.getTrackedEvents().size());
        post(a, PAGE, set);
        assertEquals(n + 1, AdMeasurementSdk.getTrackedEvents().size());
        // The new event prints as kind 3 with user id u9.
        assertEquals("3 u9 null", AdMeasurementSdk.getTrackedEvents().get(n).toString());
        // Sending the same user id again adds no second event.
        post(a, PAGE, set);
        assertEquals(n + 1, AdMeasurementSdk.getTrackedEvents().size());
    }

    @Test
    public void slowPageShowsTheTimeoutPage() {
        final Activity a = open("RELEASE", 1000);
        final WebView view = a.findViewById(R.id.web_view);
        final WebViewClient c = web(a).getWebViewClient();
        // The page starts and 1000 ms pass without it finishing, which is enough for the timeout
        // page to appear with its timeout title.
        c.onPageStarted(view, PAGE, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(VISIBLE, a.findViewById(R.id.web_view_error_page).getVisibility());
        assertEquals(a.getString(R.string.web_view_error_title_timeout),
                ((TextView) a.findViewById(R.id.web_view_error_title)).getText());
        // Reload hides the error page again.
        a.findViewById(R.id.web_view_error_button_reload).performClick();
        assertEquals(GONE, a.findViewById(R.id.web_view_error_page).getVisibility());

        c.onPageStarted(view, PAGE, null);
        // When the page finishes before the 1000 ms run out, the error page stays hidden.
        c.onPageFinished(view, PAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(GONE, a.findViewById(R.id.web_view_error_page).getVisibility());
    }
}
