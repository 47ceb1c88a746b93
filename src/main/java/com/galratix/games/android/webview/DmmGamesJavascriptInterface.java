/*
 * Receives JSON messages from page scripts and sends each to a command registered under its
 * "command" value. Callers fill the map from getCommandMap before the page posts. postMessage
 * parses the string, looks up the command and hands it the whole parsed map.
 */
package com.galratix.games.android.webview;

import android.webkit.JavascriptInterface;

import com.galratix.games.log.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebViewに登録するJavaScriptインターフェース.
 *
 */
public class DmmGamesJavascriptInterface {

    /** コマンド名のキー. */
    private static final String KEY_COMMAND = "command";
    /** メッセージの型. */
    private static final Type MESSAGE_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();
    /** コマンド一覧. */
    private final Map<String, DmmGamesJavascriptInterfaceCommand> commandMap = new ConcurrentHashMap<>();

    /**
     * コマンド一覧取得処理.
     *
     * @return コマンド名とコマンドのMap
     */
    public Map<String, DmmGamesJavascriptInterfaceCommand> getCommandMap() {
        // This is the live map itself, so entries put here take effect for the next message; a
        // concurrent map is used because script calls arrive on a thread other than the one that
        // registers commands.
        return this.commandMap;
    }

    /**
     * JavaScriptからのメッセージ受信処理.
     * "command"で指定されたコマンドを、メッセージ全体を引数に実行する.
     *
     * @param json メッセージ(JSON)
     */
    @JavascriptInterface
    public void postMessage(String json) {
        // Values come back as Gson's generic types: numbers as Double, objects as maps.
        final Map<String, Object> messageMap = new Gson().fromJson(json, MESSAGE_TYPE);
        // A null parse result or a message without a command is dropped without a log.
        if (null == messageMap || null == messageMap.get(KEY_COMMAND)) {
            return;
        }

        // A numeric command such as 1 parses to a Double and becomes the name "1.0".
        final String commandName = messageMap.get(KEY_COMMAND).toString();
        final DmmGamesJavascriptInterfaceCommand command = this.commandMap.get(commandName);
        if (null == command) {
            Log.debug().println("未登録のコマンド: " + commandName);
            return;
        }
        // The map still holds the "command" key along with the other fields.
        command.execute(commandName, messageMap);
    }
}
