package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.DRATATIA.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs in a sandbox of its own (another instrumented package makes another class loader): once
 * GPActivity's class loads, the extensions it registers stay for the whole run, and they expect
 * every activity to be a GPActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.main")
public class GPActivityTest {
    /** The game's activity as AppActivity writes it, without the ad extensions it also registers. */
    public static class Game extends GPActivity {
        @Override public String get_MRGS_appId() { return "1234"; }
        @Override public String get_MRGS_appSecret() { return "secret"; }
        @Override public String get_AppsFlyer_devKey() { return "dev-key"; }
        @Override public String get_Flurry_appKey() { return "undefined"; }
    }

    private Game game;

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() {
        Engine.clear();
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    @Test
    public void extensionsAnswerTheirActionsAndOthersNull() throws Exception {
        assertEquals("success", game.processPlatformExtension("appsflyer_log_event", "{\"event\":\"x\",\"params\":{}}"));
        assertEquals(null, game.processPlatformExtension("unknown_action", "x"));
        assertEquals("progress", game.processPlatformExtension("GPSLogin", "force_ui"));
        settle();
        assertTrue(Engine.received().contains("native nativeResponse GPSLogin success"));
    }

    /** The device has no Play services, so no token is asked of Firebase. */
    @Test
    public void pushTokenNeedsPlayServices() {
        assertEquals("failed", game.processPlatformExtension("get_push_token", ""));
    }

    @Test
    public void appReviewWithoutTheStoreReportsFailure() throws Exception {
        assertTrue(game.showAppReview(77));
        settle();
        assertTrue(Engine.received().contains("native onShowAppReviewFailed 77"));
    }
}
