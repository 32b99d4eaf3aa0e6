package com.jalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.DRATATIA.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPPlatformExtensionTest {
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** With no store on the device the real client can't connect, and nothing is bought. */
    @Test
    public void withoutTheStoreQueriesAndPurchasesFail() throws Exception {
        Engine.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAPPlatformExtension iap = new IAPPlatformExtension();
        iap.onActivityCreated(activity, null);

        assertEquals("pending", iap.process(activity, "iap_init", ""));
        settle();
        assertEquals("pending", iap.process(activity, "iap_query_products", "[\"gems\"]"));
        settle();
        assertTrue(Engine.received().contains("native nativeResponse iap_init failed"));
        assertTrue(Engine.received().contains("native nativeResponse iap_query_products failed"));
        assertEquals("failed", iap.process(activity, "iap_purchase", "gems"));
        assertEquals("failed", iap.process(activity, "iap_consume", "{\"token\":\"unknown\"}"));
        assertEquals("failed", iap.process(activity, "iap_query_products", "gems"));
        assertEquals(null, iap.process(activity, "iap_restore", ""));
    }
}
