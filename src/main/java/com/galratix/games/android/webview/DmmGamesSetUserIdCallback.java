package com.galratix.games.android.webview;

/**
 * SetUserIDのコールバック.
 *
 */
public interface DmmGamesSetUserIdCallback {

    /**
     * ユーザーIDが設定された時の処理.
     *
     * @param userId ユーザーID
     */
    void onSetUserId(String userId);
}
