/*
 * Runs the SDK startup sequence behind a splash screen: a maintenance check, a configuration
 * fetch, a login screen, a user check, optional profile registration and a terms re-agreement
 * check, then hands control to the subclass. Each network step runs on the SDK executor, and its
 * result is handled by a Runnable that waits on the request's Future there. UI work is switched
 * back to the main thread. Failures in the configuration and user-check stages are logged, shown
 * in a dialog, and end the activity with RESULT_CANCELED and an error-code extra. The handler and
 * the terms controller are shared between the stages and the activity's lifecycle callbacks.
 */
package com.galratix.games.android.sdk.basement;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratix.games.android.auth.DmmGamesAndroidAuthError;
import com.galratix.games.android.maintenance.DmmGamesMaintenance;
import com.galratix.games.android.sdk.basement.error.DmmGamesSdkErrorCodeInterface;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeException;
import com.galratix.games.android.terms.TermsReAgreementController;
import com.galratix.games.android.terms.TermsReAgreementListener;
import com.galratix.games.android.util.concurrent.ThreadUtil;
import com.galratix.games.android.util.view.DmmGamesFullscreenAwareActivity;
import com.galratix.games.android.util.view.DmmGamesSystemUiHelper;
import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.mobile.ConfigGetApi;
import com.galratix.games.api.mobile.UserCheckApi;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.api.mobile.model.MobileApiModel;
import com.galratix.games.api.mobile.model.UserCheck;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialApi;
import com.galratix.games.api.store.MaintenanceInfoModel;
import com.galratix.games.log.usage.ErrorKind;
import com.galratix.games.log.usage.EventKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Subclasses supply the SDK instance, the version text, the context and the result handlers. This
 * class never calls startUserCheckApi itself, so the user-check stage begins only when a subclass
 * calls it, typically from its auth result handler.
 */
public abstract class DmmGamesSdkBasementMainActivity extends DmmGamesFullscreenAwareActivity {
    /**
     * Extra keys for the Intent passed to setResult when an error dialog is closed; the main
     * showError overload fills these.
     */
    public static final String RESULT_KEY_ERROR_CODE = "errorCode";
    public static final String RESULT_KEY_ERROR_HTTP_STATUS = "httpStatus";
    public static final String RESULT_KEY_ERROR_API_ERROR_CODE = "apiErrorCode";
    public static final String RESULT_KEY_ERROR_THROWABLE = "throwable";
    public static final String RESULT_KEY_ERROR_BODY = "body";
    public static final String RESULT_KEY_MAKE_REQUEST_RESPONSE_MODEL = "makeRequestResponseModel";

    /**
     * Request codes that onActivityResult uses to send each result to the matching abstract
     * handler.
     */
    private static final int REQUEST_AUTH = 10000;
    private static final int REQUEST_PROFILE_REGISTER = 10001;

    /**
     * Created in onCreate, so it is bound to the main thread's looper; setSplashLogoProc uses it
     * to queue the login launch.
     */
    protected Handler handler;

    /**
     * Set when a TermsReAgreementProcedure is constructed and cleared when re-agreement finishes.
     * While it is non-null, onConfigurationChanged asks it to reload its dialog.
     */
    private TermsReAgreementController termsReAgreementController;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logo);
        handler = new Handler();

        // Checked before anything calls getSdkInstance; every later stage dereferences the
        // instance without a null check.
        if (!isSdkInstantiation()) {
            throw new DmmGamesStoreSdkInitializeException("Call first DmmGamesStoreSdk#createInstance method.");
        }
        setSdkVersionText();

        // Starts the chain only on a fresh launch. On recreation with saved state, the chain is
        // not started again, so no second maintenance or config request is made.
        if (savedInstanceState == null) {
            checkMaintenanceProcedure();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The field is null unless a re-agreement check is running, so rotation outside that
        // window does nothing here.
        if (termsReAgreementController != null) {
            termsReAgreementController.reloadDialog();
        }
    }

    protected abstract DmmGamesSdkBasement getSdkInstance();

    protected abstract boolean isSdkInstantiation();

    protected abstract String getSdkVersion();

    protected abstract void returnToPreviousScreen();

    protected void setSdkVersionText() {
        // A layout without this view simply gets no version label, instead of a
        // NullPointerException.
        final TextView textViewSplashSdkVersion = findViewById(R.id.splash_sdk_version);
        if (textViewSplashSdkVersion != null) {
            textViewSplashSdkVersion.setText(getString(R.string.sdk_version_label, getSdkVersion()));
        }
    }

    /**
     * Posted to the UI thread once the config is stored. It shows the logo and then queues
     * authProc as a separate message, so the login screen is launched only after this runnable has
     * returned.
     */
    private final Runnable setSplashLogoProc = new Runnable() {
        @Override
        public void run() {
            setSplashLogo();
            handler.post(authProc);
        }
    };

    protected void checkMaintenanceProcedure() {
        final DmmGamesMaintenance maintenance = DmmGamesMaintenance.getInstance();

        maintenance.showMaintenanceDialogIfNeeded(this, new DmmGamesMaintenance.MaintenanceCallback() {
            @Override
            public void onSucceed(boolean isMaintenance, final MaintenanceInfoModel.Maintenance maintenanceInfo) {
                // Under maintenance the activity ends at once with the MAINTENANCE code, and the
                // configuration fetch never starts.
                if (isMaintenance) {
                    // Finish the interrupted Activity chain.
                    final Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY_ERROR_CODE, DmmGamesStoreSdkInitializeErrorCode.MAINTENANCE.getErrorCode());
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } else {
                    startConfigurationGetApi();
                }
            }

            @Override
            public void onFailed() {
                /*
                 * Even if getting maintenance information fails, you should continue the procedure.
                 * Ignore an error on the getting maintenance information and proceed.
                 */
                startConfigurationGetApi();
            }
        }, isSkipMaintenanceApi());
    }

    protected void startConfigurationGetApi() {
        final ConfigGetApi.Request configGetApiRequest = new ConfigGetApi.Request(getSdkInstance().getConsumerWithoutOAuthToken(), getSdkInstance().getPlayDevice());
        // execute queues the HTTP call on the SDK executor and returns a Future. The
        // ConfigGetProcedure, submitted to the same executor, blocks on that Future, so the main
        // thread never waits on the network.
        getSdkInstance().getExecutor().submit(new ConfigGetProcedure(configGetApiRequest.execute(getSdkInstance().getExecutor())));
    }

    private class ConfigGetProcedure implements Runnable {
        private final Future<ConfigGetApi.Response> future;

        public ConfigGetProcedure(final Future<ConfigGetApi.Response> future) {
            this.future = future;
        }

        @Override
        @SuppressWarnings("PMD.AvoidCatchingThrowable")
        public void run() {
            try {
                // Blocks this executor task until the request completes; an error thrown inside
                // the request arrives as ExecutionException.
                final ConfigGetApi.Response response = this.future.get();
                configGetProcedure(response);
            } catch (final ExecutionException e) {
                e.printStackTrace(com.galratix.games.log.Log.err());
                // ConfigGetApi NG
                UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_EXECUTION.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_EXECUTION, e);
            } catch (final InterruptedException e) {
                e.printStackTrace(com.galratix.games.log.Log.err());
                // Executor NG
                UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_INTERRUPTED.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_INTERRUPTED, e);
            } catch (final Throwable e) {
                // FATAL
                e.printStackTrace(com.galratix.games.log.Log.err());
                // The Throwable branch also catches runtime errors raised while handling a
                // successful response, such as in configGetProcedure, so every outcome ends either
                // in the logo step or in an error dialog.
                UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_FATAL.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_FATAL, e);
            }
        }

        /**
         * Cases are tested in order. A non-2xx status with no body gives HTTP_STATUS. No body with
         * a 2xx status gives API_RESULT_NONE. A body whose code is not OK gives API_FAILED, even
         * when the status is non-2xx. For example, a 500 with a parsed error body is reported as
         * API_FAILED, with the additional message "<code>_500".
         */
        private void configGetProcedure(final ConfigGetApi.Response response) {
            final ConfigGet configGet = response.get();
            // Integer division keeps only the status class: 204/100 is 2 and passes, while 404/100
            // is 4 and fails.
            if ((response.getHttpStatus() / 100) != 2
                    && configGet == null) {
                // HttpStatus NG & Body is null
                final DmmGamesStoreSdkInitializeErrorCode errorCode = DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_HTTP_STATUS;
                UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode(), response.getHttpStatus(), response.getRawBody());
                showError(errorCode, errorCode.errorCode + "_" + response.getHttpStatus(), response.getHttpStatus());
            } else if (configGet == null) {
                // Body is null
                final DmmGamesStoreSdkInitializeErrorCode errorCode = DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_RESULT_NONE;
                UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode(), response.getHttpStatus(), response.getRawBody());
                showError(errorCode, errorCode.errorCode + "_" + response.getHttpStatus(), response.getHttpStatus());
            } else if (configGet.getCode() != MobileApiModel.Code.OK) {
                // API NG
                com.galratix.games.log.Log.err().println(configGet.getErrorMessage());
                final DmmGamesStoreSdkInitializeErrorCode errorCode = DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_FAILED;
                UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode(), response.getHttpStatus(), response.getRawBody());
                showError(errorCode, errorCode.errorCode + "_" + response.getHttpStatus(), response.getHttpStatus());
            } else {
                // API OK
                getSdkInstance().setConfigEntry(configGet.getResult());

                // This method runs on an executor thread, so the view work in setSplashLogoProc
                // must be posted to the UI thread.
                runOnUiThread(setSplashLogoProc);
            }
        }
    }

    protected void setSplashLogo() {
        final ImageView imageViewSplashLogo = findViewById(R.id.splash_logo);
        // The null check lets a subclass layout leave out the logo view; the logo starts hidden
        // and is shown only here.
        if (imageViewSplashLogo != null) {
            imageViewSplashLogo.setImageResource(getLogoResourceId());
            imageViewSplashLogo.setVisibility(View.VISIBLE);
        }
    }

    private int getLogoResourceId() {
        return (getSdkInstance().isAdult()) ? R.drawable.fanza_games_logo : R.drawable.dmmgames_logo;
    }

    /**
     * Returns false when there is no SDK instance or no settings. Otherwise it returns true in
     * SANDBOX mode or when the skip flag is set, and the result tells DmmGamesMaintenance whether
     * to skip its API call.
     */
    private boolean isSkipMaintenanceApi() {
        if (!isSdkInstantiation()) {
            return false;
        }

        final DmmGamesSdkSetting sdkSetting = getSdkInstance().getSettings();
        if (sdkSetting == null) {
            return false;
        }

        return (sdkSetting.getDevelopmentMode() == DevelopmentMode.SANDBOX)
                || sdkSetting.isSkipMaintenanceApi();
    }

    //
    // Auth
    //
    protected abstract Context getMainActivityContext();

    /**
     * Launches the login screen with this activity's own launch extras and the negated adult flag.
     * The result returns under REQUEST_AUTH, and the retry button in
     * showError(DmmGamesAndroidAuthError) runs this again.
     */
    private final Runnable authProc = new Runnable() {
        @Override
        public void run() {
            UsageLogSender.sendEvent(EventKind.LOGIN_START, "");
            Intent intentAuth = getSdkInstance().getIntentHelper().getAuthStartIntent(getMainActivityContext(), getIntent().getExtras(), !getSdkInstance().isAdult());
            DmmGamesSystemUiHelper.prepareActivityIntent(DmmGamesSdkBasementMainActivity.this, intentAuth);
            startActivityForResult(intentAuth, REQUEST_AUTH);
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results with any other request code only reach the superclass; super is called after the
        // handler for both known codes.
        if (requestCode == REQUEST_AUTH) {
            authResultCallbackHandler(resultCode, data);
        } else if (requestCode == REQUEST_PROFILE_REGISTER) {
            profileRegisterCallbackHandler(resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected abstract void authResultCallbackHandler(final int resultCode, final Intent data);

    //
    // User Check
    //

    protected void sendLoginEvent() {
        // Override if necessary.
    }

    protected void sendComebackEvent() {
        // Override if necessary.
    }

    /**
     * sendComebackEvent runs before the request is built. The Future-on-executor pattern is the
     * same as in startConfigurationGetApi.
     */
    protected void startUserCheckApi() {
        sendComebackEvent();
        // UserCheck API
        final UserCheckApi.Request userCheckApiRequest = new UserCheckApi.Request(getSdkInstance().getConsumerWithoutOAuthToken(), getSdkInstance().getUniqueId(), getSdkInstance().getPlayDevice());
        final ExecutorService executor = getSdkInstance().getExecutor();
        executor.submit(new UserCheckProcedure(userCheckApiRequest.execute(executor)));
    }

    private class UserCheckProcedure implements Runnable {
        private final Future<UserCheckApi.Response> future;

        public UserCheckProcedure(final Future<UserCheckApi.Response> future) {
            this.future = future;
        }

        @Override
        @SuppressWarnings("PMD.AvoidCatchingThrowable")
        public void run() {
            try {
                final UserCheckApi.Response response = this.future.get();
                userCheckProcedure(response);
            } catch (final ExecutionException e) {
                // Unlike ConfigGetProcedure, these traces go to the default error stream rather
                // than the SDK log.
                e.printStackTrace();
                // UserCheckApi NG
                UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_EXECUTION.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_EXECUTION, e);
            } catch (final InterruptedException e) {
                e.printStackTrace();
                // Executor NG
                UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_INTERRUPTED.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_INTERRUPTED, e);
            } catch (final Throwable e) {
                // FATAL
                e.printStackTrace();
                UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_FATAL.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_FATAL, e);
            }
        }

        /**
         * Classified like configGetProcedure, except that a non-OK body with error number 2000
         * goes to profile registration with no error dialog or usage error. Other API errors add
         * the number to the message; for example, status 200 with error 3001 gives
         * "<code>_200_3001".
         */
        private void userCheckProcedure(final UserCheckApi.Response response) {
            final DmmGamesSdkBasement sdkInstance = getSdkInstance();
            final UserCheck userCheck = response.get();
            if ((response.getHttpStatus() / 100) != 2
                    && userCheck == null) {
                // HttpStatus NG & Body is null
                final DmmGamesStoreSdkInitializeErrorCode errorCode = DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_HTTP_STATUS;
                UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode(), response.getHttpStatus(), response.getRawBody());
                showError(errorCode, errorCode.errorCode + "_" + response.getHttpStatus(), response.getHttpStatus());
            } else if (userCheck == null) {
                // Body is null
                final DmmGamesStoreSdkInitializeErrorCode errorCode = DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_RESULT_NONE;
                UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode(), response.getHttpStatus(), response.getRawBody());
                showError(errorCode, errorCode.errorCode + "_" + response.getHttpStatus(), response.getHttpStatus());
            } else if (userCheck.getCode() != MobileApiModel.Code.OK) {
                // API NG
                if (userCheck.getErrorNumber() == 2000) {
                    // DMMゲームス未登録ユーザー(登録画面へ)
                    procNonRegisterUser();
                } else {
                    final DmmGamesStoreSdkInitializeErrorCode errorCode = DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_FAILED;
                    UsageLogSender.sendError(ErrorKind.INITIALIZE, errorCode.getErrorCode(), response.getHttpStatus(), response.getRawBody());
                    showError(errorCode, errorCode.errorCode + "_" + response.getHttpStatus() + "_" + userCheck.getErrorNumber(), response.getHttpStatus(), userCheck.getErrorNumber());
                }
            } else {
                // API OK
                final UserCheck.Entry entry = userCheck.getResult();

                // The user id is stored before sendLoginEvent, so an override of that hook can
                // read it.
                sdkInstance.setUserId(entry.getUserId());

                sendLoginEvent();

                // setting security token to consumer
                DmmGamesMakeRequestApi.setSecurityToken(entry.getSecurityToken());

                // setting oauth token to consumer
                sdkInstance.getConsumer().setTokenWithSecret(entry.getOAuthToken(), entry.getOAuthTokenSecret(), entry.getUserId());

                // Social API default Consumer
                DmmGamesOpenSocialApi.setDefaultConsumer(getSdkInstance().getConsumer());
                DmmGamesOpenSocialApi.setEndpoint(getSdkInstance().getEndpoint().getSocialApiEndpoint());
                DmmGamesMakeRequestApi.setEndpoint(getSdkInstance().getEndpoint().getMakeRequestApiEndpoint());

                // The TermsReAgreementProcedure constructor runs here on the executor thread and
                // assigns termsReAgreementController before the task is queued.
                sdkInstance.getExecutor().submit(new TermsReAgreementProcedure(sdkInstance.getOpenId(), sdkInstance.getAccessToken(), sdkInstance.isAdult()));
            }
        }
    }

    /**
     * Its constructor has a side effect: it replaces the activity's termsReAgreementController
     * field.
     */
    private class TermsReAgreementProcedure implements Runnable {
        public TermsReAgreementProcedure(String openId, String accessToken, boolean isAdult) {
            termsReAgreementController = new TermsReAgreementController(openId, accessToken, isAdult);
        }

        @Override
        public void run() {
            final DmmGamesSdkBasement sdkInstance = getSdkInstance();
            // In sandbox mode, re-agreement is skipped and onUserCheckSucceed is called directly
            // on this executor thread. The controller field is never cleared on this path.
            if (sdkInstance.isSandbox()) {
                onUserCheckSucceed();
            } else {
                termsReAgreementController.reAgreementTerms(DmmGamesSdkBasementMainActivity.this, sdkInstance.getExecutor(), new TermsReAgreementListener() {
                    @Override
                    public void onReAgreementCheckFinished() {
                        onUserCheckSucceed();
                        // Clearing the field after the success hook stops onConfigurationChanged
                        // from reloading a dialog that has finished.
                        termsReAgreementController = null;
                    }
                });
            }
        }
    }

    /**
     * Final success hook of the startup chain. In sandbox mode it is called on an executor thread,
     * so an implementation that touches views must switch to the UI thread itself.
     */
    protected abstract void onUserCheckSucceed();

    //
    // 未登録ユーザー登録
    //

    protected void procNonRegisterUser() {
        // Reached from userCheckProcedure on an executor thread when the user check returns error
        // number 2000; a subclass may override it to handle unregistered users differently.
        openProfileRegisterWebView();
    }

    /**
     * Passes the profile page URL and title, the development mode name, IDs, tokens and timeout to
     * the web view as extras. The outcome returns under REQUEST_PROFILE_REGISTER to
     * profileRegisterCallbackHandler.
     */
    private void openProfileRegisterWebView() {
        UsageLogSender.sendEvent(EventKind.REGISTER_PROFILE, "");
        final Intent intent = new Intent(DmmGamesSdkBasementMainActivity.this, DmmGamesWebViewActivity.class);
        intent.putExtra("bundlePageUrl", getSdkInstance().getConfig().getWebView().getProfile());
        intent.putExtra("bundleDevelopmentMode", getSdkInstance().getSettings().getDevelopmentMode().name());
        intent.putExtra("bundleUniqueId", getSdkInstance().getUniqueId());
        intent.putExtra("bundleSecureId", getSdkInstance().getSecureId());
        intent.putExtra("bundleSandboxToken", getSdkInstance().getSandboxToken());
        intent.putExtra("bundlePageTitle", getSdkInstance().getConfig().getTitles().getProfile());
        intent.putExtra("bundleTimeoutMillis", getSdkInstance().getSettings().getWebViewTimeoutMillis());
        intent.putExtra("bundleSdkVersion", getSdkInstance().settings.getSdkVersion());
        intent.putExtra("bundleSdkProductName", getSdkInstance().getUserAgentProductNameForClient());
        DmmGamesSystemUiHelper.prepareActivityIntent(DmmGamesSdkBasementMainActivity.this, intent);

        startActivityForResult(intent, REQUEST_PROFILE_REGISTER);
    }

    protected abstract void profileRegisterCallbackHandler(int resultCode, Intent data);


    //
    // Error
    //
    protected void showError(final DmmGamesAndroidAuthError error) {
        // A null error is treated as a user cancel: it sends a LOGIN_CANCEL usage error and shows
        // a dialog whose message ends with that numeric code.
        if (error == null) {
            UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.LOGIN_CANCEL.getErrorCode());
            showError(DmmGamesStoreSdkInitializeErrorCode.LOGIN_CANCEL);
        } else {
            // 再実行指定
            if (error.isRetry()) {
                new SimpleAlertDialog(getString(R.string.error_dialog_title), error.getErrorMessage(), getString(R.string.error_dialog_button_label), new Runnable() {
                    @Override
                    public void run() {
                        // Finish the interrupted Activity chain.
                        final Intent intent = new Intent();
                        intent.putExtra(RESULT_KEY_ERROR_CODE, DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED.getErrorCode());
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }, getString(R.string.error_dialog_button_retry_label), new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(authProc);
                    }
                }).show(this);
            } else {
                new SimpleAlertDialog(getString(R.string.error_dialog_title), error.getErrorMessage(), getString(R.string.error_dialog_button_label), new Runnable() {
                    @Override
                    public void run() {
                        // Finish the interrupted Activity chain.
                        final Intent intent = new Intent();
                        intent.putExtra(RESULT_KEY_ERROR_CODE, DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED.getErrorCode());
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }).show(this);
            }
        }
    }

    protected void showError(final DmmGamesSdkErrorCodeInterface errorCode, final String additionalMessage, final Integer httpStatus, final Integer apiErrorCode, final Throwable throwable, final DmmGamesMakeRequestApi.Response.Model response) {
        // A null code is ignored with no dialog and no result, so the activity stays open.
        if (errorCode == null) {
            return;
        }

        // UIThread以外からの呼び出し時はUIThreadにスイッチ
        if (!ThreadUtil.isUIThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError(errorCode, additionalMessage, httpStatus, apiErrorCode, throwable, response);
                }
            });
            return;
        }

        final String errorString = errorCode.getErrorString(this);

        // The additional text is appended with no separator, for example errorString followed by
        // "_404".
        new SimpleAlertDialog(getString(R.string.error_dialog_title), (additionalMessage != null) ? errorString + additionalMessage : errorString, getString(R.string.error_dialog_button_label), new Runnable() {
            @Override
            public void run() {
                // Finish the interrupted Activity chain.
                final Intent intent = new Intent();
                intent.putExtra(RESULT_KEY_ERROR_CODE, errorCode.getErrorCode());
                if (httpStatus != null) {
                    // The cast unboxes the Integer so the int putExtra overload is used; readers
                    // can then fetch it with getIntExtra.
                    intent.putExtra(RESULT_KEY_ERROR_HTTP_STATUS, (int) httpStatus);
                }
                if (apiErrorCode != null) {
                    intent.putExtra(RESULT_KEY_ERROR_API_ERROR_CODE, (int) apiErrorCode);
                }
                if (throwable != null) {
                    // The Throwable is stored through the Serializable overload of putExtra.
                    intent.putExtra(RESULT_KEY_ERROR_THROWABLE, throwable);
                }
                if (response != null) {
                    intent.putExtra(RESULT_KEY_ERROR_BODY, response.getBody());
                }
                // Every close of this dialog ends in RESULT_CANCELED; only the extras differ.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }).show(this);
    }

    protected void showError(final DmmGamesStoreSdkInitializeErrorCode errorCode) {
        // Delegates with no Throwable, so the message still ends with the numeric error code.
        showError(errorCode, null);
    }

    protected void showError(final DmmGamesStoreSdkInitializeErrorCode errorCode, final Throwable throwable) {
        // Uses the numeric error code itself as the added message; for example, a code of 123
        // shows errorString followed by "123", with no HTTP status extra.
        showError(errorCode, Integer.toString(errorCode.getErrorCode()), null, null, throwable, null);
    }

    protected void showError(final DmmGamesStoreSdkInitializeErrorCode errorCode, final String additionalMessage, final Integer httpStatus) {
        // Used for response-level failures where only the status is known; the API error code,
        // Throwable and body extras are left out.
        showError(errorCode, additionalMessage, httpStatus, null, null, null);
    }

    protected void showError(final DmmGamesStoreSdkInitializeErrorCode errorCode, final String additionalMessage, final Integer httpStatus, final Integer apiErrorCode) {
        // Also adds the API error number as the apiErrorCode result extra.
        showError(errorCode, additionalMessage, httpStatus, apiErrorCode, null, null);
    }
}
