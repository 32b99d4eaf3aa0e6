package games.my.mrgs.privacy

import androidx.fragment.app.FragmentActivity
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.privacy.testing.PrivacyTestSupport
import games.my.mrgs.privacy.testing.PrivacyTestSupport.await
import games.my.mrgs.utils.optional.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/**
 * The configuration errors the flow refuses to run with, how it reports them, and settings it
 * requires from the backend that do not arrive.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PrivacyConfigErrorsTest {

    @Before
    fun setUp() = PrivacyTestSupport.setUp()

    @Test
    fun startingBeforeConfiguringFails() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: MRGSPrivacyResult? = null

        MRGSPrivacy.getInstance().start(activity, Consumer { result = it })

        val finished = await { result }
        assertEquals(MRGSPrivacyResultKind.FAILED, finished.kind)
        assertEquals(MRGSPrivacyErrorCode.NOT_CONFIGURED, finished.exception!!.errorCode)
        assertFalse(MRGSPrivacy.getInstance().status.isReady())
    }

    @Test
    fun emptyProjectIdFailsTheFlow() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val config = MRGSPrivacyConfig.newBuilder("", PrivacyTestSupport.PROJECT_SECRET, MRGSPlatform.ANDROID).build()

        val result = PrivacyTestSupport.start(activity, config)

        val finished = await { result[0] }
        assertEquals(MRGSPrivacyResultKind.FAILED, finished.kind)
        assertEquals(MRGSPrivacyErrorCode.INVALID_CONFIGURATION, finished.exception!!.errorCode)
    }

    @Test
    fun secondConfigurationIsIgnored() {
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance())
        val privacy = MRGSPrivacy.getInstance()
        privacy.configure(PrivacyTestSupport.app, PrivacyTestSupport.config())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val result = PrivacyTestSupport.start(activity, MRGSPrivacyConfig.newBuilder("", "", MRGSPlatform.ANDROID).build())

        assertEquals(MRGSPrivacyResultKind.COMPLETED, await { result[0] }.kind)
    }

    @Test
    fun requiredSettingsThatDoNotArriveAskThePlayerWhoseRetryRunsTheFlow() {
        PrivacyTestSupport.serveCompliance(null) // the backend has no answer
        val asked = mutableListOf<MRGSPrivacyAlertKind>()
        var answer: Consumer<String>? = null
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = PrivacyTestSupport.start(activity, PrivacyTestSupport.config {
            it.remoteConfig.setRequirement(MRGSPrivacyRemoteConfigRequirement.REQUIRED)
            it.setAlertPresenter { alert, _, completion -> asked.add(alert.kind); answer = completion; true }
        })

        // The flow gives up on the settings after a timeout in looper time, which the wait moves on
        // 20 ms a step; under load that takes longer than the default 10 s.
        await(30_000) { answer }
        assertEquals(listOf(MRGSPrivacyAlertKind.CONFIG_UNAVAILABLE), asked)
        assertNull(result[0])

        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance())
        answer!!.accept("retry")
        assertEquals(MRGSPrivacyResultKind.COMPLETED, await { result[0] }.kind)
        assertEquals(1, asked.size)
    }
}
