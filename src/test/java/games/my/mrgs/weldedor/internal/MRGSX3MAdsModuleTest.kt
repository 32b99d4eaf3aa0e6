package games.my.mrgs.weldedor.internal

import android.os.Looper
import app.torberel.IntegrationChecker
import com.drabenex.xmediator.core.utils.HostSupplier
import com.jalsatix.Activity
import com.sellevan.common.VideoAdPlatformExtension
import games.my.mrgs.MRGService
import games.my.mrgs.advertising.AdsTestSupport
import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.tracker.EventTracker2
import mrgsserver.MrgsServer
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
    companion object {
        @JvmStatic
        @AfterClass
        fun restoreDefaultHost() = AdsTestSupport.restoreDefaultHost()
    }

    @Test
    fun mediatedLoadsAndImpressionsReachTheTracker() {
        val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        AdsTestSupport.startService()
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        try {
            val modules = (MRGService.getInstance() as MRGServiceImpl).moduleRegistry.modules
            assertTrue(modules.any { it.name == MRGSModules.WELDEDOR.moduleName })

            HostSupplier.host = MediationServer.start()
            val activity = controller.get()
            val ads = VideoAdPlatformExtension("app-key")
            ads.process(activity, "video_ad_setup", "{\"user_id\":\"u1\",\"can_initialize_advertising_networks\":true,\"can_show_personalized_ads\":true}")
            AdsTestSupport.await { ads.process(activity, "is_video_ad_ready", "") == "success" }
            shadowOf(Looper.getMainLooper()).idle()
            ads.process(activity, "show_video_ad", "{\"placement\":\"p\"}")
            val state = IntegrationChecker.getExternalSdkCheck(AdEventState::class.java)
            // The ad shown reports its impression; the one loaded after it, its load.
            AdsTestSupport.await { state.impressionReported && state.loadReported }
            EventTracker2.getInstance().flush()
            AdsTestSupport.await { MrgsServer.requests.any { it.path.endsWith("/event/loadedAdRevenue/") && it.body.contains("waterfall_id") } }
        } finally {
            // The activity goes away, so the service sees the app stop as on a device.
            controller.pause().stop().destroy()
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
    }
}
