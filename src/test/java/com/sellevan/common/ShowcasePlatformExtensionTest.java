package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.DRATATIA.Engine;
import com.sellevan.city.android.R;

import app.analytics.Copyable;

import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSInitProvider;
import games.my.mrgs.internal.lifecycle.ActivityLifecycleListener;
import games.my.mrgs.internal.lifecycle.LifecycleTracker;
import games.my.mrgs.showcase.internal.ui.showcase.ShowcaseActivity;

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
public class ShowcasePlatformExtensionTest {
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

    @Test
    public void showcaseOpensWithTheBackendsCampaignsAndReportsItsEnd() throws Exception {
        ShowcasePlatformExtension showcase = new ShowcasePlatformExtension();
        assertEquals("success", showcase.process(activity, "showcase_setup", ""));
        assertEquals("success", showcase.process(activity, "show_showcase", ""));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowcaseActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ShowcaseActivity> shown = Robolectric.buildActivity(ShowcaseActivity.class, started).setup();
        ShowcaseActivity screen = shown.get();
        RecyclerView carousel = screen.findViewById(R.id.recycler_view);
        assertNotNull(carousel);
        await(() -> carousel.getAdapter() != null && carousel.getAdapter().getItemCount() == 3);

        screen.findViewById(R.id.close_button).performClick();
        await(() -> Engine.received().contains("native nativeResponse showcase_finished "));
        assertTrue(screen.isFinishing());
        shown.pause().stop().destroy();
    }
}
