package games.my.mrgs.didomi

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import games.my.mrgs.didomi.internal.ui.ProxyNoticeActivity
import games.my.mrgs.privacy.testing.PrivacyTestSupport
import games.my.mrgs.privacy.testing.PrivacyTestSupport.await
import io.didomi.sdk.Didomi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Didomi consent notice through MRGSDidomi: set up, the notice answered, and the answers read
 * back as the game's consent queries read them.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MRGSDidomiTest {
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : MRGSDidomiListener {
        override fun onReceiveConsentStatus() {
            events.add("status")
        }

        override fun onInitializationSkipped(reason: MRGSDidomi.InitializationSkipReason) {
            events.add("skipped:$reason")
        }
    }

    @Before
    fun setUp() {
        PrivacyTestSupport.setUp()
        ShadowAlertDialog.reset()
    }

    private fun setUpDidomi(): MRGSDidomi {
        val didomi = MRGSDidomi.getInstance()
        didomi.setOnDidomiListener(listener)
        didomi.setup(PrivacyTestSupport.app, "api-key")
        await { Didomi.getInstance().isReady.takeIf { it } }
        return didomi
    }

    private fun answerNotice(activity: FragmentActivity, button: Int) {
        MRGSDidomi.getInstance().showNotice(activity)
        val notice = await { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing } }
        notice.getButton(button).performClick()
    }

    @Test
    fun agreeingInTheNoticeAcceptsAdvertising() {
        val didomi = setUpDidomi()
        assertTrue(didomi.isConsentRequired())
        assertTrue(didomi.shouldUserStatusBeCollected())
        assertFalse(didomi.hasAcceptedAgreement())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        answerNotice(activity, DialogInterface.BUTTON_POSITIVE)

        await { events.takeIf { "status" in it } }
        assertTrue(didomi.hasAcceptedAgreement())
        assertTrue(didomi.hasAcceptedAdvertising())
        assertTrue(didomi.hasAcceptedPersonalizedAdvertising())
        assertFalse(didomi.shouldUserStatusBeCollected())
        assertTrue("google" in didomi.userStatus!!.vendors.global.enabled)
    }

    @Test
    fun disagreeingInTheNoticeRefusesAdvertising() {
        val didomi = setUpDidomi()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        answerNotice(activity, DialogInterface.BUTTON_NEGATIVE)

        await { events.takeIf { "status" in it } }
        assertTrue("the notice was answered", didomi.hasAcceptedAgreement())
        assertFalse(didomi.hasAcceptedAdvertising())
        assertFalse(didomi.hasAcceptedPersonalizedAdvertising())
    }

    @Test
    fun withNoConsentRequiredTheStatusComesOnReady() {
        Didomi.StandIn.setConsentRequired(false)

        val didomi = setUpDidomi()

        await { events.takeIf { "status" in it } }
        assertFalse(didomi.isConsentRequired())
        assertTrue(didomi.hasAcceptedAdvertising())
    }

    @Test
    fun beforeTheSdkIsReadyAdvertisingIsNotAccepted() {
        val didomi = MRGSDidomi.getInstance()

        assertFalse(Didomi.getInstance().isReady)
        assertFalse(didomi.hasAcceptedAdvertising())
        assertFalse(didomi.hasAcceptedPersonalizedAdvertising())
    }

    @Test
    fun plainActivityGetsTheNoticeThroughTheProxy() {
        setUpDidomi()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        MRGSDidomi.getInstance().showNotice(activity)

        val started = await { shadowOf(activity).nextStartedActivity }
        assertEquals(ProxyNoticeActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun outsideTcfCountriesInitializationIsSkipped() {
        PrivacyTestSupport.prefs("mrgsgdpr").edit()
            .putString("latest_compliance", JSONObject().put("showDidomi", 0).toString()).commit()
        val didomi = MRGSDidomi.getInstance()
        didomi.setOnDidomiListener(listener)
        didomi.setCheckCountryBeforeInit(true)
        didomi.setInitTimeout(0)
        Didomi.StandIn.failNextInitialization("no network")

        didomi.setup(PrivacyTestSupport.app, "api-key")

        await { events.takeIf { "skipped:NOT_TCF_COUNTRY" in it } }
        assertFalse(Didomi.getInstance().isReady)
    }
}
