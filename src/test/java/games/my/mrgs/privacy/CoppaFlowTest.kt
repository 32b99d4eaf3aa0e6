package games.my.mrgs.privacy

import android.app.AlertDialog
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.consent.CoppaDialog
import games.my.mrgs.privacy.testing.PrivacyTestSupport
import games.my.mrgs.privacy.testing.PrivacyTestSupport.await
import mrgsserver.MrgsServer
import mrgsserver.PrivacyEndpoints
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The COPPA window as the privacy flow shows it: the birthday page first, then, for a child, the
 * parent's e-mail and its confirmation.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CoppaFlowTest {

    @Before
    fun setUp() = PrivacyTestSupport.setUp()

    private fun coppaWindow(activity: FragmentActivity): CoppaDialog? =
        activity.fragmentManager.findFragmentByTag("MRGSCoppaDialog") as CoppaDialog?

    private fun pageOf(webView: WebView): String? = shadowOf(webView).lastLoadDataWithBaseURL?.data

    /** The pages answer by going to an address with their action, as the bundled pages do. */
    private fun answer(window: CoppaDialog, url: String) {
        window.webView.webViewClient.shouldOverrideUrlLoading(window.webView, url)
        PrivacyTestSupport.advance(200)
    }

    private fun startCoppaFlow(activity: FragmentActivity): Array<MRGSPrivacyResult?> {
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(coppa = true))
        return PrivacyTestSupport.start(activity, PrivacyTestSupport.config(coppa = true))
    }

    @Test
    fun birthdayOfAnAdultEndsTheWindowAndTheFlow() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = startCoppaFlow(activity)

        val window = await { coppaWindow(activity)?.takeIf { it.webView != null && pageOf(it.webView) != null } }
        val page = pageOf(window.webView)!!
        assertTrue(page.contains("How old are you?"))
        assertTrue(page.contains("?action=overAged"))

        answer(window, "about:blank?action=overAged")

        val finished = await { result[0] }
        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        val coppa = MRGSPrivacy.getInstance().status.coppa
        assertTrue(coppa.isApplicable())
        assertEquals(false, coppa.isUnderage())
        assertTrue(PrivacyTestSupport.prefs("mrgs.coppa").getBoolean("was_accepted_adult_user", false))
    }

    @Test
    fun childIsAskedForAParentWhoseConfirmationEndsTheFlow() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = startCoppaFlow(activity)
        val window = await { coppaWindow(activity)?.takeIf { it.webView != null && pageOf(it.webView) != null } }

        answer(window, "about:blank?action=underAged")
        assertTrue(pageOf(window.webView)!!.contains("parentEmail"))

        answer(window, "about:blank?action=submit&parentEmail=parent@example.com")
        await { pageOf(window.webView)!!.takeIf { it.contains("parent@example.com") && it.contains("checkConfirm") } }
        val sent = MrgsServer.received("email/create").single()
        assertEquals("parent@example.com", JSONObject(sent.body).getString("email"))
        assertNull(result[0])
        PrivacyEndpoints.confirmParent("parent@example.com") // the parent follows the mailed link

        answer(window, "about:blank?action=checkConfirm")

        val finished = await { result[0] }
        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        assertEquals(1, MrgsServer.received("email/check").size)
        assertEquals(true, MRGSPrivacy.getInstance().status.coppa.isUnderage())
    }

    @Test
    fun invalidParentAddressIsRefused() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = startCoppaFlow(activity)
        val window = await { coppaWindow(activity)?.takeIf { it.webView != null && pageOf(it.webView) != null } }
        answer(window, "about:blank?action=underAged")
        val emailPage = pageOf(window.webView)

        answer(window, "about:blank?action=submit&parentEmail=not-an-address")

        val alert = await { ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? }
        assertEquals("Invalid email", shadowOf(alert).message.toString())
        assertEquals(emailPage, pageOf(window.webView))
        assertTrue(MrgsServer.received("email/create").isEmpty())
        assertNull(result[0])
    }

    @Test
    fun closingTheWindowFailsTheFlow() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = startCoppaFlow(activity)
        val window = await { coppaWindow(activity)?.takeIf { it.dialog != null && pageOf(it.webView) != null } }

        window.dialog.onBackPressed()

        val finished = await { result[0] }
        assertFalse(finished.kind == MRGSPrivacyResultKind.COMPLETED)
        assertEquals(MRGSPrivacyStep.COPPA, finished.step ?: finished.exception?.step)
    }
}
