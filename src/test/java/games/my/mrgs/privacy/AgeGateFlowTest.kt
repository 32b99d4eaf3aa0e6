package games.my.mrgs.privacy

import androidx.fragment.app.FragmentActivity
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.AgeSignalsVerificationStatus
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.privacy.testing.PrivacyTestSupport
import games.my.mrgs.privacy.testing.PrivacyTestSupport.await
import games.my.mrgs.utils.optional.BiConsumer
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
 * The age gate as the privacy flow runs it: the store's age signals decide whether the game may
 * go on, and with what the status then permits.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AgeGateFlowTest {

    @Before
    fun setUp() {
        PrivacyTestSupport.setUp()
        PrivacyTestSupport.serveCompliance(PrivacyTestSupport.compliance())
    }

    private fun signals(status: Int, lower: Int? = null, upper: Int? = null) {
        FakeAgeSignalsManager.getShared().setNextAgeSignalsResult(
            AgeSignalsResult.builder().setUserStatus(status).setAgeLower(lower).setAgeUpper(upper)
                .setInstallId("install-1").build(),
        )
    }

    private fun runFlow(): MRGSPrivacyResult {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = PrivacyTestSupport.start(activity, PrivacyTestSupport.config(ageGate = true))
        return await { result[0] }
    }

    @Test
    fun deniedApprovalRestrictsTheGame() {
        signals(AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED, 8, 12)

        val finished = runFlow()

        assertEquals(MRGSPrivacyResultKind.RESTRICTED, finished.kind)
        assertEquals(MRGSPrivacyStep.AGE_GATE, finished.step)
        val status = MRGSPrivacy.getInstance().status
        assertTrue(status.permissions.isAccessRestricted())
        assertEquals(MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED, status.ageGate.response!!.userLegalStatus)
    }

    @Test
    fun verifiedAdultGoesOnWithEverythingAllowed() {
        signals(AgeSignalsVerificationStatus.VERIFIED)

        val finished = runFlow()

        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        val status = MRGSPrivacy.getInstance().status
        assertFalse(status.permissions.isAccessRestricted())
        assertFalse(status.permissions.isUnderage())
        assertEquals(MRGSAgeRangeLegalStatus.VERIFIED, status.ageGate.response!!.userLegalStatus)
    }

    @Test
    fun supervisedChildBelowTheMinimumAgeIsRestricted() {
        // Without a configured minimum age for app access, 13 is the minimum.
        signals(AgeSignalsVerificationStatus.SUPERVISED, 10, 12)

        val finished = runFlow()

        assertEquals(MRGSPrivacyResultKind.RESTRICTED, finished.kind)
        assertTrue(MRGSPrivacy.getInstance().status.permissions.isAccessRestricted())
    }

    @Test
    fun supervisedTeenGoesOnWithoutParentalConsent() {
        signals(AgeSignalsVerificationStatus.SUPERVISED, 13, 15)

        val finished = runFlow()

        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        val permissions = MRGSPrivacy.getInstance().status.permissions
        assertFalse(permissions.isUnderage())
        assertFalse(permissions.isAccessRestricted())
    }

    @Test
    fun childAboveALowerMinimumAgeGoesOnAsUnderage() {
        signals(AgeSignalsVerificationStatus.SUPERVISED, 10, 12)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = PrivacyTestSupport.start(activity, PrivacyTestSupport.config(ageGate = true) {
            it.ageGate.setMinimumAgeForAppAccess(8)
        })

        val finished = await { result[0] }

        assertEquals(MRGSPrivacyResultKind.COMPLETED, finished.kind)
        val permissions = MRGSPrivacy.getInstance().status.permissions
        // Under 13 the player needs a parent's consent: no ads, no data collection.
        assertTrue(permissions.isUnderage())
        assertEquals(false, permissions.canShowAds)
        assertEquals(false, permissions.canShowPersonalizedAds)
        assertFalse(permissions.isAccessRestricted())
    }

    @Test
    fun ageRangeIsReadFromTheStoreSignals() {
        signals(AgeSignalsVerificationStatus.SUPERVISED, 13, 15)
        val gate = MRGSAgeGate.getInstance(MRGSPlatform.ANDROID)
        gate.setUp(PrivacyTestSupport.app, PrivacyTestSupport.PROJECT_ID, PrivacyTestSupport.PROJECT_SECRET)

        var answer: Pair<MRGSAgeRangeResponse?, MRGSError?>? = null
        gate.requestAgeRange(PrivacyTestSupport.app, BiConsumer { response, error -> answer = response to error })

        val (response, error) = await { answer }
        assertNull(error)
        assertEquals(MRGSAgeRangeLegalStatus.SUPERVISED, response!!.userLegalStatus)
        assertEquals(13, response.ageLower)
        assertEquals(15, response.ageUpper)
    }
}
