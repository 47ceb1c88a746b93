package com.galratix.games.android.webview;

import java.util.Map;

/**
 * JavaScriptから呼び出されるコマンド.
 *
 */
public interface DmmGamesJavascriptInterfaceCommand {

    /**
     * コマンド処理.
     *
     * @param commandName コマンド名
     * @param messageMap メッセージ全体
     */
    void execute(String commandName, Map<String, Object> messageMap);
}
