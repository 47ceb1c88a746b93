/*
 * Maps a development mode string to a factory constant and lets that constant build the URL
 * generator; the sandbox constant deliberately yields no generator.
 */
package com.galratix.games.android.webview;

/**
 * 開発用モードごとのURL生成クラスのファクトリ.
 *
 */
public enum DmmGamesAuthUrlGeneratorFactory {

    /** サンドボックス. */
    SANDBOX,
    /** リリース. */
    RELEASE;

    /**
     * 開発用モードからファクトリを取得する.
     *
     * @param developmentMode 開発用モード
     * @return ファクトリ. 不明な開発用モードの場合{@link #RELEASE}
     */
    public static DmmGamesAuthUrlGeneratorFactory valueFrom(String developmentMode) {
        // The match is exact and case-sensitive, so "sandbox" or null falls through to RELEASE.
        for (DmmGamesAuthUrlGeneratorFactory factory : values()) {
            if (factory.name().equals(developmentMode)) {
                return factory;
            }
        }
        return RELEASE;
    }

    /**
     * URL生成クラスを生成する.
     *
     * @return URL生成クラス. サンドボックスの場合{@code null}
     */
    public DmmGamesAuthUrlGenerator createInstance() {
        // Callers must check for null and open pages unwrapped in sandbox mode.
        if (this == SANDBOX) {
            return null;
        }
        return new DmmGamesAuthUrlGenerator();
    }
}
