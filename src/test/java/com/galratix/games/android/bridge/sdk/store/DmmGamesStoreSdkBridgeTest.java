package com.galratix.games.android.bridge.sdk.store;

import static com.galratix.games.testing.StoreTestSupport.settingsJson;
import static org.junit.Assert.assertEquals;

import com.galratix.games.testing.StoreTestSupport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.PlatformStandInServer;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesStoreSdkBridgeTest {

    private static final String ENGINE = "{\"gameEngine\":\"UNITY\",\"gameEngineVersion\":\"2022.3\",\"callbackTarget\":\"Store\"}";

    private PlatformStandInServer server;
    private StoreTestSupport.Driver driver;

    @Before
    public void setUp() throws Exception {
        server = StoreTestSupport.startServer();
        driver = new StoreTestSupport.Driver(Robolectric.setupActivity(UnityPlayerActivity.class));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String command(final String command, final String rest) {
        return DmmGamesStoreSdkBridge.execute(ENGINE, "{\"command\":\"" + command + "\"" + rest + "}");
    }

    @Test
    public void initRunsTheChainAndCallsTheEngineBack() {
        assertEquals("{\"isInitialized\":false,\"isStarted\":true}",
                command("INIT", ",\"settings\":" + settingsJson("RELEASE", server.getBaseUrl())));
        driver.runUntil(() -> !UnityPlayer.sentMessages.isEmpty());

        assertEquals("{\"isInitialized\":true}", UnityPlayer.sentMessages.get(0)[2]);
        assertEquals("{\"isInitialized\":true,\"isStarted\":false}", command("INIT", ""));
        assertEquals("{\"gamesId\":\"user-1\"}", command("GET_DMM_GAMES_ID", ""));
    }
}
