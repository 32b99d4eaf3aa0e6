package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.PlayStoreBilling;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.internal.MRGSInitProvider;
import mrgsserver.MrgsServer;
import start.PlayStore;

import static com.jalsatix.IAPPlatformExtensionTest.answerPurchase;
import static com.jalsatix.IAPPlatformExtensionTest.settle;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.main") // GPActivityTest's sandbox: GPActivity's extensions stay registered
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IAPPlatformExtensionTest {
    /** A purchase that the game has checked and consumes goes to the MRGS backend as a receipt. */
    @Test
    public void validPurchaseIsReportedToTheBackend() throws Exception {
        Robolectric.setupContentProvider(MRGSInitProvider.class, "com.sellevan.city.android.mrgsinitprovider");
        MRGService.getInstance().setHost(MrgsServer.start());
        PlayStoreBilling store = PlayStore.install(RuntimeEnvironment.getApplication());
        store.paid(true);
        GPActivityTest.Game game = Robolectric.buildActivity(GPActivityTest.Game.class).setup().get();
        MRGService.service(game, MRGServiceParams.init("1234", "secret", MRGSPlatform.ANDROID), Collections.emptyList());
        game.processPlatformExtension("iap_init", "");
        settle();
        game.processPlatformExtension("iap_query_products", "[\"gems\"]");
        settle();
        assertEquals("pending", game.processPlatformExtension("iap_purchase", "gems"));
        settle();
        answerPurchase(game, store);
        game.processPlatformExtension("iap_consume", "{\"token\":\"token-1\",\"valid\":true}");
        for (int i = 0; i < 100 && MrgsServer.received("BankCheckReceipt").isEmpty(); i++) settle();
        String receipt = MrgsServer.received("BankCheckReceipt").get(0).post.toString();
        assertTrue(receipt, receipt.contains("gems") && receipt.contains("token-1"));
    }
}
