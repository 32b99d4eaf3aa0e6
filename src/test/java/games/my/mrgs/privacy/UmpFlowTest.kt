package games.my.mrgs.privacy

import android.app.AlertDialog
import android.content.DialogInterface
import android.preference.PreferenceManager
import androidx.fragment.app.FragmentActivity
import games.my.mrgs.privacy.testing.PrivacyTestSupport
import games.my.mrgs.privacy.testing.PrivacyTestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Google's consent form as the privacy flow's CMP step shows it (the UMP engine, looked up by its
 * class name): the answer given in the form is what the status then permits.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class UmpFlowTest {

    @Before
    fun setUp() {
        PrivacyTestSupport.setUp()
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(gdpr = true, ump = true))
        // The form is only answered by the player here; nothing was stored before.
        ShadowAlertDialog.reset()
    }

    private fun runFlowAnswering(button: Int): MRGSPrivacyResult {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = PrivacyTestSupport.start(activity, PrivacyTestSupport.config(cmp = true) {
            it.cmp.setEngine(MRGSPrivacyCmpEngineSelection.UMP).setTiming(MRGSPrivacyCmpTiming.BLOCKING)
        })
        val form = await { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing } }
        form.getButton(button).performClick()
        return await { result[0] }
    }

    @Test
    fun consentGivenInTheFormAllowsPersonalisedAds() {
        val finished = runFlowAnswering(DialogInterface.BUTTON_POSITIVE)

        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        val status = MRGSPrivacy.getInstance().status
        assertEquals(MRGSPrivacyCmpEngine.UMP, status.cmp.engine)
        val tcf = PreferenceManager.getDefaultSharedPreferences(PrivacyTestSupport.app)
        assertEquals("1111111111", tcf.getString("IABTCF_PurposeConsents", null))
        assertEquals(true, status.permissions.canShowAds)
        assertEquals(true, status.permissions.canShowPersonalizedAds)
    }

    @Test
    fun consentRefusedInTheFormIsStoredAndReported() {
        val finished = runFlowAnswering(DialogInterface.BUTTON_NEGATIVE)

        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        val status = MRGSPrivacy.getInstance().status
        val tcf = PreferenceManager.getDefaultSharedPreferences(PrivacyTestSupport.app)
        assertEquals("0000000000", tcf.getString("IABTCF_PurposeConsents", null))
        assertTrue(status.permissions.canShowPersonalizedAds != true)
    }
}
