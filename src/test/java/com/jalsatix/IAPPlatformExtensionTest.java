package com.jalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.PlayStoreBilling;

import com.DRATATIA.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import start.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class IAPPlatformExtensionTest {
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Plays the store's purchase screen for the purchase that the billing client started. */
    public static void answerPurchase(Activity activity, PlayStoreBilling store) throws Exception {
        Intent proxy = shadowOf(activity).getNextStartedActivity();
        android.app.Activity screen = Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup().get();
        ShadowActivity.IntentSenderRequest request = shadowOf(screen).getLastIntentSenderRequest();
        PendingIntent buy = proxy.getParcelableExtra("BUY_INTENT");
        shadowOf(screen).callOnActivityResult(request.requestCode, android.app.Activity.RESULT_OK,
                store.purchase(shadowOf(buy).getSavedIntent()));
        settle();
    }

    @Test
    public void storeAnswersProductsAndPurchasesStayUnpaidUnlessPaid() throws Exception {
        Engine.clear();
        PlayStoreBilling store = PlayStore.install(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAPPlatformExtension iap = new IAPPlatformExtension();
        iap.onActivityCreated(activity, null);
        assertEquals("pending", iap.process(activity, "iap_init", ""));
        settle();
        assertEquals("pending", iap.process(activity, "iap_query_products", "[\"gems\"]"));
        settle();
        assertTrue(Engine.received().contains("native nativeResponse iap_init success"));
        assertTrue(Engine.received().contains("native nativeResponse iap_query_products [{\"id\":\"gems\",\"title\":\"gems (City)\","
                + "\"description\":\"gems\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"currency\":\"USD\"}]"));

        assertEquals("pending", iap.process(activity, "iap_purchase", "gems"));
        settle();
        answerPurchase(activity, store);
        assertTrue(Engine.received().contains("native nativeResponse iap_purchase {\"result\":\"failed\",\"code\":6}"));

        store.paid(true);
        assertEquals("pending", iap.process(activity, "iap_purchase", "gems"));
        settle();
        answerPurchase(activity, store);
        String bought = Engine.received().get(Engine.received().size() - 1);
        assertTrue(bought, bought.startsWith("native nativeResponse iap_purchase {\"result\":\"success\",\"id\":\"gems\",\"token\":\"token-1\""));
        assertEquals("pending", iap.process(activity, "iap_consume", "{\"token\":\"token-1\",\"valid\":true}"));
        settle();
        assertTrue(Engine.received().contains("native nativeResponse iap_consume {\"id\":\"gems\",\"result\":\"success\"}"));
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
