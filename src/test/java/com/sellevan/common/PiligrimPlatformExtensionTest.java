package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import games.my.mrgs.advertising.AdsTestSupport;
import games.my.mrgs.advertising.internal.VideoAdsFragment;

import java.io.File;

import kotlin.io.FilesKt;

import mrgsserver.MrgsServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PiligrimPlatformExtensionTest {
    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;

    @AfterClass
    public static void restoreDefaultHost() {
        AdsTestSupport.restoreDefaultHost();
    }

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.startService();
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
    }

    /** The activity goes away, so the service sees the app stop as on a device. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void rewardedVideoLoadsPlaysToTheEndAndRewards() throws Exception {
        PiligrimPlatformExtension piligrim = new PiligrimPlatformExtension();
        assertEquals("success", piligrim.process(activity, "piligrim_setup", ""));
        AdsTestSupport.await(() -> AdsTestSupport.engineGot("piligrim_ready true"));
        assertTrue(MrgsServer.received("iuas_check_campaign").stream().anyMatch(request -> request.post.containsKey("forcevideo")));
        assertEquals("success", piligrim.process(activity, "is_piligrim_ready", ""));

        assertEquals("success", piligrim.process(activity, "show_piligrim", "{\"reward\":\"gems\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        VideoAdsFragment screen = (VideoAdsFragment) activity.getFragmentManager().findFragmentByTag("VideoAdsController");
        assertNotNull(screen);
        shadowOf(screen.videoView).getOnCompletionListener().onCompletion(new MediaPlayer());
        screen.closeButton.performClick();
        AdsTestSupport.await(() -> AdsTestSupport.engineGot("piligrim_reward {\"reward\":\"gems\"}"));
        AdsTestSupport.await(() -> !MrgsServer.received("iuas_show_campaign").isEmpty());
    }

    @Test
    public void showWithNothingLoadedIsNotReady() {
        PiligrimPlatformExtension piligrim = new PiligrimPlatformExtension();
        assertNull(piligrim.process(activity, "is_piligrim_ready", ""));
        assertNull(piligrim.process(activity, "show_piligrim", "{\"reward\":\"gems\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("VideoAdsController"));
    }

    @Test
    public void campaignWhoseFilesAreGoneIsNoLongerReady() throws Exception {
        PiligrimPlatformExtension piligrim = new PiligrimPlatformExtension();
        piligrim.process(activity, "piligrim_setup", "");
        AdsTestSupport.await(() -> AdsTestSupport.engineGot("piligrim_ready true"));
        FilesKt.deleteRecursively(new File(activity.getCacheDir(), "piligrim"));
        assertNull(piligrim.process(activity, "is_piligrim_ready", ""));
        assertNull(piligrim.process(activity, "show_piligrim", "{}"));
    }
}
