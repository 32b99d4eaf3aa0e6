package games.my.mrgs.advertising.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import games.my.mrgs.advertising.AdsTestSupport;
import games.my.mrgs.advertising.MRGSAdvertisingFactory;
import games.my.mrgs.utils.MRGSJson;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MRGSAdvertisingActivityTest {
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
    public void staticCampaignStaysOnScreenUntilClosed() throws Exception {
        MRGSAdvertImpl advert = (MRGSAdvertImpl) MRGSAdvertisingFactory.createMRGSAdvertising(false);
        advert.loadContent();
        AdsTestSupport.await(advert::canShowContent);
        AtomicReference<Intent> result = new AtomicReference<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result.set(intent);
            }
        }, new IntentFilter("games.my.mrgs.advertising.callback"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MRGSAdvertisingActivity.class)
                .putExtra("campaign", MRGSJson.stringWithMap(advert.campaign.toMap()));
        ActivityController<MRGSAdvertisingActivity> shown = Robolectric.buildActivity(MRGSAdvertisingActivity.class, intent).setup();
        MRGSAdvertisingActivity screen = shown.get();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.imageView.getDrawable());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.get().getBooleanExtra("games.my.mrgs.advertising.callback.uncompleted", true));
        shown.pause().stop().destroy();
    }
}
