/*
 * Interprets one store SDK command from the game engine bridge and returns its immediate result as
 * a JSON string. execute parses the parameters into a command kind, builds the engine-specific
 * helper from the engine JSON and dispatches on the kind. INIT creates the SDK instance and starts
 * the SDK main activity directly, or starts the bridge activity when the helper has a callback
 * target so the outcome is reported later. Payment is split the same way by callback target.
 * IS_INITIALIZED works at any time, but every other command except INIT throws when the SDK is not
 * yet initialized.
 */
package com.galratix.games.android.bridge.sdk.store.interpreter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeGameEngineParameter;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeHelperFactory;
import com.galratix.games.android.bridge.menu.store.DmmGamesAndroidMenuBridge;
import com.galratix.games.android.bridge.sdk.error.DmmGamesAndroidSdkBridgeNotInitializationException;
import com.galratix.games.android.bridge.sdk.store.DmmGamesStoreSdkBridgeActivity;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeOpenPaymentViewParameter;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeSdkCommandKind;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeSdkParameter;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeSendSpendParameter;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeGetReceiptAuthDataResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeOpenPaymentResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkGetGamesIdResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkInitResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkIsInitResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSimpleResult;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.util.view.DmmGamesSystemUiHelper;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

public class DmmGamesStoreSdkBridgeSdkInterpreter implements DmmGamesStoreSdkBridgeInterpreter {

    private static final Gson GSON = new Gson();

    /**
     * Invalid input leaves this method as a bridge exception rather than a JSON result, unlike the
     * menu bridge, which always returns JSON.
     */
    @Override
    public String execute(final JsonObject gameEngineJson, final JsonObject paramsJson) {
        // parse params
        final DmmGamesStoreSdkBridgeSdkParameter params;
        try {
            // A parse failure and a null result both produce the same format error.
            params = GSON.fromJson(paramsJson, DmmGamesStoreSdkBridgeSdkParameter.class);
        } catch (Throwable e) {
            throw new DmmGamesBridgeJsonFormatException("params must not be empty.");
        }
        if (params == null) {
            throw new DmmGamesBridgeJsonFormatException("params must not be empty.");
        }
        final DmmGamesStoreSdkBridgeSdkCommandKind kind = params.getCommandKind();
        // A null kind is reported with the raw command text, so unknown commands name themselves
        // in the error.
        if (kind == null) {
            throw new DmmGamesBridgeParameterException(
                    "sdkCommand: \"" + params.getCommand() + "\" is not implemented.");
        }

        // datamodel
        final DmmGamesAndroidBridgeGameEngineParameter gameEngineParameter = DmmGamesAndroidBridgeGameEngineParameter.valueFrom(gameEngineJson);
        gameEngineParameter.getGameEngineKind();
        // The helper supplies the current activity and the callback target that decide how INIT
        // and payment are launched.
        final DmmGamesAndroidBridgeHelper helper = DmmGamesAndroidBridgeHelperFactory.getHelper(gameEngineParameter);

        // route
        switch (kind) {
            case INIT:
                // An already initialized SDK returns immediately without creating a new instance;
                // otherwise the result is returned as soon as the activity is started, before
                // initialization finishes.
                if (isInitializedSdk()) {
                    return GSON.toJson(
                            new DmmGamesStoreSdkBridgeSdkInitResult(true, false));
                } else {
                    // The engine version is recorded for usage logging only when present, and
                    // before the SDK instance is created.
                    if(gameEngineParameter.getGameEngineVersion() != null) UsageLogSender.setGameEngineVersion(gameEngineParameter.getGameEngineVersion());

                    callInitActivity(helper, params.getSettings(), gameEngineJson, gameEngineParameter);
                    return GSON.toJson(
                            new DmmGamesStoreSdkBridgeSdkInitResult(false, true));
                }

            case OPEN_PAYMENT:
                // Every guarded command throws the same not-initialized exception, which also
                // covers the case where no SDK instance exists yet.
                if (! isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException(
                            "Init Sdk first.");
                } else {
                    return openPaymentView(helper, gameEngineJson, params.getParams());
                }

            case SEND_SPEND_EVENT:
                if (! isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException(
                            "Init Sdk first.");
                } else {
                    return sendSpendEvent(params.getParams());
                }

            case MENU:
                if (! isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException(
                            "Init Sdk first.");
                } else {
                    return openMenu(gameEngineParameter, params.getParams());
                }

            case IS_INITIALIZED:
                // This is the only command answered without an instance, because isInitializedSdk
                // handles a missing one.
                return GSON.toJson(
                        new DmmGamesStoreSdkBridgeSdkIsInitResult(isInitializedSdk()));

            case RECEIPT_AUTH_DATA:
                if (! isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException(
                            "Init Sdk first.");
                } else {
                    return getReceiptAuthDataJson();
                }

            case GET_DMM_GAMES_ID:
                if (! isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException(
                            "Init Sdk first.");
                } else {
                    return getGamesId();
                }

            default:
                // Reached only for a kind that has no case above.
                return null;
        }
    }

    /**
     * getInstance returns null until createInstance has run, so it is checked before isInitialized
     * is called.
     */
    private static boolean isInitializedSdk() {
        if (DmmGamesStoreSdk.getInstance() == null) {
            return false;
        } else {
            return DmmGamesStoreSdk.getInstance().isInitialized();
        }
    }

    /**
     * The menu reference is refreshed from the current SDK instance on each call, so the menu
     * bridge's static field follows the current SDK instance.
     */
    private static String openMenu(
            final DmmGamesAndroidBridgeGameEngineParameter gameEngineParameter,
            final JsonObject bridgeParameters) {
        DmmGamesAndroidMenuBridge.setMenu(DmmGamesStoreSdk.getInstance().getMenu());
        return DmmGamesAndroidMenuBridge.openMenu(gameEngineParameter, bridgeParameters);
    }

    /**
     * Only the amount is passed on; the result is always a simple success once the parameters
     * parse to non-null.
     */
    private static String sendSpendEvent(final JsonObject bridgeParameters) {
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        final DmmGamesStoreSdkBridgeSendSpendParameter params;
        try {
            params = GSON.fromJson(bridgeParameters, DmmGamesStoreSdkBridgeSendSpendParameter.class);
        } catch (Throwable e) {
            throw new DmmGamesBridgeParameterException("Illegal send spend parameters");
        }
        if (params == null) {
            throw new DmmGamesBridgeParameterException("Illegal send spend parameters");
        }
        sdk.sendSpendEvent(params.getAmount());
        return GSON.toJson(
                new DmmGamesStoreSdkBridgeSimpleResult(true));
    }

    /**
     * Both paths report true as soon as the payment view or the bridge activity has been started;
     * the payment outcome itself reaches the engine only through the bridge activity's callback.
     */
    private static String openPaymentView(final DmmGamesAndroidBridgeHelper helper,
                                          final JsonObject gameEngineJson,
                                          final JsonObject bridgeParameters) {
        if (helper.getCallbackTarget() == null) {
            callPaymentActivity(helper.getCurrentActivity(), bridgeParameters);
            return GSON.toJson(new DmmGamesStoreSdkBridgeOpenPaymentResult(true));
        } else {
            callPaymentActivity(helper.getCurrentActivity(), gameEngineJson, bridgeParameters);
            return GSON.toJson(new DmmGamesStoreSdkBridgeOpenPaymentResult(true));
        }
    }

    /**
     * Parameters travel as JSON strings in the extras. A missing parameter object is refused here;
     * the rest is validated in the bridge activity.
     */
    private static void callPaymentActivity(final Activity activity,
                                            final JsonObject gameEngineJson,
                                            final JsonObject paymentJson) {
        if (paymentJson == null) {
            throw new DmmGamesBridgeParameterException("Illegal Payment parameters");
        }
        final Intent intent = new Intent(activity, DmmGamesStoreSdkBridgeActivity.class);
        // The engine JSON travels as a string and is parsed back by the bridge activity to rebuild
        // the same helper.
        intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_GAME_ENGINE, gameEngineJson.toString());
        intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_KIND,
                DmmGamesStoreSdkBridgeActivity.Kind.OPEN_PAYMENT.name());
        intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_PAYMENT, paymentJson.toString());
        DmmGamesSystemUiHelper.prepareActivityIntent(activity, intent);

        activity.startActivity(intent);
    }

    /**
     * Without a callback target no bridge activity checks the parameters, so they are validated
     * here and the caller's own request code goes to the payment view.
     */
    private static void callPaymentActivity(final Activity activity,
                                            final JsonObject paymentJson) {
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        final DmmGamesStoreSdkBridgeOpenPaymentViewParameter params;
        try {
            params = GSON.fromJson(paymentJson, DmmGamesStoreSdkBridgeOpenPaymentViewParameter.class);
        } catch (Throwable e) {
            throw new DmmGamesBridgeParameterException("Illegal Payment parameters");
        }
        if (params == null) {
            throw new DmmGamesBridgeParameterException("Illegal Payment parameters");
        }
        if (params.getRequestCode() == null) {
            throw new DmmGamesBridgeParameterException("RequestCode must not be null.");
        }
        if (params.getPayment() == null) {
            throw new DmmGamesBridgeParameterException("Payment must not be null.");
        }

        sdk.openPaymentView(activity, params.getRequestCode(), params.getPayment());
    }

    /**
     * The current activity's extras are captured first and forwarded on both launch paths.
     */
    private static void callInitActivity(final DmmGamesAndroidBridgeHelper helper,
                                         final DmmGamesSdkSetting setting,
                                         final JsonObject gameEngineJson,
                                         final DmmGamesAndroidBridgeGameEngineParameter gameEngineParameter) {
        final Activity currentActivity = helper.getCurrentActivity();
        final Intent currentIntent = currentActivity.getIntent();
        final Bundle extras = currentIntent != null ? currentIntent.getExtras() : null;

        // The instance is created before any activity starts, so getInstance is non-null for the
        // launched activities and for later isInitializedSdk calls.
        DmmGamesStoreSdk.createInstance(currentActivity, setting, gameEngineParameter.getGameEngine());

        if (helper.getCallbackTarget() == null) {
            // go without callback.
            // launch main activity.
            final Intent intent = new Intent(currentActivity, DmmGamesStoreSdkMainActivity.class);
            // The direct path starts the main activity with no request code, so no result is
            // reported back to the engine.
            if (extras != null) intent.putExtras(extras);
            DmmGamesSystemUiHelper.prepareActivityIntent(currentActivity, intent);
            currentActivity.startActivity(intent);
            return;
        }

        // Callback target exists. (Async call.)
        // launch bridge activity.
        final Intent intent = new Intent(currentActivity, DmmGamesStoreSdkBridgeActivity.class);
        if (extras != null) intent.putExtras(extras);
        // The engine JSON and the INIT kind are added after the forwarded extras, so they replace
        // any extras with the same keys.
        intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_GAME_ENGINE, gameEngineJson.toString());
        intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_KIND,
                DmmGamesStoreSdkBridgeActivity.Kind.INIT.name());
        DmmGamesSystemUiHelper.prepareActivityIntent(currentActivity, intent);

        // startActivity is enough here because the bridge activity itself starts the main activity
        // for a result and sends the callback.
        currentActivity.startActivity(intent);
    }

    /**
     * The open id and access token are read from the SDK and serialized as they are.
     */
    private static String getReceiptAuthDataJson() {
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        final DmmGamesStoreSdkBridgeGetReceiptAuthDataResult result =
                new DmmGamesStoreSdkBridgeGetReceiptAuthDataResult(sdk.getOpenId(), sdk.getAccessToken());
        return GSON.toJson(result);
    }

    /**
     * Returns the games id from the current SDK instance, which the guard in execute requires to
     * be initialized.
     */
    private static String getGamesId() {
        final DmmGamesStoreSdkBridgeSdkGetGamesIdResult result =
                new DmmGamesStoreSdkBridgeSdkGetGamesIdResult(DmmGamesStoreSdk.getInstance().getGamesId());
        return GSON.toJson(result);
    }

}
