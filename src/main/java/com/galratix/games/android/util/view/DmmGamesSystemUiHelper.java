/*
 * Carries the system UI visibility flags of a launching activity over to the activity it launches,
 * through one int extra. The caller passes its intent through prepareActivityIntent before
 * starting it. The launched activity then calls applyFromIntent, and again through
 * reapplyOnWindowFocus, to put those flags on its own decor view.
 */
package com.galratix.games.android.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 呼び出し元ActivityのシステムUI設定を起動先Activityへ引き継ぐヘルパー.
 *
 */
public final class DmmGamesSystemUiHelper {

    /** システムUIフラグを格納するIntentのextraキー. */
    private static final String EXTRA_SYSTEM_UI_VISIBILITY =
            "com.galratix.games.android.util.view.extra.SYSTEM_UI_VISIBILITY";

    private DmmGamesSystemUiHelper() {
    }

    /**
     * 呼び出し元がActivityの場合、そのシステムUIフラグをIntentに格納する.
     *
     * @param context 呼び出し元
     * @param intent 起動するIntent
     * @return 引数のintent
     */
    public static Intent prepareActivityIntent(Context context, Intent intent) {
        // A non-Activity context has no window to read, so the intent goes back unchanged and the
        // launched activity keeps its own flags.
        if (context instanceof Activity) {
            final int flags = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
            intent.putExtra(EXTRA_SYSTEM_UI_VISIBILITY, flags);
        }
        return intent;
    }

    /**
     * 起動IntentにシステムUIフラグがあれば、Activityのウィンドウに適用する.
     *
     * @param activity 対象Activity
     */
    public static void applyFromIntent(Activity activity) {
        final Intent intent = activity.getIntent();
        // Without this check, an intent without the extra would apply the default 0 and clear any
        // flags the activity had set.
        if (intent == null || !intent.hasExtra(EXTRA_SYSTEM_UI_VISIBILITY)) {
            return;
        }
        final int flags = intent.getIntExtra(EXTRA_SYSTEM_UI_VISIBILITY, 0);
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * フォーカス取得時に起動IntentのシステムUIフラグを再適用する.
     *
     * @param activity 対象Activity
     */
    public static void reapplyOnWindowFocus(Activity activity) {
        // Reads the activity's current intent every time, so it applies whatever intent the
        // activity holds at that point.
        applyFromIntent(activity);
    }
}
