/*
 * Routes each menu kind to a screen: store pages go through intents from the store utility, portal
 * links open in an external browser, and point charge and inquiry open in the in-app web view
 * activity. Callers inject site config, SDK settings and auth data through the setters before
 * calling openMenuItem, because the open methods read those fields without checks. Every launch
 * intent except the non-sandbox update path passes through setFlagIfContextInstance, and each call
 * logs a menu usage event before dispatch.
 */
package com.galratix.games.android.menu.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.android.menu.internal.DmmGamesAndroidInternalMenu;
import com.galratix.games.android.util.concurrent.ThreadUtil;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.android.util.view.DmmGamesSystemUiHelper;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.log.usage.EventKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;

public class DmmGamesAndroidStoreMenu implements DmmGamesAndroidInternalMenu {

    /**
     * The account, subscription and rank pages each have four URLs, chosen by site (adult or
     * general) and by environment (production or staging); see openDmmAccountPage.
     */
    private static final String DMM_ACCOUNT_PAGE_URL_ADULT = "https://accounts.adult-portal.example/settings";
    private static final String DMM_ACCOUNT_PAGE_STG_URL_ADULT = "https://stg-accounts.adult-portal.example/settings";
    private static final String DMM_ACCOUNT_PAGE_URL_GENERAL = "https://accounts.portal.example/settings";
    private static final String DMM_ACCOUNT_PAGE_STG_URL_GENERAL = "https://stg-accounts.portal.example/settings";

    private static final String DMM_GAMES_SUBSCRIPTION_PAGE_URL_ADULT = "https://subscription.games.adult-portal.example";
    private static final String DMM_GAMES_SUBSCRIPTION_PAGE_STG_URL_ADULT = "https://subscription.stg.games.adult-portal.example";
    private static final String DMM_GAMES_SUBSCRIPTION_PAGE_URL_GENERAL = "https://subscription.games.portal.example";
    private static final String DMM_GAMES_SUBSCRIPTION_PAGE_STG_URL_GENERAL = "https://subscription.stg.games.portal.example";

    private static final String DMM_GAMES_RANK_PAGE_URL_ADULT = "https://games.adult-portal.example/gamesrank";
    private static final String DMM_GAMES_RANK_PAGE_STG_URL_ADULT = "https://stg.games.adult-portal.example/gamesrank";
    private static final String DMM_GAMES_RANK_PAGE_URL_GENERAL = "https://games.portal.example/gamesrank";
    private static final String DMM_GAMES_RANK_PAGE_STG_URL_GENERAL = "https://stg.games.portal.example/gamesrank";

    /**
     * Auth values stored by setAuthData; within this class only openWebView reads them, and it
     * forwards them as intent extras.
     */
    private String uniqueId;
    private String secureId;
    private String sandboxToken;
    private DmmGamesSdkSetting setting;
    private String sdkVersion;
    /**
     * Site config: its site flag picks the adult or general store intents and URLs, and it
     * supplies the portal links, web view URLs and titles.
     */
    private ConfigGet.Entry configGet;

    /**
     * These getters expose the injected state to subclasses, which may also override the protected
     * openBrowser and openUpdateView.
     */
    protected ConfigGet.Entry getConfigGet() {
        return configGet;
    }

    protected String getUniqueId() {
        return uniqueId;
    }

    protected String getSecureId() {
        return secureId;
    }

    protected String getSandboxToken() {
        return sandboxToken;
    }

    protected DmmGamesSdkSetting getSetting() {
        return setting;
    }

    @Override
    public void setAuthData(String uniqueId, String secureId, String sandboxToken) {
        this.uniqueId = uniqueId;
        this.secureId = secureId;
        this.sandboxToken = sandboxToken;
    }

    @Override
    public void setConfigGet(ConfigGet.Entry configGet) {
        this.configGet = configGet;
    }

    @Override
    public void setSetting(DmmGamesSdkSetting setting) {
        this.setting = setting;
    }

    @Override
    public void openMenuItem(Context context, DmmGamesAndroidMenu.Kind kind) {
        // A null context ends the call before anything else, so no usage event is logged for it.
        if(context == null) {
            return;
        }
        // The event is logged before dispatch, so it is recorded even if the chosen open method
        // then throws; the value is the enum name, such as "MY_GAME".
        UsageLogSender.sendEvent(EventKind.MENU, kind.name());
        switch (kind) {
            case DMM_GAMES_STORE:
                openDmmGamesStore(context);
                break;
            case POINT_CHARGE:
                openPointCharge(context);
                break;
            case MY_GAME:
                openMyGame(context);
                break;
            case COMMUNITY:
                openCommunity(context);
                break;
            case TERM:
                openTerms(context);
                break;
            case INQUIRY:
                openInquiry(context);
                break;
            case ANNOUNCEMENT:
                openAnnouncement(context);
                break;
            case DMM_ACCOUNT_PAGE:
                openDmmAccountPage(context);
                break;
            case APPLICATION_UPDATE:
                openUpdateView(context);
                break;
            case SUBSCRIPTION_CONTRACT_PAGE:
                openSubscriptionContractPage(context);
                break;
            case GAMES_RANK_PAGE:
                openGamesRankPage(context);
                break;
        }
    }

    /**
     * Returns null for a null intent; otherwise it may add the new-task flag and hands the intent
     * to the system UI helper, whose returned intent is what callers start.
     */
    private Intent setFlagIfContextInstance(Context context, Intent intent) {
        if(intent == null) {
            return null;
        }
        // Starting an activity from outside an Activity requires a new task
        if (!(context instanceof Activity)) {
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return DmmGamesSystemUiHelper.prepareActivityIntent(context, intent);
    }

    private void openDmmGamesStore(Context context) {
        // The boolean argument is true only for the adult site and selects the adult variant of
        // the store top intent.
        context.startActivity(setFlagIfContextInstance(context, DmmGamesAndroidStoreUtil.getGamesStoreTopIntent(context, configGet.getSite() == ConfigGet.Site.ADULT)));
    }

    private void openPointCharge(Context context) {
        // Both the title and the URL come from config, so point charge opens in the in-app web
        // view rather than in a browser.
        openWebView(context, configGet.getTitles().getPoint(), configGet.getWebView().getPoint());
    }

    private void openMyGame(Context context) {
        context.startActivity(setFlagIfContextInstance(context, DmmGamesAndroidStoreUtil.getGamesStoreMyGameIntent(context, configGet.getSite() == ConfigGet.Site.ADULT)));
    }

    private void openAnnouncement(Context context) {
        context.startActivity(setFlagIfContextInstance(context, DmmGamesAndroidStoreUtil.getGamesStoreAnnouncementIntent(context, configGet.getSite() == ConfigGet.Site.ADULT)));
    }

    private void openTerms(Context context) {
        // Terms and community open portal links from config in an external browser; a null link
        // leads to the toast in openBrowser instead.
        openBrowser(context,configGet.getPortalApp().getRule());
    }

    private void openCommunity(Context context) {
        openBrowser(context,configGet.getPortalApp().getCommunity());
    }

    private void openInquiry(Context context) {
        openWebView(context, configGet.getTitles().getInquiry(), configGet.getWebView().getInquiry());
    }

    private void openDmmAccountPage(Context context) {
        // Example: an adult site with a non-production environment takes the adult branch and then
        // the staging side, giving the adult staging settings URL; any environment other than
        // PRODUCTION counts as staging.
        boolean isAdult = configGet.getSite() == ConfigGet.Site.ADULT;
        boolean isProduction = setting.getEnvironment() == Environment.PRODUCTION;
        String url = isAdult ?
                (isProduction ? DMM_ACCOUNT_PAGE_URL_ADULT : DMM_ACCOUNT_PAGE_STG_URL_ADULT) :
                (isProduction ? DMM_ACCOUNT_PAGE_URL_GENERAL : DMM_ACCOUNT_PAGE_STG_URL_GENERAL);
        openBrowser(context, url);
    }

    private void openSubscriptionContractPage(Context context) {
        // Same site-and-environment selection as the account page, applied to the subscription
        // URLs.
        boolean isAdult = configGet.getSite() == ConfigGet.Site.ADULT;
        boolean isProduction = setting.getEnvironment() == Environment.PRODUCTION;
        String url = isAdult ?
                (isProduction ? DMM_GAMES_SUBSCRIPTION_PAGE_URL_ADULT : DMM_GAMES_SUBSCRIPTION_PAGE_STG_URL_ADULT) :
                (isProduction ? DMM_GAMES_SUBSCRIPTION_PAGE_URL_GENERAL : DMM_GAMES_SUBSCRIPTION_PAGE_STG_URL_GENERAL);
        openBrowser(context, url);
    }

    private void openGamesRankPage(Context context) {
        // Same selection again, applied to the rank page URLs.
        boolean isAdult = configGet.getSite() == ConfigGet.Site.ADULT;
        boolean isProduction = setting.getEnvironment() == Environment.PRODUCTION;
        String url = isAdult ?
                (isProduction ? DMM_GAMES_RANK_PAGE_URL_ADULT : DMM_GAMES_RANK_PAGE_STG_URL_ADULT) :
                (isProduction ? DMM_GAMES_RANK_PAGE_URL_GENERAL : DMM_GAMES_RANK_PAGE_STG_URL_GENERAL);
        openBrowser(context, url);
    }

    protected void openBrowser(Context context, String url) {
        // The intent is flagged before its action and data are set, so an empty flagged intent is
        // built even when the URL turns out to be null.
        Intent intent = setFlagIfContextInstance(context, new Intent());
        // A null URL skips the launch and shows a long toast from a string resource instead.
        if(url != null && Uri.parse(url) != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.dmm_games_no_community_this_game, Toast.LENGTH_LONG).show();
        }
    }

    private void openWebView(Context context, String webViewTitle, String url) {
        // The explicit web view activity intent goes through the same flag helper before the
        // extras are added.
        Intent intent = setFlagIfContextInstance(context, new Intent(context, DmmGamesWebViewActivity.class));
        // Extras use fixed bundle* keys; the development mode travels as its enum name, and the
        // timeout and SDK version come from settings and from setSdkVersion.
        intent.putExtra("bundlePageUrl", url);
        intent.putExtra("bundleDevelopmentMode", setting.getDevelopmentMode().name());
        intent.putExtra("bundleUniqueId", uniqueId);
        intent.putExtra("bundleSecureId", secureId);
        intent.putExtra("bundleSandboxToken", sandboxToken);
        intent.putExtra("bundlePageTitle", webViewTitle);
        intent.putExtra("bundleTimeoutMillis", setting.getWebViewTimeoutMillis());
        intent.putExtra("bundleSdkVersion", getSdkVersion());
        context.startActivity(intent);
    }

    protected void openUpdateView(final Context context) {
        // In sandbox mode the update path shows a notice toast and opens the store top instead of
        // the game's detail page.
        if (setting.getDevelopmentMode() == DevelopmentMode.SANDBOX) {
            // Off the UI thread, the method reposts itself on the activity's UI thread and
            // returns, so the toast and the launch run once, on that thread.
            if (!ThreadUtil.isUIThread()) {
                ((Activity)context).runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        openUpdateView(context);
                    }
                });
            } else {
                Toast.makeText(context, R.string.dmm_games_open_update_sandbox_notice, Toast.LENGTH_LONG).show();
                openDmmGamesStore(context);
            }
        } else {
            // Outside sandbox mode, the detail intent for the configured app id gets the new-task
            // flag directly and skips the system UI helper.
            Intent intent = DmmGamesAndroidStoreUtil.getGameDetailIntent(context, configGet.getSite() == ConfigGet.Site.ADULT, setting.getAppId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void setSdkVersion(String version) {
        // The stored version is sent with each web view launch as the bundleSdkVersion extra.
        sdkVersion = version;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }
}
