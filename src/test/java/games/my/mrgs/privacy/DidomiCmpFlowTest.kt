package games.my.mrgs.privacy

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import games.my.mrgs.privacy.testing.PrivacyTestSupport
import games.my.mrgs.privacy.testing.PrivacyTestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Didomi as the privacy flow's consent platform: its notice is shown in the CMP step and the
 * player's answer is what the status permits.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DidomiCmpFlowTest {

    @Before
    fun setUp() {
        PrivacyTestSupport.setUp()
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(gdpr = true, didomi = true).put("shouldShowTcf", 1))
        ShadowAlertDialog.reset()
    }

    private fun runFlowAnswering(button: Int): MRGSPrivacyResult {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = PrivacyTestSupport.start(activity, PrivacyTestSupport.config(cmp = true) {
            it.cmp.setEngine(MRGSPrivacyCmpEngineSelection.DIDOMI).setTiming(MRGSPrivacyCmpTiming.BLOCKING)
            it.cmp.didomi.setApiKey("didomi-key").setNoticeId("notice-1")
        })
        val notice = await { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing } }
        notice.getButton(button).performClick()
        return await { result[0] }
    }

    @Test
    fun agreeingInTheNoticeAllowsAds() {
        val finished = runFlowAnswering(DialogInterface.BUTTON_POSITIVE)

        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        val status = MRGSPrivacy.getInstance().status
        assertEquals(MRGSPrivacyCmpEngine.DIDOMI, status.cmp.engine)
        assertEquals(true, status.permissions.canShowAds)
        assertEquals(true, status.permissions.canShowPersonalizedAds)
        assertEquals(true, status.permissions.canCollectAnalytics)
    }

    @Test
    fun disagreeingInTheNoticeRefusesAds() {
        val finished = runFlowAnswering(DialogInterface.BUTTON_NEGATIVE)

        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        val permissions = MRGSPrivacy.getInstance().status.permissions
        // The game may still show ads, but none chosen from the player's data.
        assertEquals(true, permissions.canShowAds)
        assertEquals(false, permissions.canShowPersonalizedAds)
        assertEquals(false, permissions.canCollectAnalytics)
    }
}
