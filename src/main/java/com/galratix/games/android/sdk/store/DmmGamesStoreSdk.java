/*
 * Provides the process-wide store SDK object on top of DmmGamesSdkBasement, created once through
 * the synchronized createInstance methods and read through getInstance, which stays null until a
 * creation succeeds. The constructor picks an ad-event tracker, which is a do-nothing EmptyAiADSdk
 * for cloud play or incomplete settings, and initializes it with the application context. It also
 * registers a callback so that user ids set in DmmGamesWebViewActivity become signup events.
 * openPaymentView starts that same web view activity for a result, and the send methods forward
 * login, spend and comeback events to the tracker only when a user id is known.
 */
package com.galratix.games.android.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratix.games.android.marketing.AiADSdk;
import com.galratix.games.android.marketing.impl.AiADSdkForProductionRelease;
import com.galratix.games.android.marketing.impl.EmptyAiADSdk;
import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasement;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeException;
import com.galratix.games.android.sdk.store.internal.R;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.android.util.view.DmmGamesSystemUiHelper;
import com.galratix.games.android.webview.DmmGamesSetUserIdCallback;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.opensocial.DmmGamesPaymentApi;
import com.galratix.games.log.Log;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.legacy.DmmGamesGamesSdkLegacySettings;

import java.util.List;

public class DmmGamesStoreSdk extends DmmGamesSdkBasement {

    /**
     * Volatile because getInstance is not synchronized and must still see the object written
     * inside the synchronized createInstance.
     */
    private static volatile DmmGamesStoreSdk instance;

    private final AiADSdk aiADSdk;

    private DmmGamesAndroidMenu menu;

    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor hands it to the web view activity.
     */
    private DmmGamesSetUserIdCallback setUserIdCallback = new DmmGamesSetUserIdCallback() {
        @Override
        public void onSetUserId(String userId) {
            sendSignupEvent(userId);
        }
    };

    @Override
    protected String getModuleVersion() {
        return "1.10.0";
    }

    @Override
    protected String getUserAgentProductName() {
        return "DMM GAMES Android Store SDK";
    }

    /**
     * super must run first because playDevice, read on the next line, comes from the base class.
     */
    private DmmGamesStoreSdk(Context context, DmmGamesSdkSetting settings, String sdkType) {
        super(context, settings, sdkType);

        aiADSdk = createAiADSdk(settings, DmmGamesAndroidStoreUtil.isPlayingApkCloud(playDevice));
        aiADSdk.init(context.getApplicationContext(), settings);

        DmmGamesWebViewActivity.setSetUserIdCallback(setUserIdCallback);
    }

    /**
     * The legacy path wraps the bare appId in legacy settings carrying the version string "1.10.0"
     * and uses the NATIVE type name as sdkType.
     */
    private DmmGamesStoreSdk(Context context, int appId) throws Throwable {
        this(context, new DmmGamesGamesSdkLegacySettings(context, appId, "1.10.0"),
                UsageLogSender.Type.NATIVE.name());
    }

    /**
     * Cloud play always gets the empty tracker; otherwise the production tracker is used only when
     * isEnableAiADSdk passes.
     */
    private static AiADSdk createAiADSdk(DmmGamesSdkSetting settings, boolean isCloudGaming) {
        return (isCloudGaming || !isEnableAiADSdk(settings)) ? new EmptyAiADSdk() : new AiADSdkForProductionRelease();
    }

    /**
     * SANDBOX always disables tracking; otherwise the first-boot, boot, signup and spend lists
     * must all be non-empty. The login and comeback lists are not checked, so an empty spend list
     * disables tracking while an empty login list does not.
     */
    private static boolean isEnableAiADSdk(DmmGamesSdkSetting settings) {
        if (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX) {
            return false;
        }
        return isNotEmptyEventIds(settings.getFirstBootEventIds()) && isNotEmptyEventIds(settings.getBootEventIds())
                && isNotEmptyEventIds(settings.getSignupEventIds()) && isNotEmptyEventIds(settings.getSpendEventIds());
    }

    /**
     * Null and empty lists are treated alike.
     */
    private static boolean isNotEmptyEventIds(List<Long> eventIds) {
        return eventIds != null && eventIds.size() > 0;
    }

    /**
     * If an instance already exists, the call returns at once and the arguments are ignored. Any
     * Throwable from construction is rethrown wrapped, instance stays null, and a later call can
     * try again.
     */
    public static synchronized void createInstance(Context context, int appId) {
        if (instance != null) {
            return;
        }
        try {
            instance = new DmmGamesStoreSdk(context, appId);
        } catch (Throwable e) {
            throw new DmmGamesStoreSdkInitializeException(e);
        }
    }

    public static synchronized void createInstance(Context context, DmmGamesSdkSetting settings,
            String sdkType) {
        if (instance != null) {
            return;
        }
        try {
            instance = new DmmGamesStoreSdk(context, settings, sdkType);
        } catch (Throwable e) {
            throw new DmmGamesStoreSdkInitializeException(e);
        }
    }

    public static DmmGamesStoreSdk getInstance() {
        return instance;
    }

    /*
     * 決済画面を別のActivityとして開く
     */
    public void openPaymentView(Activity activity, int requestCode,
            DmmGamesPaymentApi.Response.Model responseModel) {
        Intent intent = new Intent(activity, DmmGamesWebViewActivity.class);
        intent.putExtra("bundlePageUrl", responseModel.getTransactionUrl());
        intent.putExtra("bundleDevelopmentMode", settings.getDevelopmentMode().name());
        intent.putExtra("bundleUniqueId", uniqueId);
        intent.putExtra("bundleSecureId", secureId);
        intent.putExtra("bundleSandboxToken", sandboxToken);
        intent.putExtra("bundlePageTitle", activity.getString(R.string.webview_title_payment));
        intent.putExtra("bundleTimeoutMillis", settings.getWebViewTimeoutMillis());

        intent.putExtra("bundleSdkVersion", getSdkVersion());
        intent.putExtra("bundleSdkProductName", getUserAgentProductName());

        DmmGamesSystemUiHelper.prepareActivityIntent(activity, intent);

        // The result arrives in the caller's onActivityResult under the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public DmmGamesAndroidMenu getMenu() {
        return menu;
    }

    void setMenu(DmmGamesAndroidMenu menu) {
        this.menu = menu;
    }

    protected void sendSignupEvent(String userId) {
        if (aiADSdk == null) {
            return;
        }
        aiADSdk.signup(userId);
    }

    /**
     * Silently does nothing while the base-class userId is still null.
     */
    public void sendSpendEvent(double amount) {
        if (userId == null || aiADSdk == null) {
            return;
        }
        aiADSdk.spend(userId, amount);
    }

    void sendLoginEvent() {
        if (userId == null || aiADSdk == null) {
            return;
        }
        aiADSdk.login(userId);
    }

    /**
     * Uses the id passed in, not the current userId.
     */
    void sendComebackEvent(String disbandedUserId) {
        if (disbandedUserId == null || aiADSdk == null) {
            return;
        }
        aiADSdk.comeback(disbandedUserId);
    }

    AiADSdk getAiADSdk() {
        return aiADSdk;
    }

    /**
     * Before creation, or when settings are missing, this returns the bare "1.10.0". Otherwise it
     * returns sdkType, a space and the settings version; for example, the legacy constructor gives
     * "NATIVE 1.10.0".
     */
    public static String getSdkVersion() {
        if (getInstance() == null || getInstance().getSettings() == null) {
            return "1.10.0";
        }
        return getInstance().sdkType + " " + getInstance().getSettings().getSdkVersion();
    }

    @Override
    protected void printDebugSettings(DmmGamesSdkSetting settings) {
        if (settings == null) {
            Log.debug().println("##### Setting is null #####");
            return;
        }

        Log.debug().println("##############");
        // The consumer secret is printed as null when absent and as asterisks otherwise, so its
        // value never reaches the log.
        Log.debug().println(
                "Settings {" +
                        "\n\tappId = \"" + settings.getAppId() + "\"" +
                        "\n\tconsumerKey = \"" + settings.getConsumerKey() + "\"" +
                        "\n\tconsumerSecret = \"" + (settings.getConsumerSecret() == null ? null : "********") + "\"" +
                        "\n\tdevelopmentMode = \"" + settings.getDevelopmentMode().name() + "\"" +
                        "\n\tenvironment = \"" + settings.getEnvironment().name() + "\"" +
                        "\n\tmainActivityName = \"" + settings.getMainActivityName() + "\"" +
                        "\n\toauthSignaturePublicKey = \"" + settings.getOauthSignaturePublicKey() + "\"" +
                        "\n\twebViewTimeoutMillis = \"" + settings.getWebViewTimeoutMillis() + "\"" +
                        "\n\tfirstBootEventIds = \"" + getEventIdsString(settings.getFirstBootEventIds()) + "\"" +
                        "\n\tbootEventIds = \"" + getEventIdsString(settings.getBootEventIds()) + "\"" +
                        "\n\tsignupEventIds = \"" + getEventIdsString(settings.getSignupEventIds()) + "\"" +
                        "\n\tspendEventIds = \"" + getEventIdsString(settings.getSpendEventIds()) + "\"" +
                        "\n\tloginEventIds = \"" + getEventIdsString(settings.getLoginEventIds()) + "\"" +
                        "\n\tcomebackEventIds = \"" + getEventIdsString(settings.getComebackEventIds()) + "\"" +
                        "\n}");
        Log.debug().println("##############");

    }

    /**
     * Null entries are skipped and every kept id is followed by ", ". For example, [3, null, 7]
     * gives "[ 3, 7, ]", while both null and an empty list give "[ ]".
     */
    public static String getEventIdsString(List<Long> eventIds) {
        if (eventIds == null) {
            return "[ ]";
        }
        StringBuilder buff = new StringBuilder("[ ");
        for (Long eventId : eventIds) {
            if (eventId == null) {
                continue;
            }
            buff.append(eventId).append(", ");
        }
        buff.append(']');

        return buff.toString();
    }
}
