package games.my.mrgs.privacy

import android.preference.PreferenceManager
import androidx.fragment.app.FragmentActivity
import com.applovin.sdk.AppLovinPrivacySettings
import com.ironsource.mediationsdk.IronSource
import games.my.mrgs.privacy.testing.PrivacyTestSupport
import games.my.mrgs.privacy.testing.PrivacyTestSupport.await
import games.my.mrgs.utils.optional.Consumer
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

/**
 * The CCPA choice as the app sets it, reaching the ad SDKs and the status; and reset, which clears
 * the flow's answers so the next start asks again.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CcpaAndResetTest {

    @Before
    fun setUp() = PrivacyTestSupport.setUp()

    @Test
    fun optingOutOfSaleReachesTheSdksAndTheStatus() {
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(ccpa = true))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = PrivacyTestSupport.start(activity, PrivacyTestSupport.config())
        assertEquals(MRGSPrivacyResultKind.COMPLETED, await { result[0] }.kind)
        val privacy = MRGSPrivacy.getInstance()
        assertTrue(privacy.ccpa.shouldShowButton())
        assertTrue(privacy.ccpa.isSharingAllowed())

        privacy.ccpa.setSharingAllowed(false)

        assertFalse(privacy.ccpa.isSharingAllowed())
        assertEquals(false, privacy.status.permissions.canShareDataWithThirdParties)
        val usPrivacy = PreferenceManager.getDefaultSharedPreferences(PrivacyTestSupport.app)
        assertEquals("1YY-", usPrivacy.getString("IABUSPrivacy_String", null))
        // IronSource first, then each network IronSource does not mediate itself.
        assertEquals("true", IronSource.metaData["do_not_sell"])
        assertEquals(true, AppLovinPrivacySettings.isDoNotSell)

        privacy.ccpa.setSharingAllowed(true)

        assertTrue(privacy.ccpa.isSharingAllowed())
        assertEquals("1YN-", usPrivacy.getString("IABUSPrivacy_String", null))
        assertEquals("false", IronSource.metaData["do_not_sell"])
        assertEquals(false, AppLovinPrivacySettings.isDoNotSell)
    }

    @Test
    fun resetForgetsTheAnswersAndTheNextStartAsksAgain() {
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance(gdpr = true))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val first = PrivacyTestSupport.start(activity, PrivacyTestSupport.config(gdpr = true))
        val window = await { (activity.fragmentManager.findFragmentByTag("MRGSGDPR") as android.app.DialogFragment?)?.takeIf { it.view != null } }
        val webView = (window.view as android.view.ViewGroup).getChildAt(0) as android.webkit.WebView
        org.robolectric.Shadows.shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "about:blank?action=accept")
        PrivacyTestSupport.advance(200)
        assertEquals(MRGSPrivacyResultKind.COMPLETED, await { first[0] }.kind)
        val privacy = MRGSPrivacy.getInstance()
        assertEquals(3, privacy.status.gdpr.getAcceptedVersion())

        privacy.reset()

        assertTrue(privacy.status.gdpr.getAcceptedVersion() < 1)
        assertFalse(privacy.status.permissions.canInitializeAdvertisingNetworks())
        var second: MRGSPrivacyResult? = null
        privacy.start(activity, Consumer { second = it })
        await { (activity.fragmentManager.findFragmentByTag("MRGSGDPR") as android.app.DialogFragment?)?.takeIf { it !== window && it.isAdded } }
        assertNull(second)
    }
}
