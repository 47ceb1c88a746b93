/*
 * Activity base that hides the title bar and hands system UI setup to DmmGamesSystemUiHelper on
 * creation and again each time the window regains focus.
 */
package com.galratix.games.android.util.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * フルスクリーン対応アクティビティ実装.
 *
 */
public class DmmGamesFullscreenAwareActivity extends Activity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // タイトルバー非表示設定.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title request comes before super.onCreate, because window features must be
        // requested before any content is set.
        super.onCreate(savedInstanceState);

        // Intentの指定に従いシステムUIを設定.
        DmmGamesSystemUiHelper.applyFromIntent(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 親処理の実行.
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // フォーカス取得時にシステムUI設定を再適用.
            DmmGamesSystemUiHelper.reapplyOnWindowFocus(this);
        }
    }

}
