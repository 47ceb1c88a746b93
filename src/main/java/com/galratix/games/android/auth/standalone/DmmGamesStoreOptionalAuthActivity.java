/*
 * Runs a login flow inside an activity and returns the outcome to the caller through setResult.
 * onCreate stores a new SDK instance in the helper's shared static field, then starts in one of
 * three ways: exchange an auth code from the intent for a token, show the login screen when not
 * yet authorized, or go straight to issuing a session ID. Every path continues through listener
 * callbacks: a token success requests a session, and a session success packs user id, access token
 * and session ids into an OK result. Failures are mapped to ErrorWrapper objects that end as a
 * canceled result carrying a retry flag, message and code.
 */
package com.galratix.games.android.auth.standalone;

import android.content.Intent;
import android.os.Bundle;

import com.galratix.android.lib.auth.AuthenticationListener;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;
import com.galratix.games.android.util.view.DmmGamesFullscreenAwareActivity;

public class DmmGamesStoreOptionalAuthActivity extends DmmGamesFullscreenAwareActivity {

    /**
     * The intent key is written by the helper's getAuthStartIntent, and the three result keys
     * below are read back by the helper's checkError, so both sides must keep the same strings.
     */
    public static final String BUNDLE_KEY_IS_GENERAL = "isGeneral";
    public static final String RESULT_KEY_IS_RETRY = "isRetry";
    public static final String RESULT_KEY_ERROR_MESSAGE = "errorMessage";
    public static final String RESULT_KEY_ERROR_CODE = "errorCode";

    /**
     * handleServerError compares by identity, which works only because convertOpenApiError returns
     * the SpecifiedOpenApiError constant itself rather than a copy.
     */
    private static final SpecifiedOpenApiError ERROR_ACCESS_TOKEN_EXPIRED = SpecifiedOpenApiError.E210013;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        // Overwrites the static field shared with the helper, so every later SDK call here and the
        // helper's logout use this instance; it must be set before any branch below touches the
        // SDK.
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK = new DMMAuthSDK(getApplicationContext());

        // An auth code in the intent takes precedence over the stored authorization state, so a
        // returning login always goes through the token exchange.
        final String code = getAuthCodeFromIntent(intent);
        if (code != null) {
            handleAuthCode(code);
            return;
        }

        if (!DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.isAuthorized()) {
            launchLoginScreen(isGeneral(intent));
        } else {
            DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueSessionID(sessionEventListener);
        }
    }

    private void handleAuthCode(final String authCode) {
        if (authCode == null) {
            return;
        }
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueAccessToken(authCode, tokenEventListener);
    }

    private String getAuthCodeFromIntent(final Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("dmm_auth_code");
    }

    /**
     * A missing intent or a missing extra both default to true.
     */
    private boolean isGeneral(final Intent intent) {
        if (intent == null) {
            return true;
        }
        return intent.getBooleanExtra(BUNDLE_KEY_IS_GENERAL, true);
    }

    /**
     * Passed to the login screen; on success the token argument is ignored because
     * onCompleteSession reads the access token back from the SDK.
     */
    private final AuthenticationListener authenticationListener = new AuthenticationListener() {

        @Override
        public void onSuccess(final String accessToken) {
            DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueSessionID(sessionEventListener);
        }

        @Override
        public void onCancel(final TokenEventCancelReason cancelReason) {
            handleTokenCancel(cancelReason);
        }

        @Override
        public void onFailure(final HttpError error) {
            handleHttpError(error);
        }

    };

    private void launchLoginScreen(final boolean isGeneral) {
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.launchLoginScreen(isGeneral, authenticationListener);
    }

    /**
     * Shared by the code exchange in handleAuthCode and by tokenRefresh, so both end the same way:
     * session issuance on success, error mapping otherwise.
     */
    private final TokenEventListener tokenEventListener = new TokenEventListener() {

        @Override
        public void onStartPublishToken() {
        }

        @Override
        public void onCompleteLogin(final String accessToken) {
            DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueSessionID(sessionEventListener);
        }

        @Override
        public void onCancelLogin(final TokenEventCancelReason tokenEventCancelReason) {
            handleTokenCancel(tokenEventCancelReason);
        }

        @Override
        public void onFailedLogin(final HttpError httpError) {
            handleHttpError(httpError);
        }

    };

    /**
     * Reached only when a server error maps to ERROR_ACCESS_TOKEN_EXPIRED; the activity stays open
     * and the result arrives through tokenEventListener.
     */
    private void tokenRefresh() {
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.refreshAccessTokenIfNeeded(tokenEventListener);
    }

    /**
     * The only listener that produces RESULT_OK; a session cancel ends with no data, which
     * checkError treats as no error.
     */
    private final SessionEventListener sessionEventListener = new SessionEventListener() {

        @Override
        public void onStartSession() {
        }

        @Override
        public void onCompleteSession(final SessionID sessionID) {
            complete(DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.getUserId(),
                    DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.getAccessToken(),
                    sessionID.getUniqueId(), sessionID.getSecureId());
        }

        @Override
        public void onCancelSessions(final SessionEventCancelReason sessionEventCancelReason) {
            cancel();
        }

        @Override
        public void onFailedSession(final HttpError httpError) {
            handleHttpError(httpError);
        }

    };

    /**
     * openId receives the SDK's getUserId value; the four extras are what the caller reads on
     * RESULT_OK.
     */
    private void complete(final String openId, final String accessToken, final String uniqueId, final String secureId) {
        final Intent data = new Intent();
        data.putExtra("exploitIdFromPortalApp", uniqueId);
        data.putExtra("secureIdFromPortalApp", secureId);
        data.putExtra("com.galratix.app.store.dmmOpenId", openId);
        data.putExtra("com.galratix.app.store.dmmAccessToken", accessToken);
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Wrappers flagged for re-login call logout on the shared SDK before the error result is
     * built.
     */
    private void finish(final ErrorWrapper errorWrapper) {
        if (errorWrapper.isReLogin()) {
            DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.logout();
        }

        finishWithErrorIntent(errorWrapper);
    }

    /**
     * Errors use RESULT_CANCELED with data, unlike a plain cancel, which checkError reads as no
     * error.
     */
    private void finishWithErrorIntent(final ErrorWrapper errorWrapper) {
        final Intent data = new Intent();
        data.putExtra(RESULT_KEY_IS_RETRY, errorWrapper.isRetry());
        data.putExtra(RESULT_KEY_ERROR_MESSAGE, errorWrapper.getErrorString(this));
        data.putExtra(RESULT_KEY_ERROR_CODE, errorWrapper.getErrorCode());
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * TOKEN_IS_IN_PERIOD continues to session issuance instead of failing; every other reason is
     * reported through finish as an ErrorWrapper.
     */
    private void handleTokenCancel(final TokenEventCancelReason cancelReason) {
        final TokenEventCancelReasonWrapper cancelReasonWrapper = TokenEventCancelReasonWrapper.valueFrom(cancelReason);
        if (cancelReasonWrapper == TokenEventCancelReasonWrapper.TOKEN_IS_IN_PERIOD) {
            DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueSessionID(sessionEventListener);
            return;
        }
        finish(cancelReasonWrapper);
    }

    /**
     * A null error is reported as a generic login failure with both flags set.
     */
    private void handleHttpError(final HttpError e) {
        if (e == null) {
            finish(new HttpErrorWrapper("ERROR_OBJECT_NULL", R.string.error_login_failed, true, true));
            return;
        }

        if (e instanceof HttpError.ServerError) {
            handleServerError((HttpError.ServerError) e);
            return;
        }

        final ErrorWrapper wrapper;
        // 10000 marks a network failure
        if (e.getErrorCode() == 10000) {
            // For example, code 10000 gives AUTH_NETWORK_ERROR with the network message, while a
            // non-server error with code 404 gives AUTH_EXCEPTION; the two differ only in code,
            // message and last flag.
            wrapper = new HttpErrorWrapper("AUTH_NETWORK_ERROR", R.string.error_network, true, false);
        } else {
            wrapper = new HttpErrorWrapper("AUTH_EXCEPTION", R.string.error_login_failed, true, true);
        }
        finish(wrapper);
    }

    private void handleServerError(final HttpError.ServerError e) {
        if (e == null) {
            finish(new HttpErrorWrapper("SERVER_ERROR_OBJECT_NULL", R.string.error_login_failed, true, true));
            return;
        }

        // The expired-token wrapper is intercepted here and never reaches finish; all other mapped
        // errors end the activity.
        final ErrorWrapper errorWrapper = convertOpenApiError(e.getApiError());
        if (errorWrapper == ERROR_ACCESS_TOKEN_EXPIRED) {
            tokenRefresh();
            return;
        }

        finish(errorWrapper);
    }

    /**
     * A null message becomes OPEN_API_ERROR_CODE_NOT_FOUND; otherwise the enum name is looked up,
     * and when valueFrom finds no match the name is kept in an UndefinedOpenApiError.
     */
    private ErrorWrapper convertOpenApiError(final DMMOpenAPIErrorMessage apiErrorMessage) {
        if (apiErrorMessage == null) {
            return new HttpErrorWrapper("OPEN_API_ERROR_CODE_NOT_FOUND", R.string.error_login_failed, true, true);
        }

        final String apiErrorName = apiErrorMessage.name();
        final ErrorWrapper apiErrorWrapper = SpecifiedOpenApiError.valueFrom(apiErrorName);
        if (apiErrorWrapper == null) {
            return new UndefinedOpenApiError(apiErrorName);
        }

        return apiErrorWrapper;
    }

}
