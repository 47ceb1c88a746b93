// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;

/**
 * Signs in one stand-in account without a screen or server. Its IDs derive from the client ID of
 * the Config given to init: user ID "openid-" + clientId, session IDs "unique-" + clientId and
 * "secure-" + clientId, access tokens "access-" + clientId + "-" + n (n counts the tokens issued
 * since the last logout). The sign-in is kept in SharedPreferences until logout. Listeners are
 * answered on the main thread.
 *
 * Every call succeeds unless a test has called failNextWith or cancelNextWith: the next answer
 * that can carry it is then that error or cancel.
 */
public class DMMAuthSDK {

    private static final String PREFERENCE_NAME = "standin_auth";
    private static final String PREF_USER_ID = "userId";
    private static final String PREF_ACCESS_TOKEN = "accessToken";
    private static final String PREF_TOKEN_COUNT = "tokenCount";

    private static Config config;

    private static HttpError nextError;
    private static TokenEventCancelReason nextTokenCancel;
    private static SessionEventCancelReason nextSessionCancel;

    private final SharedPreferences preferences;

    public DMMAuthSDK(final Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(final Config config) {
        DMMAuthSDK.config = config;
    }

    /**
     * Makes the next answer of any call this failure.
     */
    public static synchronized void failNextWith(final HttpError error) {
        nextError = error;
    }

    /**
     * Makes the next answer of launchLoginScreen, issueAccessToken or refreshAccessTokenIfNeeded
     * this cancel.
     */
    public static synchronized void cancelNextWith(final TokenEventCancelReason reason) {
        nextTokenCancel = reason;
    }

    /**
     * Makes the next answer of issueSessionID this cancel.
     */
    public static synchronized void cancelNextWith(final SessionEventCancelReason reason) {
        nextSessionCancel = reason;
    }

    private static synchronized HttpError takeError() {
        final HttpError error = nextError;
        nextError = null;
        return error;
    }

    private static synchronized TokenEventCancelReason takeTokenCancel() {
        final TokenEventCancelReason reason = nextTokenCancel;
        nextTokenCancel = null;
        return reason;
    }

    private static synchronized SessionEventCancelReason takeSessionCancel() {
        final SessionEventCancelReason reason = nextSessionCancel;
        nextSessionCancel = null;
        return reason;
    }

    private static synchronized String getClientId() {
        return config == null ? null : config.clientId;
    }

    public boolean isAuthorized() {
        return preferences.getString(PREF_ACCESS_TOKEN, null) != null;
    }

    public String getUserId() {
        return preferences.getString(PREF_USER_ID, null);
    }

    public String getAccessToken() {
        return preferences.getString(PREF_ACCESS_TOKEN, null);
    }

    public void logout() {
        preferences.edit().clear().commit();
    }

    /**
     * There is no screen: the stand-in account is signed in at once.
     */
    public void launchLoginScreen(final boolean isGeneral, final AuthenticationListener listener) {
        final HttpError error = takeError();
        final TokenEventCancelReason cancelReason = error == null ? takeTokenCancel() : null;
        final String accessToken = (error == null && cancelReason == null) ? signIn() : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFailure(error);
                } else if (cancelReason != null) {
                    listener.onCancel(cancelReason);
                } else {
                    listener.onSuccess(accessToken);
                }
            }
        });
    }

    /**
     * Any code is accepted.
     */
    public void issueAccessToken(final String code, final TokenEventListener listener) {
        issueToken(listener);
    }

    /**
     * Always issues a new access token.
     */
    public void refreshAccessTokenIfNeeded(final TokenEventListener listener) {
        issueToken(listener);
    }

    public void issueSessionID(final SessionEventListener listener) {
        final HttpError error = takeError();
        final SessionEventCancelReason cancelReason = error == null ? takeSessionCancel() : null;
        final String clientId = getClientId();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStartSession();
                if (error != null) {
                    listener.onFailedSession(error);
                } else if (cancelReason != null) {
                    listener.onCancelSessions(cancelReason);
                } else {
                    listener.onCompleteSession(new SessionID("unique-" + clientId, "secure-" + clientId));
                }
            }
        });
    }

    private void issueToken(final TokenEventListener listener) {
        final HttpError error = takeError();
        final TokenEventCancelReason cancelReason = error == null ? takeTokenCancel() : null;
        final String accessToken = (error == null && cancelReason == null) ? signIn() : null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStartPublishToken();
                if (error != null) {
                    listener.onFailedLogin(error);
                } else if (cancelReason != null) {
                    listener.onCancelLogin(cancelReason);
                } else {
                    listener.onCompleteLogin(accessToken);
                }
            }
        });
    }

    /**
     * Stores the stand-in account with a new access token and returns the token.
     */
    private String signIn() {
        final String clientId = getClientId();
        final int count = preferences.getInt(PREF_TOKEN_COUNT, 0) + 1;
        final String accessToken = "access-" + clientId + "-" + count;
        preferences.edit()
                .putString(PREF_USER_ID, "openid-" + clientId)
                .putString(PREF_ACCESS_TOKEN, accessToken)
                .putInt(PREF_TOKEN_COUNT, count)
                .commit();
        return accessToken;
    }

    private static void post(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

}
