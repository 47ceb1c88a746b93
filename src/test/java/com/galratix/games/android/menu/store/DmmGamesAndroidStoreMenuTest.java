/*
 * Checks DmmGamesAndroidStoreMenu.openMenuItem for each Kind. menu() builds a menu from a
 * Gson-parsed ConfigGet.Entry and DmmGamesSdkSetting, and open() reads the Intent that Robolectric
 * recorded on the activity. Store kinds, browser pages and the update item resolve to ACTION_VIEW
 * URLs that change with site, environment and development mode. Point charge and inquiry start
 * DmmGamesWebViewActivity with the title and path from the config. When the portal app has no URL
 * for a term or community page, a toast is shown and no intent is started.
 */
package com.galratix.games.android.menu.store;

import static com.galratix.games.android.menu.DmmGamesAndroidMenu.Kind.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

import android.app.Activity;
import android.content.Intent;

import com.galratix.games.android.menu.DmmGamesAndroidMenu.Kind;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.testing.StoreTestSupport;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import standin.server.PlatformStandInServer;

/** Each menu kind opens the store page, web view or browser page its code names. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesAndroidStoreMenuTest {

    /**
     * Expected store root for the ADULT site; the store page paths are appended to it.
     */
    private static final String STORE = "https://store.games.adult-portal.example/";
    /**
     * Portal app JSON with relative term and community paths; the toast test passes "{}" to drop
     * both.
     */
    private static final String PORTAL = "{\"rule\":\"/rule\",\"community\":\"/c\"}";

    private PlatformStandInServer server;
    /**
     * JUnit creates a fresh test instance for each method, so every test gets its own activity and
     * an empty list of started intents.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Before
    public void setUp() throws Exception {
        server = StoreTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The JSON is built by concatenation, so arguments must not contain quotes; portalApp is
     * inserted as raw JSON rather than as a string.
     */
    private static DmmGamesAndroidStoreMenu menu(String site, String env, String mode, String portalApp) {
        final DmmGamesAndroidStoreMenu menu = new DmmGamesAndroidStoreMenu();
        menu.setConfigGet(new Gson().fromJson("{\"site\":\"" + site + "\",\"titles\":{\"point\":\"P\",\"inquiry\":\"I\"},"
                + "\"webView\":{\"point\":\"/p\",\"inquiry\":\"/i\"},\"portalApp\":" + portalApp + "}", ConfigGet.Entry.class));
        menu.setSetting(new Gson().fromJson("{\"appId\":7,\"developmentMode\":\"" + mode + "\",\"environment\":\"" + env + "\"}",
                DmmGamesSdkSetting.class));
        return menu;
    }

    private Intent open(DmmGamesAndroidStoreMenu menu, Kind kind) {
        menu.openMenuItem(activity, kind);
        // getNextStartedActivity takes the oldest recorded intent off the list, or returns null
        // when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String page(DmmGamesAndroidStoreMenu menu, Kind kind) {
        final Intent intent = open(menu, kind);
        // Every browser-style kind must use ACTION_VIEW; only the URL is returned for comparison.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void storeKindsOpenTheStorePagesOfTheSite() {
        final DmmGamesAndroidStoreMenu adult = menu("ADULT", "STAGING", "RELEASE", PORTAL);
        assertEquals(STORE, page(adult, DMM_GAMES_STORE));
        assertEquals(STORE + "mygame", page(adult, MY_GAME));
        assertEquals(STORE + "announcement", page(adult, ANNOUNCEMENT));
    }

    @Test
    public void webViewKindsOpenTheConfigsPages() {
        final DmmGamesAndroidStoreMenu menu = menu("GENERAL", "STAGING", "RELEASE", PORTAL);
        for (Kind kind : new Kind[] {POINT_CHARGE, INQUIRY}) {
            final Intent intent = open(menu, kind);
            // Class name, title and URL are joined into one string so a single assertion checks
            // all three; for INQUIRY the expected tail is " I /i".
            assertEquals(DmmGamesWebViewActivity.class.getName() + (kind == INQUIRY ? " I /i" : " P /p"), intent.getComponent()
                    .getClassName() + " " + intent.getStringExtra("bundlePageTitle") + " " + intent.getStringExtra("bundlePageUrl"));
        }
    }

    @Test
    public void browserPagesByConfigSiteAndEnvironment() {
        final DmmGamesAndroidStoreMenu adult = menu("ADULT", "STAGING", "RELEASE", PORTAL);
        final DmmGamesAndroidStoreMenu general = menu("GENERAL", "PRODUCTION", "RELEASE", PORTAL);
        assertEquals("/rule", page(adult, TERM));
        assertEquals("/c", page(adult, COMMUNITY));
        // Site and environment both change the account host: ADULT on STAGING gives the
        // stg-accounts adult host, while GENERAL on PRODUCTION, on the next line, gives
        // accounts.portal.example.
        assertEquals("https://stg-accounts.adult-portal.example/settings", page(adult, DMM_ACCOUNT_PAGE));
        assertEquals("https://accounts.portal.example/settings", page(general, DMM_ACCOUNT_PAGE));
        assertEquals("https://subscription.stg.games.adult-portal.example", page(adult, SUBSCRIPTION_CONTRACT_PAGE));
        assertEquals("https://subscription.games.portal.example", page(general, SUBSCRIPTION_CONTRACT_PAGE));
        assertEquals("https://stg.games.adult-portal.example/gamesrank", page(adult, GAMES_RANK_PAGE));
        assertEquals("https://games.portal.example/gamesrank", page(general, GAMES_RANK_PAGE));
    }

    @Test
    public void termAndCommunityWithoutUrlShowAToast() {
        final DmmGamesAndroidStoreMenu menu = menu("GENERAL", "STAGING", "RELEASE", "{}");
        // null means no activity was started for this kind.
        assertNull(open(menu, TERM));
        assertNull(open(menu, COMMUNITY));
        // One toast per kind makes two in total; the latest one is checked against the community
        // text.
        assertEquals(2, shownToastCount());
        assertEquals(activity.getString(R.string.dmm_games_no_community_this_game), getTextOfLatestToast());
    }

    @Test
    public void updateOpensStoreTopInSandboxElseGamePage() {
        // In SANDBOX mode the update item opens the store top page and shows a notice toast.
        assertEquals("https://store.games.portal.example/", page(menu("GENERAL", "STAGING", "SANDBOX", PORTAL), APPLICATION_UPDATE));
        assertEquals(activity.getString(R.string.dmm_games_open_update_sandbox_notice), getTextOfLatestToast());
        final Intent detail = open(menu("ADULT", "STAGING", "RELEASE", PORTAL), APPLICATION_UPDATE);
        // Outside sandbox the detail path ends with the appId, 7, from the setting.
        assertEquals(STORE + "detail/7", detail.getDataString());
        // The flags must equal NEW_TASK exactly, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, detail.getFlags());
    }
}
