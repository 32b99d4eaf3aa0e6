package testsupport

import braviria.server.BraviriaServer
import com.braviria.Braviria
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Braviria SDK as the tests run it: the app is installed from Play (a device knows which store
 * installed it; the SDK reports it with each request), and the SDK talks to the loopback stand-in
 * of its server.
 */
fun pointBraviriaAtStandIn() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
    Braviria.getInstance().config.apiHost = BraviriaServer.start()
    Braviria.getInstance().config.apiUrlPrefix = ""
}
