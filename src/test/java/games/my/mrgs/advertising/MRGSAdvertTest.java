package games.my.mrgs.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.advertising.internal.AdvertisingUtils;
import games.my.mrgs.advertising.internal.MRGSAdvertImpl;
import games.my.mrgs.advertising.internal.PlayableAdsActivity;
import games.my.mrgs.advertising.internal.PlayableAdsFragment;
import games.my.mrgs.advertising.internal.StaticAdsFragment;
import games.my.mrgs.advertising.internal.history.AdvertHistoryItem;
import games.my.mrgs.advertising.internal.history.AdvertHistoryStorage;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MRGSAdvertTest {
    private ActivityController<Activity> controller;

    @AfterClass
    public static void restoreDefaultHost() {
        AdsTestSupport.restoreDefaultHost();
    }

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.startService();
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void staticCampaignShowsItsImageAndReportsTheClose() throws Exception {
        MRGSAdvert advert = MRGSAdvertisingFactory.createMRGSAdvertising(false);
        AtomicInteger loaded = new AtomicInteger();
        AtomicReference<Boolean> skipped = new AtomicReference<>();
        advert.setLoadDelegate(new MRGSAdvert.LoadDelegate() {
            @Override
            public void onAdvertisingLoaded() {
                loaded.incrementAndGet();
            }

            @Override
            public void onAdvertisingLoadingError() {
                loaded.decrementAndGet();
            }
        });
        advert.setShowDelegate(skipped::set);
        advert.loadContent();
        AdsTestSupport.await(() -> loaded.get() != 0);
        assertEquals(1, loaded.get());

        advert.showContent("payload");
        shadowOf(Looper.getMainLooper()).idle();
        StaticAdsFragment screen = (StaticAdsFragment) controller.get().getFragmentManager().findFragmentByTag("AdvertDialogFragment");
        assertNotNull(screen);
        AdsTestSupport.await(() -> screen.image.getDrawable() != null);
        AdsTestSupport.await(() -> MrgsServer.received("iuas_show_campaign").stream()
                .anyMatch(request -> "payload".equals(request.post.get("payload"))));

        screen.getDialog().onBackPressed();
        AdsTestSupport.await(() -> skipped.get() != null);
        assertEquals(false, skipped.get());
    }

    @Test
    public void playableCampaignOpensItsPageAndClosesAfterTheCountdown() throws Exception {
        // A campaign watched before makes the backend offer a playable one.
        AdvertHistoryStorage.getInstance().recordView("1", AdvertHistoryItem.CampaignType.VIDEO);
        MRGSAdvert advert = MRGSAdvertisingFactory.createMRGSAdvertising(true);
        AtomicReference<Boolean> skipped = new AtomicReference<>();
        advert.setShowDelegate(skipped::set);
        advert.loadContent();
        AdsTestSupport.await(advert::canShowContent);

        advert.showContent("payload");
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PlayableAdsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PlayableAdsActivity> shown = Robolectric.buildActivity(PlayableAdsActivity.class, started).setup();
        PlayableAdsFragment screen = (PlayableAdsFragment) shown.get().getFragmentManager().findFragmentByTag("PlayableAdsController");
        String page = shadowOf(screen.webView).getLastLoadedUrl();
        assertTrue(new File(Uri.parse(page).getPath()).exists());

        shadowOf(screen.webView).getWebViewClient().onPageFinished(screen.webView, page);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        screen.closeButton.performClick();
        AdsTestSupport.await(() -> skipped.get() != null);
        assertEquals(false, skipped.get());
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
    }

    @Test
    public void videoCampaignWithoutItsImageCannotBeShown() throws Exception {
        MRGSAdvertImpl advert = (MRGSAdvertImpl) MRGSAdvertisingFactory.createMRGSAdvertising(true);
        advert.loadContent();
        AdsTestSupport.await(advert::canShowContent);

        File dir = AdvertisingUtils.getCampaignDir(AdvertisingUtils.getCacheRoot(advert.context), advert.campaign);
        assertTrue(new File(dir, AdvertisingUtils.getImageFileName(advert.campaign, MRGSDevice.getInstance())).delete());
        assertFalse(advert.canShowContent());
    }
}
