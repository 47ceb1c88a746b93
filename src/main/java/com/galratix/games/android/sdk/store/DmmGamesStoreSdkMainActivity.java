package com.galratix.games.android.sdk.store;

import android.content.Context;
import android.content.Intent;

import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.android.auth.DmmGamesAndroidAuthFailedException;
import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;
import com.galratix.games.android.menu.store.DmmGamesAndroidStoreMenu;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasementMainActivity;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.log.Log;

/**
 * Start activity of the store SDK. The bridge activity, the interpreter or the native game start
 * it; it ends with RESULT_OK once the SDK is initialized, or RESULT_CANCELED with the error extras
 * of the base class.
 */
public class DmmGamesStoreSdkMainActivity extends DmmGamesSdkBasementMainActivity {

    /**
     * Extra of the launching intent naming the user id reported by the comeback event.
     */
    private static final String BUNDLE_KEY_DISBANDED_USER_ID = "disbandedUserId";

    @Override
    protected DmmGamesStoreSdk getSdkInstance() {
        return DmmGamesStoreSdk.getInstance();
    }

    @Override
    protected boolean isSdkInstantiation() {
        return DmmGamesStoreSdk.getInstance() != null;
    }

    @Override
    protected String getSdkVersion() {
        return DmmGamesStoreSdk.getSdkVersion();
    }

    @Override
    protected void returnToPreviousScreen() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected Context getMainActivityContext() {
        return this;
    }

    @Override
    protected void authResultCallbackHandler(final int resultCode, final Intent data) {
        final DmmGamesAndroidAuthIntentHelper helper = getSdkInstance().getIntentHelper();

        // A null error from checkError is shown as a login cancel.
        if (resultCode != RESULT_OK) {
            showError(helper.checkError(this, resultCode, data));
            return;
        }

        try {
            final DmmGamesAndroidAuthData authData = helper.handleActivityResult(this, resultCode, data);
            getSdkInstance().setAuthData(authData);
        } catch (final DmmGamesAndroidAuthFailedException e) {
            e.printStackTrace(Log.err());
            showError(DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED);
            return;
        }

        startUserCheckApi();
    }

    @Override
    protected void profileRegisterCallbackHandler(final int resultCode, final Intent data) {
        // Registered: the user check is asked again and now finds the user.
        if (resultCode == RESULT_OK) {
            startUserCheckApi();
        } else {
            showError(DmmGamesStoreSdkInitializeErrorCode.PROFILE_REGISTER_CANCEL);
        }
    }

    @Override
    protected void sendLoginEvent() {
        getSdkInstance().sendLoginEvent();
    }

    @Override
    protected void sendComebackEvent() {
        getSdkInstance().sendComebackEvent(getIntent().getStringExtra(BUNDLE_KEY_DISBANDED_USER_ID));
    }

    /**
     * Called on an executor thread or from the terms listener, so the work moves to the UI thread
     * before the activity finishes.
     */
    @Override
    protected void onUserCheckSucceed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final DmmGamesStoreSdk sdk = getSdkInstance();

                final DmmGamesAndroidStoreMenu menu = new DmmGamesAndroidStoreMenu();
                menu.setAuthData(sdk.getUniqueId(), sdk.getSecureId(), sdk.getSandboxToken());
                menu.setConfigGet(sdk.getConfig());
                menu.setSetting(sdk.getSettings());
                menu.setSdkVersion(DmmGamesStoreSdk.getSdkVersion());
                sdk.setMenu(menu);

                // Marked after the menu is set, so an initialized SDK always has its menu.
                sdk.setInitialized(true);

                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
