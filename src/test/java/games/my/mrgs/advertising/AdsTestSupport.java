package games.my.mrgs.advertising;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.analytics.Copyable;

import com.DRATATIA.Engine;

import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.MRGSInitProvider;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.ServerConfig;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.lifecycle.ActivityLifecycleListener;
import games.my.mrgs.internal.lifecycle.LifecycleTracker;
import games.my.mrgs.advertising.internal.history.AdvertHistoryStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mrgsserver.MrgsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The MRGS service of the ads tests, pointed at the backend stand-in, and waiting on it. */
public final class AdsTestSupport {
    private AdsTestSupport() {}

    public static void startService() throws Exception {
        Engine.clear();
        // The sandbox keeps the SDK's singletons from test to test; this one holds the campaigns
        // watched, which choose the backend's next campaign: a fresh app has watched none.
        AdvertHistoryStorage.instance = null;
        String host = MrgsServer.start();
        Robolectric.setupContentProvider(MRGSInitProvider.class, "com.sellevan.city.android.mrgsinitprovider");
        Application app = RuntimeEnvironment.getApplication();
        // On a device the provider's context is the application, which it watches for activities.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(LifecycleTracker.getInstance()));
        MRGService.getInstance().setHost(host);
        List<Copyable> extensions = new ArrayList<>();
        extensions.add(MRGSAppsFlyerParams.init("dev-key"));
        MRGService.service(app, MRGServiceParams.init("1234", "secret", MRGSPlatform.ANDROID), extensions);
    }

    /** The default MRGS host and an empty request log again, which later test classes expect. */
    public static void restoreDefaultHost() {
        MrgsServer.requests.clear();
        ServerConfig config = ((MRGServiceImpl) MRGService.getInstance()).hostConfig;
        config.host = "mrgs.my.games/";
        config.baseUrl = "mrgs-api.my.games";
        HostProvider.getInstance().enabled = true;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static boolean engineGot(String line) {
        return Engine.received().contains("native nativeResponse " + line);
    }
}
