package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.analytics.Copyable;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import games.my.mrgs.internal.store.google.BillingConfigResult;
import games.my.mrgs.internal.store.google.ConfigListenerHandler;
import games.my.mrgs.internal.store.google.ConfigResultCallback;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.internal.GeoIpInfoLoader;
import games.my.mrgs.internal.MRGSInitProvider;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.ModuleManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.ServerConfig;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.lifecycle.ActivityLifecycleListener;
import games.my.mrgs.internal.lifecycle.LifecycleTracker;
import games.my.mrgs.tracker.MRGSTracker;
import mrgsserver.MrgsServer;
import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MRGServiceTest {
    private static String host;

    @BeforeClass
    public static void startBackend() throws Exception {
        host = MrgsServer.start();
    }

    /** The sandbox keeps static state for the test classes after this one: they meet the default host. */
    @AfterClass
    public static void restoreDefaultHost() {
        ServerConfig config = ((MRGServiceImpl) MRGService.getInstance()).hostConfig;
        config.host = "mrgs.my.games/";
        config.baseUrl = "mrgs-api.my.games";
        HostProvider.getInstance().enabled = true;
    }

    /** What Android does at process start for the providers in the manifest. */
    private static void startService() {
        MrgsServer.requests.clear(); // other test classes may have used the backend before
        Robolectric.setupContentProvider(MRGSInitProvider.class, "com.sellevan.city.android.mrgsinitprovider");
        Application app = RuntimeEnvironment.getApplication();
        MRGService.getInstance().setHost(host);
        List<Copyable> extensions = new ArrayList<>();
        extensions.add(MRGSAppsFlyerParams.init("dev-key"));
        MRGService.service(app, MRGServiceParams.init("1234", "secret", MRGSPlatform.ANDROID), extensions);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void serviceStartsAndReportsMetricsAndUsers() throws Exception {
        startService();
        assertTrue(MRGService.getInstance().isInitialized());
        // The modules present are created by class name; the analytics one starts AppsFlyer.
        ModuleManager modules = ((MRGServiceImpl) MRGService.getInstance()).moduleRegistry;
        assertTrue(modules.modules.stream().anyMatch(m -> m.getName().equals(MRGSModules.ANALYTICS.moduleName)));
        assertNotNull(modules.appsFlyerProvider);
        assertFalse(MRGSAnalytics.getInstance().getAppsFlyer().getAppsFlyerId().isEmpty());

        // The game's activity comes to the foreground, as the provider's lifecycle watcher sees it.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleListener(LifecycleTracker.getInstance()));
        Robolectric.buildActivity(android.app.Activity.class).setup();
        MRGSUsers.getInstance().setUserId("player-1");
        await(() -> !MrgsServer.received("userLogin").isEmpty());
        assertEquals("player-1", MRGSUsers.getInstance().getCurrentUserId());
        // Each request carries the Firebase app instance id, which the SDK asks Firebase for.
        assertTrue(MrgsServer.received("userLogin").get(0).post.containsKey("firebaseInstanceId"));

        // The first metric goes at once; later ones wait until five are stored, then go together.
        // (The SDK sends metrics of its own too, so requests are told apart by their metrics.)
        metrics.MetricsManager.getInstance().lastFlushTime = 0; // as at a process start
        MRGSMetrics.addMetric(1, 3, 1, 0);
        await(() -> sentMetrics().stream().anyMatch(body -> body.contains("\"metricId\":1,") && body.contains("player-1")));
        for (int metric = 2; metric <= 6; metric++) {
            MRGSMetrics.addMetric(metric, 3, 1, 0);
        }
        await(() -> sentMetrics().stream().anyMatch(body -> body.contains("\"metricId\":2,")));
        String batch = sentMetrics().stream().filter(body -> body.contains("\"metricId\":2,")).findFirst().get();
        assertEquals(5, batch.split("\"metricId\"").length - 1);
    }

    /** A revenue waits in the tracker's queue until a flush sends it to the backend's tracker. */
    @Test
    public void adRevenueReachesTheTracker() throws Exception {
        startService();
        MRGSTracker.trackAdRevenue("AdMob", "XMediator", 0.25, "USD");
        await(() -> {
            MRGSTracker.flush();
            return !MrgsServer.received("event/adRevenue").isEmpty();
        });
        String revenue = MrgsServer.received("event/adRevenue").get(0).body;
        assertTrue(revenue, revenue.contains("\"monetizationNetwork\":\"AdMob\"") && revenue.contains("0.25"));
    }

    /** A list that cannot be written leaves the one saved before it in place. */
    @Test
    public void listThatCannotBeWrittenKeepsTheSavedOne() {
        MRGServiceImpl.Companion.setAppContext(RuntimeEnvironment.getApplication());
        MRGSList saved = new MRGSList();
        saved.add("kept");
        saved.save("test-list");
        MRGSList unwritable = new MRGSList();
        unwritable.add(new Object());
        unwritable.save("test-list");
        assertEquals(saved, MRGSList.open("test-list"));
    }

    private static List<String> sentMetrics() {
        List<String> bodies = new ArrayList<>();
        MrgsServer.received("event/metrics/add").forEach(request -> bodies.add(request.body));
        return bodies;
    }

    @Test
    public void geoIpAnswerReachesTheCaller() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        // A process starts without an answer; the sandbox keeps the one an earlier test got.
        GeoIpInfoLoader.instance.geoIpInfo = null;
        startService();
        try {
            AtomicReference<MRGSGeoIpInfo> info = new AtomicReference<>();
            MRGSDevice.getInstance().getGeoIpInfo((geo, error) -> info.set(geo));
            await(() -> info.get() != null);
            assertEquals("DE", info.get().getCountry());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A billing config answer whose country cannot be read still ends the request that waits for it. */
    @Test
    public void unreadableBillingConfigEndsTheWaitingRequest() throws Throwable {
        AtomicReference<Object> outcome = new AtomicReference<>();
        Continuation<BillingConfigResult> waiting = new Continuation<BillingConfigResult>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object result) { outcome.set(result); }
        };
        Method answer = BillingConfigResponseListener.class.getMethod("onBillingConfigResponse", BillingResult.class, BillingConfig.class);
        new ConfigListenerHandler(new ConfigResultCallback(waiting))
                .invoke(null, answer, new Object[]{BillingResult.newBuilder().setResponseCode(0).build(), new ConfigWithoutCountry()});
        assertNotNull(outcome.get());
    }

    public static final class ConfigWithoutCountry {
        public String getCountryCode() { return null; }
    }

    /** A JSON config that leaves out automatic payment tracking keeps it on, as the field does. */
    @Test
    public void jsonConfigWithoutPaymentTrackingKeepsItOn() throws Exception {
        JSONObject config = new JSONObject().put("app_id", "1234").put("app_secret", "secret").put("platform", "Android");
        assertTrue(MRGServiceParams.from(config).isAutomaticPaymentTracking());
    }
}
