package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.DRATATIA.Engine;
import com.sellevan.city.android.R;

import games.my.mrgs.advertising.AdsTestSupport;
import games.my.mrgs.showcase.internal.ui.showcase.ShowcaseActivity;

import imageloader.BitmapDecodeTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mrgsserver.AdvertisingEndpoints;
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
import org.robolectric.shadows.ShadowBitmapFactory;

import showcase.banner.BannerImageManager;
import showcase.banner.CampaignBatch;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShowcasePlatformExtensionTest {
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
    public void showcaseOpensWithTheBackendsCampaignsAndReportsItsEnd() throws Exception {
        ActivityController<ShowcaseActivity> shown = showShowcase();
        ShowcaseActivity screen = shown.get();
        RecyclerView carousel = screen.findViewById(R.id.recycler_view);
        assertNotNull(carousel);
        AdsTestSupport.await(() -> carousel.getAdapter() != null && carousel.getAdapter().getItemCount() == 3);

        closeAndExpectTheEnd(shown);
    }

    /** A rotation keeps the retained fragment and its presenter; the close button must still end the showcase. */
    @Test
    public void showcaseClosesAfterTheScreenIsRecreated() throws Exception {
        ActivityController<ShowcaseActivity> shown = showShowcase();
        ShowcaseActivity before = shown.get();
        shown.recreate();
        assertNotSame(before, shown.get());

        closeAndExpectTheEnd(shown);
    }

    /** Sets the showcase up and shows it through the extension, and opens the screen that it starts. */
    private ActivityController<ShowcaseActivity> showShowcase() throws Exception {
        ShowcasePlatformExtension showcase = new ShowcasePlatformExtension();
        assertEquals("success", showcase.process(activity, "showcase_setup", ""));
        assertEquals("success", showcase.process(activity, "show_showcase", ""));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowcaseActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ShowcaseActivity.class, started).setup();
    }

    private void closeAndExpectTheEnd(ActivityController<ShowcaseActivity> shown) throws Exception {
        ShowcaseActivity screen = shown.get();
        screen.findViewById(R.id.close_button).performClick();
        AdsTestSupport.await(() -> Engine.received().contains("native nativeResponse showcase_finished "));
        assertTrue(screen.isFinishing());
        shown.pause().stop().destroy();
    }

    /**
     * A banner file that cannot be decoded yet at its first bind, as while its download is still
     * writing it, shows once it can be: the next bind decodes it again.
     */
    @Test
    public void bannerWhoseFirstDecodeFailedIsDecodedOnTheNextBind() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        BannerImageManager manager = new BannerImageManager(new CampaignBatch(), activity.getCacheDir());
        try {
            File banner = new File(activity.getCacheDir(), "banner-0-800.png");
            String path = banner.getAbsolutePath();
            Files.write(banner.toPath(), "not an image yet".getBytes(StandardCharsets.UTF_8));
            manager.loadBitmap(banner, 400, 225, 0);
            BitmapDecodeTask first = manager.pendingDownloads.get(path);
            AdsTestSupport.await(() -> first.getStatus() == AsyncTask.Status.FINISHED);
            assertNull(manager.bitmapCache.get(path));

            Files.write(banner.toPath(), AdvertisingEndpoints.file("banner-0-800.png"));
            manager.loadBitmap(banner, 400, 225, 0);
            AdsTestSupport.await(() -> manager.bitmapCache.get(path) != null);
        } finally {
            manager.executor.shutdown();
            ShadowBitmapFactory.setAllowInvalidImageData(true);
        }
    }
}
