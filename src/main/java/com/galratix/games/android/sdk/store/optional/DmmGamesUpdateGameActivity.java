/*
 * Sends the user to update the game. With no SDK instance, it logs a usage error and shows a
 * dialog that closes the activity. In SANDBOX mode it only shows the sandbox layout. When the
 * games store is installed, it opens the game's detail page there and finishes. Otherwise it shows
 * the plain update layout.
 */
package com.galratix.games.android.sdk.store.optional;

import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.optional.error.OptionalStoreUpdateError;
import com.galratix.games.android.sdk.store.optional.internal.R;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.android.util.view.DmmGamesFullscreenAwareActivity;
import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.log.usage.ErrorKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

public class DmmGamesUpdateGameActivity extends DmmGamesFullscreenAwareActivity {

    /**
     * Closing the error dialog finishes this activity.
     */
    private final SimpleAlertDialog.OnCloseCallback errorDialogCallback =
            new SimpleAlertDialog.OnCloseCallback() {
                @Override
                public void onClose() {
                    finish();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        // getInstance is null until DmmGamesStoreSdk.createInstance has succeeded, so the error is
        // both logged and shown.
        if (sdk == null) {
            UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE,
                    OptionalStoreUpdateError.SDK_NOT_INITIALIZED_AT_ACTIVITY.getErrorCode());
            showErrorDialog(OptionalStoreUpdateError.SDK_NOT_INITIALIZED_AT_ACTIVITY);
            return;
        }

        DmmGamesSdkSetting settings = sdk.getSettings();
        // The sandbox check comes before the store lookup, so sandbox mode never opens the store.
        if (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX) {
            setContentView(R.layout.activity_update_sandbox);
            return;
        }

        if (DmmGamesAndroidStoreUtil.isGamesStoreInstalled(getApplicationContext())) {

            // The adult flag from the SDK and the appId from settings choose which detail page the
            // store intent targets.
            Intent intent = DmmGamesAndroidStoreUtil.getGameDetailIntent(getApplicationContext(), sdk.isAdult(),
                    settings.getAppId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing right after the launch keeps this screen from remaining behind the store.
            finish();
            return;
        }
        // Fallback when the store app is not installed.
        setContentView(R.layout.activity_update);
    }

    /**
     * A null error shows nothing and leaves the activity open.
     */
    private void showErrorDialog(OptionalStoreUpdateError error) {
        if (error == null) {
            return;
        }

        String title = getString(R.string.error_optional_dialog_title);
        String message = error.getErrorMessage(getApplicationContext());
        String buttonLabel = getString(R.string.error_optional_close_button_label);
        SimpleAlertDialog dialog = new SimpleAlertDialog(title, message, buttonLabel, errorDialogCallback);

        dialog.show(this);
    }
}
