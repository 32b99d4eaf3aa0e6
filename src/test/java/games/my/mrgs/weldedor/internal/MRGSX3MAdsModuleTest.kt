package games.my.mrgs.weldedor.internal

import android.os.Looper
import app.torberel.IntegrationChecker
import com.DRATATIA.Engine
import com.drabenex.xmediator.core.utils.HostSupplier
import com.jalsatix.Activity
import com.sellevan.common.VideoAdPlatformExtension
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSInitProvider
import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.internal.MRGServiceImpl
import mrgsserver.MrgsServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import xmediatorserver.MediationServer

/**
 * The MRGS module found by class name listens to the mediated ads the game shows and reports their
 * loads and impressions as ad revenue.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MRGSX3MAdsModuleTest {
    @Test
    fun mediatedLoadsAndImpressionsReachTheTracker() {
        val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        try {
            MrgsServer.requests.clear()
            Robolectric.setupContentProvider(MRGSInitProvider::class.java, "com.sellevan.city.android.mrgsinitprovider")
            MRGService.getInstance().setHost(MrgsServer.start())
            MRGService.service(RuntimeEnvironment.getApplication(), MRGServiceParams.init("1234", "secret", MRGSPlatform.ANDROID), ArrayList())
            val modules = (MRGService.getInstance() as MRGServiceImpl).moduleRegistry.modules
            assertTrue(modules.any { it.name == MRGSModules.WELDEDOR.moduleName })

            HostSupplier.host = MediationServer.start()
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val ads = VideoAdPlatformExtension("app-key")
            ads.process(activity, "video_ad_setup", "{\"user_id\":\"u1\",\"can_initialize_advertising_networks\":true,\"can_show_personalized_ads\":true}")
            val state = IntegrationChecker.getExternalSdkCheck(AdEventState::class.java)
            await { state.loadReported && "native nativeResponse video_ad_event video_loaded" in Engine.received() }
            ads.process(activity, "show_video_ad", "{\"placement\":\"p\"}")
            await { state.impressionReported }
            await { MrgsServer.requests.any { it.path.endsWith("/event/loadedAdRevenue/") && it.body.contains("waterfall_id") } }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
    }

    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out; MRGS got ${MrgsServer.requests.map { it.path }}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
