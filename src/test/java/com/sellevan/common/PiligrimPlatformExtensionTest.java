package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.DRATATIA.Engine;

import app.analytics.Copyable;

import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.advertising.internal.VideoAdsFragment;
import games.my.mrgs.internal.MRGSInitProvider;
import games.my.mrgs.internal.lifecycle.ActivityLifecycleListener;
import games.my.mrgs.internal.lifecycle.LifecycleTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mrgsserver.MrgsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PiligrimPlatformExtensionTest {
    private static String host;
    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        host = MrgsServer.start();
    }

    @Before
    public void setUp() {
        Engine.clear();
        Robolectric.setupContentProvider(MRGSInitProvider.class, "com.sellevan.city.android.mrgsinitprovider");
        Application app = RuntimeEnvironment.getApplication();
        // On a device the provider's context is the application, which it watches for activities.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(LifecycleTracker.getInstance()));
        MRGService.getInstance().setHost(host);
        List<Copyable> extensions = new ArrayList<>();
        extensions.add(MRGSAppsFlyerParams.init("dev-key"));
        MRGService.service(app, MRGServiceParams.init("1234", "secret", MRGSPlatform.ANDROID), extensions);
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
    }

    /** The activity goes away, so the service sees the app stop as on a device. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean engineGot(String line) {
        return Engine.received().contains("native nativeResponse " + line);
    }

    @Test
    public void rewardedVideoLoadsPlaysToTheEndAndRewards() throws Exception {
        PiligrimPlatformExtension piligrim = new PiligrimPlatformExtension();
        assertEquals("success", piligrim.process(activity, "piligrim_setup", ""));
        await(() -> engineGot("piligrim_ready true"));
        assertTrue(MrgsServer.received("iuas_check_campaign").stream().anyMatch(request -> request.post.containsKey("forcevideo")));
        assertEquals("success", piligrim.process(activity, "is_piligrim_ready", ""));

        assertEquals("success", piligrim.process(activity, "show_piligrim", "{\"reward\":\"gems\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        VideoAdsFragment screen = (VideoAdsFragment) activity.getFragmentManager().findFragmentByTag("VideoAdsController");
        assertNotNull(screen);
        shadowOf(screen.videoView).getOnCompletionListener().onCompletion(new MediaPlayer());
        screen.closeButton.performClick();
        await(() -> engineGot("piligrim_reward {\"reward\":\"gems\"}"));
        await(() -> !MrgsServer.received("iuas_show_campaign").isEmpty());
    }

    @Test
    public void showWithNothingLoadedIsNotReady() {
        PiligrimPlatformExtension piligrim = new PiligrimPlatformExtension();
        assertNull(piligrim.process(activity, "is_piligrim_ready", ""));
        assertNull(piligrim.process(activity, "show_piligrim", "{\"reward\":\"gems\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("VideoAdsController"));
    }
}
