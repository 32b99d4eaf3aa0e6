package games.my.mrgs.privacy

import android.app.AlertDialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.view.ViewGroup
import android.webkit.WebView
import com.DRATATIA.Engine
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.AgeSignalsVerificationStatus
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import com.sellevan.common.DidomiPlatformExtension
import com.sellevan.common.GPActivity
import games.my.mrgs.didomi.internal.ui.ProxyNoticeActivity
import games.my.mrgs.privacy.testing.PrivacyTestSupport
import games.my.mrgs.privacy.testing.PrivacyTestSupport.await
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The privacy flow as the game's activity runs it after its first frame, and the answers its
 * getters and actions give the game; and the tcf_* actions of the Didomi extension. In the sandbox
 * of the activity tests (the extensions GPActivity registers expect every activity to be one).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(instrumentedPackages = ["app.main"])
class PrivacyActivityTest {
    open class Game : GPActivity() {
        override fun get_MRGS_appId() = PrivacyTestSupport.PROJECT_ID
        override fun get_MRGS_appSecret() = PrivacyTestSupport.PROJECT_SECRET
        override fun get_AppsFlyer_devKey() = "dev-key"
        override fun get_Flurry_appKey() = "undefined"
    }

    /** A game whose age gate allowed ads and personalization. */
    class AdultGame : Game() {
        override fun getAdAllowed() = true
        override fun getPersonalizationAllowed() = true
    }

    @Before
    fun setUp() {
        PrivacyTestSupport.setUp()
        Engine.clear()
        ShadowAlertDialog.reset()
    }

    private fun signals(status: Int, lower: Int? = null) {
        FakeAgeSignalsManager.getShared().setNextAgeSignalsResult(
            AgeSignalsResult.builder().setUserStatus(status).setAgeLower(lower).build(),
        )
    }

    /**
     * Starts the game and, when [draw], draws its first frame, after which the activity starts the
     * flow.
     */
    private fun <T : Game> launch(type: Class<T>, draw: Boolean = true): T {
        val game = Robolectric.buildActivity(type).setup().get()
        if (draw) game.window.decorView.viewTreeObserver.dispatchOnDraw()
        return game
    }

    /** The game's flow ends with Google's consent form (the game turns UMP on); it is answered. */
    private fun answerConsentForm(button: Int = DialogInterface.BUTTON_POSITIVE) {
        val form = await { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing } }
        form.getButton(button).performClick()
    }

    private fun acceptAgreement(game: Game) {
        val window = await { (game.fragmentManager.findFragmentByTag("MRGSGDPR") as DialogFragment?)?.takeIf { it.view != null } }
        val webView = (window.view as ViewGroup).getChildAt(0) as WebView
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "about:blank?action=accept&advertising=true")
    }

    @Test
    fun acceptedAgreementIsWhatTheGameReads() {
        signals(AgeSignalsVerificationStatus.VERIFIED)
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(gdpr = true))
        val game = launch(Game::class.java)
        assertFalse(JSONObject(game.privacyPermissions).getBoolean("ready"))

        acceptAgreement(game)
        answerConsentForm()

        await { game.isGDPRAccepted.takeIf { it } }
        val permissions = JSONObject(game.privacyPermissions)
        assertTrue(permissions.getBoolean("ready"))
        assertTrue(permissions.getBoolean("can_initialize_advertising_networks"))
        assertTrue(permissions.getBoolean("can_show_ads"))
        assertFalse(game.blockedByAgeGate())
        assertFalse(game.isUnderage)
        assertTrue(Engine.received().any { it.startsWith("native nativeResponse privacy_status_changed") })
    }

    @Test
    fun deniedApprovalBlocksTheGameWithItsReason() {
        signals(AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED, 9)
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance())

        val game = launch(Game::class.java)

        await { game.blockedByAgeGate().takeIf { it } }
        assertEquals("SUPERVISED_APPROVAL_DENIED", game.gameBlockReason)
        assertFalse(game.isGDPRAccepted)
    }

    @Test
    fun ccpaChoiceIsReadAndSetThroughTheGame() {
        signals(AgeSignalsVerificationStatus.VERIFIED)
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(ccpa = true))
        val game = launch(Game::class.java)
        answerConsentForm()
        await { game.isGDPRAccepted.takeIf { it } }
        assertTrue(game.needShowCCPA())
        assertTrue(game.ccpaStatus)

        game.setCCPAStatus(false)

        assertFalse(game.ccpaStatus)
    }

    @Test
    fun resetPrivacyAndExitForgetsTheAnswersAndCloses() {
        signals(AgeSignalsVerificationStatus.VERIFIED)
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(gdpr = true))
        val game = launch(Game::class.java)
        acceptAgreement(game)
        answerConsentForm()
        await { game.isGDPRAccepted.takeIf { it } }
        assertEquals(3, MRGSPrivacy.getInstance().status.gdpr.getAcceptedVersion())

        assertTrue(game.callPlatformAsync("reset_privacy_and_exit", "", 0))

        await { game.isFinishing.takeIf { it } }
        assertTrue(MRGSPrivacy.getInstance().status.gdpr.getAcceptedVersion() < 1)
    }

    @Test
    fun tcfActionsAnswerFromTheConsentNotice() {
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance())
        // The privacy flow is not started here (no first frame), so the only dialog is the notice.
        val game = launch(AdultGame::class.java, draw = false)
        val tcf = DidomiPlatformExtension("didomi-key", "notice-1")
        tcf.onActivityCreated(game, null)

        // The first action sets the SDK up; it is not ready yet, so nothing is required so far.
        assertNull(tcf.process(game, "tcf_consent_required", null))
        assertEquals("true", await { tcf.process(game, "tcf_consent_required", null) })
        assertNull(tcf.process(game, "tcf_accepted_advertising", null))

        assertEquals("true", tcf.process(game, "tcf_show_notice", null))
        // The game's activity is a plain one, so the notice comes in the proxy activity it starts.
        val started = await { shadowOf(game).nextStartedActivity }
        assertEquals(ProxyNoticeActivity::class.java.name, started.component!!.className)
        val proxy = Robolectric.buildActivity(ProxyNoticeActivity::class.java, started).setup().get()
        val notice = await { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing } }
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { proxy.isFinishing.takeIf { it } }

        val status = await {
            Engine.received().firstOrNull { it.startsWith("native nativeResponse receive_consent_status") }
        }
        val answer = JSONObject(status.substringAfter("receive_consent_status "))
        assertTrue(answer.getBoolean("consent_required"))
        assertTrue(answer.getBoolean("accepted_agreement"))
        assertTrue(answer.getBoolean("accepted_ads"))
        assertTrue(answer.getBoolean("accepted_personalized_ads"))
        assertEquals("true", tcf.process(game, "tcf_accepted_advertising", null))
        assertEquals("true", tcf.process(game, "tcf_show_preferences", null))
        assertEquals("true", tcf.process(game, "tcf_set_firebase_consent", "false"))
        assertNull(tcf.process(game, "tcf_unknown", null))
    }

    @Test
    fun tcfActionsOfARestrictedPlayerGetTheFixedAnswer() {
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance())
        // The age gate has not allowed ads, so the extension never sets the SDK up.
        val game = launch(Game::class.java, draw = false)
        val tcf = DidomiPlatformExtension("didomi-key", "notice-1")
        tcf.onActivityCreated(game, null)

        assertNull(tcf.process(game, "tcf_consent_required", null))
        assertEquals("true", tcf.process(game, "tcf_show_notice", null))

        val status = await {
            Engine.received().firstOrNull { it.startsWith("native nativeResponse receive_consent_status") }
        }
        val answer = JSONObject(status.substringAfter("receive_consent_status "))
        assertTrue(answer.getBoolean("disable_video_ad"))
        assertFalse(answer.getBoolean("accepted_personalized_ads"))
        assertFalse(answer.has("accepted_ads"))
    }
}
