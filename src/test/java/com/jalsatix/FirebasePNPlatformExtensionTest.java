package com.jalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.DRATATIA.Engine;
import com.google.firebase.FirebaseApp;
import com.sellevan.common.GPActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.PlayServices;

/** In GPActivityTest's sandbox: GPActivity registers the push extension. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.main")
public class FirebasePNPlatformExtensionTest {
    @Test
    public void tokenFetchedFromPlayServicesReachesTheEngineThenIsKept() throws Exception {
        PlayServices.install(RuntimeEnvironment.getApplication());
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        Engine.clear();
        GPActivityTest.Game game = Robolectric.buildActivity(GPActivityTest.Game.class).setup().get();

        assertEquals("pending", game.processPlatformExtension("get_push_token", ""));
        String token = null;
        for (int i = 0; i < 500 && token == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (String line : Engine.received()) {
                if (line.startsWith("native nativeResponse send_token ")) token = line.substring(33);
            }
        }
        assertTrue("no send_token in " + Engine.received(), token != null && !token.isEmpty());
        assertEquals(token, game.processPlatformExtension("get_push_token", ""));
    }
}
