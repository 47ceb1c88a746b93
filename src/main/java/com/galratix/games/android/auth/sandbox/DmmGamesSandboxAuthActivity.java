/*
 * Shows a sandbox login form and sends the entered numeric user ID and password to SandboxLoginApi
 * on a background executor. On success it returns the member ID, secure ID and token to the caller
 * as RESULT_OK extras. onCreate builds the executor, views and progress dialog, then fills the
 * form from SharedPreferences. The login click parses the input and hands the request future to
 * LoginConnectProcedure, which waits for the response off the UI thread, posts errors back to it,
 * and on success saves the form and finishes. Closing or pressing back finishes with
 * RESULT_CANCELED.
 */
package com.galratix.games.android.auth.sandbox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galratix.games.android.util.view.DmmGamesFullscreenAwareActivity;
import com.galratix.games.api.sdk.sandbox.login.SandboxLoginApi;
import com.galratix.games.api.sdk.sandbox.login.SandboxLoginResponseModel;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DmmGamesSandboxAuthActivity extends DmmGamesFullscreenAwareActivity {

    /** Intentのエクストラデータ:ユニークID */
    static final String BUNDLE_KEY_UNIQUE_ID = "sandboxUniqueId";
    /** Intentのエクストラデータ:セキュアID */
    static final String BUNDLE_KEY_SECURE_ID = "sandboxSecureId";
    /** Intentのエクストラデータ:トークン */
    static final String BUNDLE_KEY_TOKEN = "sandboxToken";

    /**
     * Created in onCreate, then shut down and nulled in onDestroy; it is given both the API
     * request and the LoginConnectProcedure that waits on that request's future.
     */
    private ExecutorService executor;
    private ProgressDialog progress;

    private EditText userIdField;
    private EditText passwordField;
    private CheckBox saveUserIdCheckBox;
    private TextView errorText;

    private static final String PREFERENCE_NAME = "sandbox_login";
    private static final String PREF_NAME_SAVE_CHECK_BOX = "Save_User_ID_Check";
    private static final String PREF_NAME_USER_ID = "Saved_User_ID";
    private static final String PREF_NAME_PASSWORD = "Saved_Password";

    /**
     * Zero means no saved ID: restoreSavedField leaves the field blank for any ID not above zero,
     * and saveFieldToPreference writes zero when saving is unchecked.
     */
    private static final Integer PREF_USER_ID_DEFAULT_VALUE = 0;
    private static final String PREF_PASSWORD_DEFAULT_VALUE = "";
    private static final boolean PREF_SAVE_CHECK_DEFAULT_VALUE = false;

    private View.OnClickListener onCloseButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    private View.OnClickListener onLoginButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer userId;
            try {
                // Only a whole decimal int is accepted; empty text, letters or a value beyond int
                // range throw NumberFormatException, which shows the login error and sends no
                // request.
                userId = Integer.parseInt(userIdField.getText().toString());
            } catch (NumberFormatException e) {
                errorText.setText(R.string.sandbox_login_error);
                return;
            }
            // The dialog cannot be cancelled by the user, so it blocks input until
            // LoginConnectProcedure dismisses it.
            progress.show();
            String password = passwordField.getText().toString();
            boolean isChecked = saveUserIdCheckBox.isChecked();

            Future<SandboxLoginApi.Response> future =
                    new SandboxLoginApi.Request(userId, password).execute(executor);

            // The checkbox state and the inputs are captured now, so edits made while the request
            // runs do not change what gets saved; the worker, not the UI thread, blocks on
            // future.get().
            executor.submit(new LoginConnectProcedure(isChecked, userId, password, future));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        executor = Executors.newSingleThreadExecutor();

        setContentView(R.layout.sandbox_login);

        userIdField = findViewById(R.id.loginId);
        passwordField = findViewById(R.id.loginPassword);
        saveUserIdCheckBox = findViewById(R.id.loginChkSaveId);
        errorText = findViewById(R.id.loginAnnounce);
        ImageButton loginButton = findViewById(R.id.loginButton);
        Button closeButton = findViewById(R.id.closebutton);

        loginButton.setOnClickListener(onLoginButtonClick);
        closeButton.setOnClickListener(onCloseButtonClick);

        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(getString(R.string.sandbox_dialog_msg_loading));

        restoreSavedField();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets tasks already handed over finish but accepts no new ones.
        executor.shutdown();
        executor = null;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        // The result is set before super so the caller receives RESULT_CANCELED when the activity
        // finishes.
        super.onBackPressed();
    }

    /**
     * SharedPreferencesに保存されているユーザーID、パスワードの復元
     * */
    private void restoreSavedField() {
        SharedPreferences preferences = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);

        boolean isChecked = preferences.getBoolean(PREF_NAME_SAVE_CHECK_BOX, PREF_SAVE_CHECK_DEFAULT_VALUE);
        String userId = "";
        String password = "";

        if (isChecked) {
            int id = PREF_USER_ID_DEFAULT_VALUE;

            try {
                // getInt throws ClassCastException when the key holds a string; the catch parses
                // that string and rewrites it as an int so later reads take the int path.
                id = preferences.getInt(PREF_NAME_USER_ID, PREF_USER_ID_DEFAULT_VALUE);
            } catch (ClassCastException e) {
                // ユーザーIDが文字列型で保存してある状態を想定し、整数型で保存し直す
                String strId = preferences.getString(PREF_NAME_USER_ID, "");
                if (!strId.isEmpty()) {
                    id = Integer.parseInt(strId);
                    preferences.edit()
                            .putInt(PREF_NAME_USER_ID, id)
                            .apply();
                }
            }

            // For example, a stored 12345 shows as "12345", while the default 0 leaves the field
            // blank.
            userId = id > 0 ? String.valueOf(id) : "";
            password = preferences.getString(PREF_NAME_PASSWORD, PREF_PASSWORD_DEFAULT_VALUE);
        }

        saveUserIdCheckBox.setChecked(isChecked);
        userIdField.setText(userId);
        passwordField.setText(password);
    }

    /**
     * 入力されたユーザーIDとパスワードの永続化
     * */
    private void saveFieldToPreference(Integer userId, String password, boolean isChecked) {
        SharedPreferences preference = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();

        editor.putBoolean(PREF_NAME_SAVE_CHECK_BOX, isChecked);

        // With the box unchecked, the stored ID and password are overwritten with 0 and an empty
        // string, so the next restore shows blank fields.
        if (!isChecked) {
            userId = PREF_USER_ID_DEFAULT_VALUE;
            password = PREF_PASSWORD_DEFAULT_VALUE;
        }
        editor.putInt(PREF_NAME_USER_ID, userId);
        editor.putString(PREF_NAME_PASSWORD, password);

        // commit writes synchronously; because this runs on the worker before finish, the values
        // are stored before the result reaches the caller.
        editor.commit();
    }

    /**
     * ログイン接続時の処理
     */
    private class LoginConnectProcedure implements Runnable {
        private boolean isChecked;
        private Integer userId;
        private String password;
        private Future<SandboxLoginApi.Response> future;

        public LoginConnectProcedure(boolean isChecked, Integer userId, String password, Future<SandboxLoginApi.Response> future) {
            this.isChecked = isChecked;
            this.userId = userId;
            this.password = password;
            this.future = future;
        }

        @Override
        public void run() {
            // run executes on the executor's worker thread, so dialog and text changes are posted
            // to the UI thread; the dismissal is posted before the wait on the response begins.
            try {
                // 接続完了。また、エラーメッセージを取得
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                });

                // 認証サーバーからのレスポンスを取得
                SandboxLoginApi.Response response = future.get();

                // Connect失敗
                if (response.getNetworkError() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorText.setText(R.string.error_network_message);
                        }
                    });
                    return;
                }

                // 認証にエラーあり
                if (response.getHttpStatus() / 100 != 2) {
                    // Any status outside 200–299 counts as a failed login: 200/100 is 2 and
                    // passes, while 401/100 is 4 and shows the login error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorText.setText(R.string.sandbox_login_error);
                        }
                    });
                    return;
                }

                // 認証完了
                SandboxLoginResponseModel responseModel = response.getResponseModel();

                // SharedPreferenceに入力内容を反映
                saveFieldToPreference(userId, password, isChecked);

                // 取得したIDをIntentに設定し処理中画面に通知
                Intent intent = new Intent();

                intent.putExtra(BUNDLE_KEY_UNIQUE_ID,
                        responseModel.getMemberId());
                intent.putExtra(BUNDLE_KEY_SECURE_ID,
                        responseModel.getSecureId());
                intent.putExtra(BUNDLE_KEY_TOKEN,
                        responseModel.getToken());

                // This Intent carries the three extras that the intent helper's
                // handleActivityResult reads back.
                setResult(RESULT_OK, intent);
                finish();
            } catch (ExecutionException e) {
                // On either exception the stack trace is printed and no result is set here.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
