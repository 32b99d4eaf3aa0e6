package games.my.mrgs.privacy

import android.app.DialogFragment
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.internal.ComplianceInfo
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.gdpr.internal.GdprPreferences
import games.my.mrgs.privacy.testing.PrivacyTestSupport
import games.my.mrgs.privacy.testing.PrivacyTestSupport.await
import mrgsserver.MrgsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf

/**
 * The GDPR agreement as the privacy flow shows it: the window opens for a player under GDPR, its
 * page's answer ends the flow, and the answer is what the status then reports.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class GdprFlowTest {

    @Before
    fun setUp() = PrivacyTestSupport.setUp()

    private fun agreementWindow(activity: FragmentActivity): DialogFragment? =
        activity.fragmentManager.findFragmentByTag("MRGSGDPR") as DialogFragment?

    private fun webViewOf(fragment: DialogFragment): WebView {
        val root = fragment.view as ViewGroup
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<WebView>().single()
    }

    /** The page answers by going to about:blank with its action, as the bundled pages do. */
    private fun answer(webView: WebView, url: String) {
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
        PrivacyTestSupport.advance(200)
    }

    @Test
    fun acceptedAgreementCompletesTheFlowAndIsReported() {
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(gdpr = true, version = 3))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val result = PrivacyTestSupport.start(activity, PrivacyTestSupport.config(gdpr = true) {
            it.gdpr.setWithAdvertising(true)
        })
        val window = await { agreementWindow(activity) }
        val webView = await { webViewOf(window).takeIf { shadowOf(it).lastLoadDataWithBaseURL != null } }
        val page = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("about:blank?action=accept"))
        assertTrue("the English texts are filled in", page.contains("Before you play"))
        assertFalse("no placeholder is left", page.contains("\$GDPR_"))

        answer(webView, "about:blank?action=accept&advertising=true")

        val finished = await { result[0] }
        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        val gdpr = MRGSPrivacy.getInstance().status.gdpr
        assertTrue(gdpr.isApplicable())
        assertEquals(3, gdpr.getAcceptedVersion())
        assertTrue(gdpr.isWithAdvertising())
        assertNull(agreementWindow(activity)?.takeIf { it.isAdded })
    }

    @Test
    fun closingTheAgreementDeclinesTheFlow() {
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(gdpr = true))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val result = PrivacyTestSupport.start(activity, PrivacyTestSupport.config(gdpr = true))
        val window = await { agreementWindow(activity)?.takeIf { it.dialog != null } }
        window.dialog!!.onBackPressed()

        val finished = await { result[0] }
        assertEquals(MRGSPrivacyResultKind.DECLINED, finished.kind)
        assertEquals(MRGSPrivacyStep.GDPR, finished.step)
        assertTrue(MRGSPrivacy.getInstance().status.gdpr.getAcceptedVersion() < 1)
    }

    @Test
    fun playerOutsideGdprSeesNoAgreement() {
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(gdpr = false))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val result = PrivacyTestSupport.start(activity, PrivacyTestSupport.config(gdpr = true) {
            it.gdpr.setEuOnly(true)
        })

        val finished = await { result[0] }
        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        assertNull(agreementWindow(activity))
        assertFalse(MRGSPrivacy.getInstance().status.gdpr.isApplicable())
        assertNotNull(MrgsServer.received("pub/projectComplianceInfo.php").firstOrNull())
    }

    @Test
    fun anOlderComplianceKeepsTheNewerStoredAgreement() {
        val manager = (MRGSGDPR.getInstance() as GDPR).complianceManager
        val app = PrivacyTestSupport.app
        manager.onComplianceUpdated(app, PrivacyTestSupport.PROJECT_ID, ComplianceInfo(PrivacyTestSupport.compliance(version = 5)), null)
        manager.onComplianceUpdated(app, PrivacyTestSupport.PROJECT_ID, ComplianceInfo(PrivacyTestSupport.compliance(version = 4)), null)

        assertEquals(5, GdprPreferences.getPreferences(app).getInt("ServerVersion", 1))
    }

    @Test
    fun theAgreementTimeIsTheAgreementsDate() {
        val manager = (MRGSGDPR.getInstance() as GDPR).complianceManager
        val app = PrivacyTestSupport.app
        manager.onComplianceUpdated(app, PrivacyTestSupport.PROJECT_ID, ComplianceInfo(PrivacyTestSupport.compliance(version = 5).put("gdprDate", 1_600_000_000L)), null)

        assertEquals(1_600_000_000, MRGSGDPR.getInstance().getAgreementTime(app))
    }
}
