package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.DRATATIA.Engine;
import com.tapjoy.TJAdUnitActivity;
import com.tapjoy.TapjoyConnectCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tapjoyserver.TapjoyServer;

@RunWith(RobolectricTestRunner.class)
public class TapjoyOfferwallExtensionTest {
    private static void awaitNative(String line) throws InterruptedException {
        for (int i = 0; i < 500 && !Engine.received().contains(line); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(Engine.received().toString(), Engine.received().contains(line));
    }

    @Test
    public void connectsLoadsAndShowsAnOfferwall() throws Exception {
        TapjoyConnectCore.setDefaultServiceURL(TapjoyServer.start());
        Engine.clear();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TapjoyOfferwallExtension extension = new TapjoyOfferwallExtension();

        assertEquals("pending", extension.process(activity, "tapjoy_connect", "{\"key\":\"sdk-key\",\"user_id\":\"u1\"}"));
        awaitNative("native nativeResponse tapjoy_connect {\"status\":\"success\"}");
        assertEquals("success", extension.process(activity, "tapjoy_connect", "{}"));

        assertEquals("pending", extension.process(activity, "tapjoy_load", "{\"placement\":\"offerwall\"}"));
        awaitNative("native nativeResponse tapjoy_placement {\"placement\":\"offerwall\",\"event\":\"content_ready\"}");
        assertEquals("success", extension.process(activity, "tapjoy_show", "{\"placement\":\"offerwall\"}"));
        Robolectric.buildActivity(TJAdUnitActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        awaitNative("native nativeResponse tapjoy_placement {\"placement\":\"offerwall\",\"event\":\"content_appear\"}");
    }
}
