/*
 * Shows a WebView that opens the URL passed in Intent extras and returns a result to the caller.
 * onCreate reads the extras, wires the buttons, registers the "close" and "setUserId" JavaScript
 * commands, stores cookies, optionally rewrites the URL through an auth URL generator and loads it
 * with custom headers. DmmWebViewClient sends every navigation through the same headers, records
 * the current URL and arms a load timeout that shows the error overlay. DmmWebChromeClient drives
 * the progress bar. Commands run only while the shown page has the host of the first URL.
 */
package com.galratix.games.android.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galratix.games.android.util.view.DmmGamesFullscreenAwareActivity;
import com.galratix.games.android.webview.cookie.base.DmmGamesAndroidWebViewCookieManager;
import com.galratix.games.android.webview.cookie.factory.DmmGamesAndroidWebViewCookieFactory;
import com.galratix.games.log.Log;
import com.galratix.games.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * WebViewを操作するActivity.
 *
 */
public class DmmGamesWebViewActivity extends DmmGamesFullscreenAwareActivity {

    /** ページタイトルキー. */
    public static final String BUNDLE_KEY_PAGE_TITLE = "bundlePageTitle";
    /** ページURLキー. */
    public static final String BUNDLE_KEY_PAGE_URL = "bundlePageUrl";
    /** φユニークID. */
    public static final String BUNDLE_KEY_UNIQUE_ID = "bundleUniqueId";
    /** φセキュアID. */
    public static final String BUNDLE_KEY_SECURE_ID = "bundleSecureId";
    /** φサンドボックストークン. */
    public static final String BUNDLE_KEY_SANDBOX_TOKEN = "bundleSandboxToken";
    /** 開発用モード. */
    public static final String BUNDLE_KEY_DEVELOPMENT_MODE = "bundleDevelopmentMode";
    /** WebViewタイムアウト. */
    public static final String BUNDLE_KEY_TIMEOUT_MILLIS = "bundleTimeoutMillis";
    /** SDKバージョン. */
    public static final String BUNDLE_KEY_SDK_VERSION = "bundleSdkVersion";
    /** SDKプロダクト名. */
    public static final String BUNDLE_KEY_SDK_PRODUCT_NAME = "bundleSdkProductName";
    /** User-agent格納キー. */
    public static final String CUSTOM_HEADER_KEY = "NATIVE_APP_TYPE";
    /** User-agent格納キー. SP版用. */
    public static final String CUSTOM_HEADER_SP_KEY = "SMARTPHONE_APP";
    /** SP版用ヘッダ値. */
    public static final String CUSTOM_HEADER_SP_VALUE = "DMM-APP";
    /** JavaScriptインターフェース. */
    private DmmGamesJavascriptInterface javascriptInterface = new DmmGamesJavascriptInterface();
    /** Cookie管理クラス. */
    private DmmGamesAndroidWebViewCookieManager cookieManager;
    /** WebViewコントローラ. */
    private WebView webView;
    /** ページURL. */
    private String url;
    /** プログレスバー. */
    private ProgressBar progressBar;
    /** φユニークID. */
    private String uniqueId;
    /** φセキュアID. */
    private String secureId;
    /** φサンドボックストークン. */
    private String sandboxToken;
    /** ページタイトル. */
    private String title;
    /** 開発用モード. */
    private String developmentMode;
    /** SDKバージョン. */
    private String sdkVersion;
    /** SDKプロダクト名. */
    private String sdkProductName;
    /** タイムアウト判定用Handler. */
    private Handler timeoutHandler;
    /** タイムアウト時間msec. */
    private Long timeoutMillis;
    /** WebViewのタイムアウト判定. */
    private boolean timeout = false;
    /** JavaScriptコマンドを受け付けるホスト. 開いたページのホスト. */
    private String pageHost;
    /** 表示中のページURL. */
    private volatile String currentUrl;

    /** SetUserIDコールバック */
    private static volatile DmmGamesSetUserIdCallback setUserIdCallback;

    /**
     * SetUserIDのコールバックを設定する
     * @param setUserIdCallback SetUserIDのコールバック
     */
    public static synchronized void setSetUserIdCallback(DmmGamesSetUserIdCallback setUserIdCallback) {
        // The callback is static, so it is shared by every instance of this activity; synchronized
        // pairs this write with the read-and-clear in callSetUserIdCallback.
        DmmGamesWebViewActivity.setUserIdCallback = setUserIdCallback;
    }

    /**
     * SetUserIDのコールバックを呼び出す
     */
    private static synchronized void callSetUserIdCallback(String userID) {
        // With no callback registered, the user ID is dropped.
        if (null == setUserIdCallback) {
            return;
        }

        setUserIdCallback.onSetUserId(userID);
        // The callback fires at most once: it is cleared after the first call, so later setUserId
        // commands do nothing until a new callback is set.
        setUserIdCallback = null;
    }

    /**
     * 再読み込みボタンクリック.
     */
    private final View.OnClickListener reloadButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // webView stays null until onCreate assigns it, so a click before that is ignored.
            if (null == webView) {
                return;
            }
            // The error overlay is hidden first so that the reloaded page is visible. An exception
            // while clearing is only printed, and the reload still runs.
            findViewById(R.id.web_view_error_page).setVisibility(View.GONE);
            try {
                webView.clearView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.reload();
        }
    };

    /**
     * Bundleにより指定されたパラメータを処理する.
     */
    private void getBundleInfo(Intent i) {
        if (null == i) {
            return;
        }
        title = i.getStringExtra(BUNDLE_KEY_PAGE_TITLE);
        uniqueId = i.getStringExtra(BUNDLE_KEY_UNIQUE_ID);
        secureId = i.getStringExtra(BUNDLE_KEY_SECURE_ID);
        sandboxToken = i.getStringExtra(BUNDLE_KEY_SANDBOX_TOKEN);
        url = i.getStringExtra(BUNDLE_KEY_PAGE_URL);
        developmentMode = i.getStringExtra(BUNDLE_KEY_DEVELOPMENT_MODE);
        // A missing extra gives -1, which isWebViewTimeoutEnable treats as "no timeout".
        timeoutMillis = i.getLongExtra(BUNDLE_KEY_TIMEOUT_MILLIS, -1);
        sdkVersion = i.getStringExtra(BUNDLE_KEY_SDK_VERSION);
        sdkProductName = i.getStringExtra(BUNDLE_KEY_SDK_PRODUCT_NAME);
    }

    /**
     * 親アクティビティ処理を実行
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate applies the no-title feature and system UI settings before the layout
        // below is set.
        super.onCreate(savedInstanceState);


        // Bundle情報取得
        getBundleInfo(getIntent());

        // The layout must be set before any findViewById call below, or they would return null.
        setContentView(R.layout.activity_webview);
        // This resolves to the private setTitle(String) overload, which leaves the title text
        // alone when no title extra was given.
        setTitle(title);

        // タイムアウトHandlerオブジェクト
        timeoutHandler = new Handler(Looper.getMainLooper());

        // Close Button
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the button always reports RESULT_CANCELED with no data.
                DmmGamesWebViewActivity.this.setResult(Activity.RESULT_CANCELED);
                DmmGamesWebViewActivity.this.finish();
            }
        });
        // Reload Button
        findViewById(R.id.web_view_error_button_reload)
                .setOnClickListener(reloadButtonClick);

        // Web View
        webView = findViewById(R.id.web_view);
        // JavaScriptを有効化
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(newWebViewClient());
        // The chrome client feeds load progress into progressBar, which is assigned further down
        // but before any page is loaded.
        webView.setWebChromeClient(newWebChromeClient());
        // 長押しを無効化
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, which suppresses the WebView's default
                // long-press handling, such as text selection.
                return true;
            }
        });
        // スクロールバーをオーバーレイ表示
        webView.setVerticalScrollbarOverlay(true);

        // Page scripts reach javascriptInterface under the name "dmm"; commands are looked up by
        // name in its command map, so the entries put below define what a page can ask for.
        webView.addJavascriptInterface(this.javascriptInterface, "dmm");
        // JavaScriptコマンドのデフォルト設定
        this.javascriptInterface.getCommandMap().put("close",
                new DmmGamesJavascriptInterfaceCommand() {
                    @Override
                    public void execute(String commandName, Map<String, Object> messageMap) {
                        // A command from a page on another host is silently ignored; see
                        // isTrustedPage.
                        if (!isTrustedPage()) {
                            return;
                        }
                        DmmGamesWebViewActivity.this.onCloseCommand(messageMap);
                    }
                }
        );

        this.javascriptInterface.getCommandMap().put("setUserId",
                new DmmGamesJavascriptInterfaceCommand() {
                    @Override
                    public void execute(String commandName, Map<String, Object> messageMap) {
                        if (!isTrustedPage()) {
                            return;
                        }

                        // The callback is invoked only for a non-empty user_id. For example, a
                        // numeric 123 becomes "123", while a missing value or "" skips it.
                        final String userId;

                        final Object o = messageMap.get("user_id");
                        if (null != o && !StringUtil.isEmpty(o.toString())) {
                            userId = o.toString();
                        } else {
                            userId = null;
                        }

                        if (null != userId) {
                            callSetUserIdCallback(userId);
                        }

                        // WebViewの履歴とキャッシュをクリアする
                        // メインスレッドに切り替えて処理を実行する
                        final WebView view = webView;
                        // History and cache are cleared even when no user ID was given. The
                        // WebView is captured in a local so the posted task uses the view as it
                        // was at this point.
                        runOnUiThread(() -> {
                            if (view != null) {
                                try {
                                    view.clearHistory();
                                    view.clearCache(true);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        });
                    }
                }
        );

        // リダイレクトのたびにイベントを受け取る
        webView.setWebViewClient(new DmmWebViewClient() {
            // This replaces the client set earlier. It keeps DmmWebViewClient's header, URL and
            // timeout handling through the super calls and adds logging.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.debug().println("遷移先URL: " + url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.debug().println("ページ読み込み完了: " + url);
            }
        });

        // プログレスバーを設定
        progressBar = findViewById(R.id.title_progress);

        // This replaces reloadButtonClick on the same button with the same steps: hide the
        // overlay, clear, then reload. webView is already assigned here, so there is no null
        // check.
        findViewById(R.id.web_view_error_button_reload)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.web_view_error_page).setVisibility(
                                View.GONE);
                        try {
                            webView.clearView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        webView.reload();
                    }
                });

        // Restoring brings back the saved back/forward list; the loadUrl call at the end still
        // runs afterwards.
        if (savedInstanceState != null) {
            // 状態復帰
            webView.restoreState(savedInstanceState);
        }

        // Cookie管理クラスを取得
        cookieManager = DmmGamesAndroidWebViewCookieFactory.getCookieManager(developmentMode);
        // Cookie情報格納
        cookieManager.setCookie(getApplicationContext(), uniqueId, secureId, sandboxToken);

        // The trusted host comes from the URL as passed in, before any auth rewriting. A null URL
        // gives a null host, which makes isTrustedPage reject every command.
        pageHost = (url != null) ? Uri.parse(url).getHost() : null;
        final DmmGamesAuthUrlGeneratorFactory urlGeneratorFactory = DmmGamesAuthUrlGeneratorFactory
                .valueFrom(developmentMode);
        // When the factory for this developmentMode yields no generator, the URL is loaded
        // unchanged.
        final DmmGamesAuthUrlGenerator urlGenerator = urlGeneratorFactory.createInstance();
        if (urlGenerator != null) {
            url = urlGenerator.generateAuthUrl(url);
        }

        // Cookies were stored above, so this first request already carries them along with the
        // custom headers.
        webView.loadUrl(url, getCustomHeader());
    }

    /**
     * JavaScriptインターフェース取得処理.
     */
    protected DmmGamesJavascriptInterface getJavascriptInterface() {
        return this.javascriptInterface;
    }

    /**
     * クローズコマンド処理.
     *
     * @param args コマンドパラメータ
     */
    private void onCloseCommand(Map<String, Object> args) {
        // Every argument is copied into the result Intent as a string, whatever its original type.
        final Intent intent = new Intent();
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue().toString());
            Log.debug().println(
                    entry.getKey() + " -> " + entry.getValue() + "[" + entry.getValue().getClass() + "]");
        }
        // response_code takes precedence over exit_code. "ok" gives RESULT_OK; "cancel", "ng" and
        // "error" give RESULT_CANCELED with the extras; any other value leaves the result
        // unchanged.
        if (args.containsKey("response_code")) {
            String status = args.get("response_code").toString();
            switch (status) {
                case "ok":
                    setResult(Activity.RESULT_OK, intent);
                    break;
                case "cancel":
                case "ng":
                case "error":
                    setResult(Activity.RESULT_CANCELED, intent);
                    break;
            }
        } else if (args.containsKey("exit_code")) {
            String status = args.get("exit_code").toString();
            int code = -1;
            try {
                // Parsing as a double accepts numbers that arrive in forms such as "0.0"; the cast
                // truncates, so "0.5" becomes 0 and gives RESULT_OK. An unparsable value keeps -1
                // and gives RESULT_CANCELED. This branch returns no Intent extras.
                code = (int) Double.parseDouble(status);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (code == 0) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        }
        // 終了処理
        finish();
    }

    /**
     * WebViewプログレスバー.
     *
     */
    protected ProgressBar getProgressBar() {
        return this.progressBar;
    }

    /**
     * WebViewClient.
     *
     */
    protected WebViewClient newWebViewClient() {
        // Subclasses can override this factory; the instance created here is later replaced by the
        // logging client in onCreate.
        return new DmmWebViewClient();
    }

    /**
     * WebChromeClient.
     *
     */
    protected WebChromeClient newWebChromeClient() {
        return new DmmWebChromeClient();
    }

    /**
     * WebViewClient.
     *
     */
    protected class DmmWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Each navigation is reissued through loadUrl so that every page, not just the first,
            // gets the custom headers. Returning true cancels the WebView's own load of the same
            // URL.
            view.loadUrl(url, getCustomHeader());
            return true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            // Defers to the default handling, which cancels the HTTP auth request.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // isTrustedPage reads this from the thread that runs JavaScript commands, hence the
            // volatile field.
            DmmGamesWebViewActivity.this.currentUrl = url;
            DmmGamesWebViewActivity.this.getProgressBar().setVisibility(View.VISIBLE);
            // The flag stays true while a page loads; onPageFinished clears it, which turns a
            // pending timeout into a no-op.
            DmmGamesWebViewActivity.this.timeout = true;

            // タイムアウト発生時の処理.
            if (isWebViewTimeoutEnable()) {
                // Dropping earlier callbacks means that only the most recent page start has a
                // timer. A redirect chain therefore restarts the countdown instead of stacking
                // timers.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is re-checked when the delay expires. If the page finished in
                        // time, nothing happens; otherwise the load is stopped and the timeout
                        // message is shown.
                        synchronized (DmmWebViewClient.this) {
                            if (!DmmGamesWebViewActivity.this.timeout) {
                                return;
                            }
                            try {
                                // Only the activity's own WebView, identified by its layout id, is
                                // stopped.
                                if (view.getId() == R.id.web_view) {
                                    view.stopLoading();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((TextView) DmmGamesWebViewActivity.this
                                    .findViewById(R.id.web_view_error_title))
                                    .setText(getResources().getString(
                                            R.string.web_view_error_title_timeout));
                            ((TextView) DmmGamesWebViewActivity.this
                                    .findViewById(R.id.web_view_error_message))
                                    .setText(getResources().getString(
                                            R.string.web_view_error_message_timeout));
                            // The overlay stays visible until the reload button hides it.
                            DmmGamesWebViewActivity.this.findViewById(R.id.web_view_error_page)
                                    .setVisibility(View.VISIBLE);
                        }
                    }
                }, timeoutMillis);
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            Log.debug().println("DmmWebViewClient#WebView Finish");
            DmmGamesWebViewActivity.this.getProgressBar().setVisibility(View.GONE);
            // Clearing the flag makes any timer still pending return without effect.
            DmmGamesWebViewActivity.this.timeout = false;
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // An error only hides the progress bar and logs; the error overlay is shown only by
            // the timeout path.
            DmmGamesWebViewActivity.this.getProgressBar().setVisibility(View.GONE);
            Log.debug().println("WebView ERROR:" + errorCode + " " + description);
        }

    }

    /**
     * WebChromeClient.
     *
     */
    protected class DmmWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and is passed to the bar as is.
            DmmGamesWebViewActivity.this.getProgressBar().setProgress(newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.debug().println(consoleMessage.sourceId() + "[" + consoleMessage.lineNumber()
                    + "] " + consoleMessage.message());
            // Returning true marks the message as handled, so the WebView does not report it again
            // itself.
            return true;
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
            // This older overload gets the same log format as the ConsoleMessage version.
            Log.debug().println(sourceID + "[" + lineNumber + "] " + message);
        }

    }

    /**
     * アクティビティのタイトルを設定する処理.
     *
     * @param title タイトル
     */
    private void setTitle(String title) {
        // A null title leaves whatever text the layout already has.
        if (title == null) {
            return;
        }
        ((TextView) findViewById(R.id.txt_title))
                .setText(title);
    }

    /**
     * カスタムヘッダを取得する.
     *
     * @return カスタムヘッダ
     */
    private Map<String, String> getCustomHeader() {
        // OSバージョンとロケールを取得
        final String versionName = Build.VERSION.RELEASE;
        // The default locale is written in its toString form, such as "ja_JP".
        final String language = Locale.getDefault().toString();

        final StringBuilder sb = new StringBuilder();

        // The value has the form "DMMSDK <product> <sdkVersion> Android <release> <locale>". An
        // empty or missing product name falls back to "DMM GAMES Android SDK", and a missing
        // sdkVersion is appended as "null".
        sb.append("DMMSDK")
                .append(' ')
                .append(!StringUtil.isEmpty(sdkProductName) ? sdkProductName : "DMM GAMES Android SDK")
                .append(' ')
                .append(sdkVersion)
                .append(' ')
                .append("Android")
                .append(' ')
                .append(versionName)
                .append(" ")
                .append(language);

        // A new map is built on each call, so every navigation sees the current default locale.
        final Map<String, String> headers = new HashMap<>();
        headers.put(CUSTOM_HEADER_KEY, sb.toString());
        headers.put(CUSTOM_HEADER_SP_KEY, CUSTOM_HEADER_SP_VALUE);

        return headers;
    }

    /**
     * 表示中のページが開いたページと同じホストか判定する. 他のサイトのページからのJavaScriptコマンドは受け付けない.
     *
     * @return 同じホストの場合{@code true}
     */
    private boolean isTrustedPage() {
        final String current = currentUrl;
        // Only hosts are compared, ignoring case, and scheme, port and path are not checked. A
        // page on the opened host in other capitals passes, while a subdomain of that host fails.
        return pageHost != null && current != null && pageHost.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    /**
     * WebViewのタイムアウト検知設定の有効状態を取得する.
     *
     * @return WebViewのタイムアウトを検知する場合{@code true}
     */
    private boolean isWebViewTimeoutEnable() {
        // Only a positive timeout arms the timer: -1 (the default) and 0 both disable it.
        return this.timeoutMillis > 0;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and closes the activity only when there is none
        // left. After setUserId clears the history, back closes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
