/*
 * Runs a store SDK flow (initialization or payment) in its own activity and reports the outcome to
 * the game engine as a JSON callback. The launcher passes the engine JSON, a kind name and, for
 * payment, the payment JSON as string extras. onCreate resolves the engine helper and, on a fresh
 * start only, launchActivity starts the SDK main activity or the payment view with the kind's
 * request code. onActivityResult maps that request code back to a kind, builds a report string,
 * sends it to the helper's callback target and finishes this activity.
 */
package com.galratix.games.android.bridge.sdk.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeGameEngineParameter;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeHelperFactory;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeOpenPaymentViewParameter;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkInitErrorResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkIsInitResult;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.util.view.DmmGamesFullscreenAwareActivity;
import com.galratix.games.android.util.view.DmmGamesSystemUiHelper;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DmmGamesStoreSdkBridgeActivity extends DmmGamesFullscreenAwareActivity {

    /**
     * These extra keys are also written by the store interpreter when it starts this activity, so
     * both sides must use the same names.
     */
    public static final String BUNDLE_KEY_GAME_ENGINE = "gameEngine";
    public static final String BUNDLE_KEY_KIND = "kind";
    public static final String BUNDLE_KEY_PAYMENT = "payment";

    private static final Gson GSON = new Gson();

    /**
     * Assigned in onCreate and read in onActivityResult to deliver the report.
     */
    private DmmGamesAndroidBridgeHelper helper = null;

    /**
     * Each kind owns the request code used when starting its flow, so the result can be routed
     * back to the same kind in onActivityResult.
     */
    public enum Kind {
        INIT(10_000),
        OPEN_PAYMENT(20_000);

        public final int requestCode;

        Kind(final int requestCode) {
            this.requestCode = requestCode;
        }
        
        /**
         * Linear search over the kinds; an unknown code yields null, and the activity then
         * finishes without sending any callback.
         */
        public static Kind requestCodeFrom(final int requestCode) {
            for (final Kind kind : Kind.values()) {
                if (kind.requestCode == requestCode) {
                    return kind;
                }
            }
            return null;
        }

        /**
         * Matching ignores case, so "open_payment" resolves to OPEN_PAYMENT; the interpreter sends
         * name(), which matches exactly.
         */
        public static Kind valueFrom(final String name) {
            if (name == null) {
                return null;
            }
            for (final Kind kind : Kind.values()) {
                if (kind.name().equalsIgnoreCase(name)) {
                    return kind;
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final DmmGamesAndroidBridgeGameEngineParameter gameEngineParameter =
                DmmGamesAndroidBridgeGameEngineParameter.valueFrom(intent.getStringExtra(BUNDLE_KEY_GAME_ENGINE));

        // The engine parameter is rebuilt from the string extra so the same helper kind as the
        // launcher's is used for the callback.
        helper = DmmGamesAndroidBridgeHelperFactory.getHelper(gameEngineParameter);

        // When recreated, the activity started before is still open and its result comes back here.
        if (savedInstanceState == null) {
            launchActivity(gameEngineParameter, intent);
        }
    }

    private void launchActivity(final DmmGamesAndroidBridgeGameEngineParameter gameEngineParameter,
                                final Intent intent) {
        // A missing or unrecognized kind closes the activity at once with no callback.
        final Kind kind = Kind.valueFrom(intent.getStringExtra(BUNDLE_KEY_KIND));
        if (kind == null) {
            finish();
            return;
        }

        if (kind == Kind.INIT) {
            final Intent activityIntent = new Intent(DmmGamesStoreSdkBridgeActivity.this, DmmGamesStoreSdkMainActivity.class);
            // All incoming extras, including the bridge keys themselves, are copied to the SDK
            // main activity.
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                activityIntent.putExtras(bundle);
            }
            DmmGamesSystemUiHelper.prepareActivityIntent(this, activityIntent);
            // For INIT this starts with 10000, which onActivityResult maps back to INIT.
            startActivityForResult(activityIntent, kind.requestCode);
        } else if (kind == Kind.OPEN_PAYMENT) {
            final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
            final String bridgeParameters = intent.getStringExtra(BUNDLE_KEY_PAYMENT);

            final DmmGamesStoreSdkBridgeOpenPaymentViewParameter params;
            try {
                // A null payment string makes Gson return null, which the check below turns into
                // the same parameter error as malformed JSON.
                params = GSON.fromJson(bridgeParameters, DmmGamesStoreSdkBridgeOpenPaymentViewParameter.class);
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

            // The kind's own request code (20000) is passed instead of the one in the parameters,
            // so the payment result comes back here as OPEN_PAYMENT; the parameters' request code
            // only has to be present.
            sdk.openPaymentView(this, kind.requestCode, params.getPayment());
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final Kind kind = Kind.requestCodeFrom(requestCode);
        if (kind == null) {
            finish();
            return;
        }

        // Exactly one report string is produced per recognized kind, either by the branches below
        // or by the catch block.
        Map<String,Object> result = null;
        String report = null;

        try {
            if (kind == Kind.INIT) {
                // On success the report carries the SDK's current initialized flag, read after the
                // main activity has returned.
                if (resultCode == Activity.RESULT_OK) {
                    // success
                    final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
                    final DmmGamesStoreSdkBridgeSdkIsInitResult line =
                            new DmmGamesStoreSdkBridgeSdkIsInitResult(sdk.isInitialized());
                    report = GSON.toJson(line);

                } else if (resultCode == Activity.RESULT_CANCELED
                        && (data == null || !data.hasExtra("errorCode"))) {
                    // canceled: failures also end with RESULT_CANCELED, but they carry an
                    // errorCode extra and go to the error branch below.
                    final int errorCode = DmmGamesStoreSdkInitializeErrorCode.LOGIN_CANCEL.errorCode;
                    final DmmGamesStoreSdkBridgeSdkInitErrorResult line =
                            new DmmGamesStoreSdkBridgeSdkInitErrorResult(errorCode, null, null);

                    report = GSON.toJson(line);

                } else {
                    // error
                    int errorCode = data.getIntExtra("errorCode", -1);
                    // The -1 default marks an absent extra; for example, a failure with no
                    // errorCode extra is reported with the FATAL code.
                    if (errorCode < 0) {
                        errorCode = DmmGamesStoreSdkInitializeErrorCode.FATAL.errorCode;
                    }
                    // Boxed values let an absent HTTP status or API error code become null, which
                    // Gson leaves out of the JSON by default.
                    Integer httpStatus = data.getIntExtra("httpStatus", -1);
                    if (httpStatus < 0) {
                        httpStatus = null;
                    }
                    Integer apiErrorCode = data.getIntExtra("apiErrorCode", -1);
                    if (apiErrorCode < 0) {
                        apiErrorCode = null;
                    }
                    // The throwable is passed to the result only when the extra really holds a
                    // Throwable; otherwise the result is built without it.
                    final Serializable serializable = data.getSerializableExtra("throwable");

                    final DmmGamesStoreSdkBridgeSdkInitErrorResult line;
                    if (serializable instanceof Throwable) {
                        line = new DmmGamesStoreSdkBridgeSdkInitErrorResult((Throwable) serializable, errorCode, httpStatus, apiErrorCode);
                    } else {
                        line = new DmmGamesStoreSdkBridgeSdkInitErrorResult(errorCode, httpStatus, apiErrorCode);
                    }

                    report = GSON.toJson(line);
                }
            } else if (kind == Kind.OPEN_PAYMENT) {

                // Every non-null extra of the payment result is copied as is, and a missing result
                // intent is reported as {"cancel":true}.
                if (data != null) {
                    result = convertToMap(data.getExtras());
                } else {
                    result = new HashMap<>();
                    result.put("cancel",true);
                }
                report = GSON.toJson(result);

            }
        } catch (Throwable error) {
            // Any failure while building the report is replaced by a FATAL init error result, even
            // for a payment result, so the engine still gets a callback.
            Log.e("DmmBridgeActivity", "RequestCode : " + requestCode + "\nResultCode : " + resultCode);
            error.printStackTrace();

            final int errorCode = DmmGamesStoreSdkInitializeErrorCode.FATAL.errorCode;
            final DmmGamesStoreSdkBridgeSdkInitErrorResult line =
                    new DmmGamesStoreSdkBridgeSdkInitErrorResult(errorCode, null, null);

            report = GSON.toJson(line);
        }

        // The callback goes to the helper's target and the activity finishes in every recognized
        // case, including after the catch block.
        helper.sendCallback(helper.getCallbackTarget(), report);
        finish();
    }

    /**
     * A null bundle becomes {"cancel":true}, and null values are skipped; for example, extras
     * {a=1, b=null} produce {"a":1}.
     */
    private Map<String,Object> convertToMap(final Bundle bundle) {
        final Map<String,Object> result = new HashMap<>();
        if (bundle == null) {
            result.put("cancel",true);
            return result;
        }
        for (final String key : bundle.keySet()) {
            if (bundle.get(key) == null) {
                continue;
            }
            result.put(key,bundle.get(key));
        }
        return result;
    }

}
