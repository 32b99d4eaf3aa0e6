package games.my.mrgs.privacy.testing

import android.app.Activity
import android.app.Application
import android.content.Context
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.MRGService
import games.my.mrgs.privacy.MRGSPrivacy
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyResult
import games.my.mrgs.utils.optional.Consumer
import mrgsserver.MrgsServer
import mrgsserver.PrivacyEndpoints
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * What the privacy tests share: a fresh set of the SDK's singletons for each test, pointed at the
 * MRGS backend stand-in, the compliance answer the backend gives, and waiting on the main looper.
 * The stand-in serves over the JDK's TLS, so the tests run with Conscrypt off.
 */
object PrivacyTestSupport {
    const val PROJECT_ID = "1234"
    const val PROJECT_SECRET = "secret"

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun setUp() {
        val host = MrgsServer.start()
        PrivacyEndpoints.register() // the stand-in's own compliance answer again
        MrgsServer.requests.clear()
        resetSingletons()
        // The SDK's own preferences helpers read the context the service holds.
        setField(MRGService.getInstance(), "context", app)
        MRGService.getInstance().setHost(host)
        // The SDK's debug lines reach Logcat (seen with -Drobolectric.logging=stdout).
        setField(games.my.mrgs.internal.MRGSLogger.getInstance(), "verboseEnabled", true)
    }

    /** The compliance the backend answers with for this test (and that the SDK caches). */
    fun serveCompliance(compliance: JSONObject?) {
        MrgsServer.addFileHandler("/pub/projectComplianceInfo.php") {
            compliance?.let { JSONObject().put("response", it).toString().toByteArray() }
        }
    }

    fun compliance(
        gdpr: Boolean = false,
        coppa: Boolean = false,
        ccpa: Boolean = false,
        ump: Boolean = false,
        didomi: Boolean = false,
        version: Int = 3,
    ): JSONObject = JSONObject()
        .put("country", if (gdpr) "DE" else "US")
        .put("showGDPR", if (gdpr) 1 else 0)
        .put("showCOPPA", if (coppa) 1 else 0)
        .put("showCCPA", if (ccpa) 1 else 0)
        .put("showUmp", if (ump) 1 else 0)
        .put("showDidomi", if (didomi) 1 else 0)
        .put("gdprVersion", version)
        .put("serverTimeUnix", 1_700_000_000L)

    fun config(
        ageGate: Boolean = false,
        coppa: Boolean = false,
        gdpr: Boolean = false,
        cmp: Boolean = false,
        edit: (MRGSPrivacyConfig.Builder) -> Unit = {},
    ): MRGSPrivacyConfig {
        val builder = MRGSPrivacyConfig.newBuilder(PROJECT_ID, PROJECT_SECRET, MRGSPlatform.ANDROID)
        builder.ageGate.setEnabled(ageGate)
        builder.coppa.setEnabled(coppa)
        builder.gdpr.setEnabled(gdpr).setEuOnly(false)
        builder.cmp.setEnabled(cmp)
        builder.remoteConfig.setTimeoutSeconds(5.0)
        edit(builder)
        return builder.build()
    }

    /** Configures the privacy flow and starts it on [activity]; the result lands in the holder. */
    fun start(activity: Activity, config: MRGSPrivacyConfig): Array<MRGSPrivacyResult?> {
        val result = arrayOfNulls<MRGSPrivacyResult>(1)
        val privacy = MRGSPrivacy.getInstance()
        privacy.configure(activity, config)
        privacy.start(activity, Consumer { result[0] = it })
        return result
    }

    /**
     * Runs the main looper until [what] gives a value, moving its clock on 20 ms a round (so what
     * the SDK posts for later, like its polling, runs) and letting background work go on.
     */
    fun <T> await(timeoutMs: Long = 10_000, what: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            what()?.let { return it }
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()
        return what() ?: throw AssertionError("timed out waiting")
    }

    /** Moves the main looper's clock on, running what was posted for later. */
    fun advance(ms: Long) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun resetSingletons() {
        // A service another test started (on its own backend host) is dropped too.
        setStatic("games.my.mrgs.MRGService", "instance", null)
        setStatic("games.my.mrgs.privacy.MRGSPrivacy", "instance", null)
        setStatic("games.my.mrgs.gdpr.MRGSGDPR", "instance", null)
        setStatic("games.my.mrgs.coppa.MRGSCOPPA", "instance", null)
        setStatic("games.my.mrgs.ump.MRGSUmp", "instance", null)
        setStatic("games.my.mrgs.didomi.MRGSDidomi", "instance", null)
        setStatic("app.activity.ActivityHelper", "instance", null)
        setStatic("com.google.android.ump.UserMessagingPlatform", "info", null)
        (getStatic("games.my.mrgs.age.gate.internal.AgeGateStorage", "INSTANCE")?.let { storage ->
            storage.javaClass.getDeclaredField("cache").apply { isAccessible = true }.get(storage)
        } as? MutableMap<*, *>)?.clear()
        io.didomi.sdk.Didomi.StandIn.resetState()
    }

    private fun getStatic(className: String, field: String): Any? = try {
        Class.forName(className).getDeclaredField(field).apply { isAccessible = true }.get(null)
    } catch (e: NoSuchFieldException) {
        null
    }

    private fun setStatic(className: String, field: String, value: Any?) {
        Class.forName(className).getDeclaredField(field).apply { isAccessible = true }.set(null, value)
    }

    fun setField(target: Any, field: String, value: Any?) {
        var type: Class<*>? = target.javaClass
        while (type != null) {
            try {
                type.getDeclaredField(field).apply { isAccessible = true }.set(target, value)
                return
            } catch (e: NoSuchFieldException) {
                type = type.superclass
            }
        }
        throw NoSuchFieldException(field)
    }
}
