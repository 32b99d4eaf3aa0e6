package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.core.Either
import com.weldedor.android.xmediator.core.di.DIComponent
import com.weldedor.android.xmediator.core.internal.CmpProviderLoader
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.awaitMain

@RunWith(RobolectricTestRunner::class)
class XMediatorGoogleUMPCMPProviderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val reference = WeakReference(activity)

    /** Answers the next consent form that shows with its [button]. */
    private fun answerForm(button: Int) {
        awaitMain(10_000, { "no consent form" }) { (ShadowAlertDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    @Test
    fun coreLoadsTheProviderByNameAndItGathersConsentThenShowsThePrivacyOptions() {
        val provider = CmpProviderLoader.get()
        assertTrue(provider is XMediatorGoogleUMPCMPProvider)
        provider!!.reset(activity)
        val service = DIComponent.provideCMPProviderService()

        // Before a consent update the privacy options form is not required: the error is passed on.
        var formResult: Any? = "pending"
        service.showPrivacyForm(activity) { formResult = it }
        awaitMain(10_000, { "no privacy form result" }) { formResult != "pending" }
        assertEquals(3, (formResult as CMPError.ShowPrivacyFormFailed).cmpCode)

        val update = provider.requestConsentInfoUpdate(reference, activity.application, CMPParams(false, null))
        awaitMain(10_000, { "no consent info update" }) { update.isCompleted }
        assertTrue(update.getCompleted() is Either.Success)
        assertFalse(provider.canRequestAds(reference, activity.application))

        val gathered = CoroutineScope(Dispatchers.Default).async { provider.gatherConsentIfRequired(reference, activity.application) }
        answerForm(DialogInterface.BUTTON_POSITIVE)
        awaitMain(10_000, { "consent not gathered" }) { gathered.isCompleted }
        assertTrue(gathered.getCompleted() is Either.Success)
        assertTrue(provider.canRequestAds(reference, activity.application))
        assertTrue(service.isPrivacyFormAvailable(activity))

        formResult = "pending"
        service.showPrivacyForm(activity) { formResult = it }
        answerForm(DialogInterface.BUTTON_NEGATIVE)
        awaitMain(10_000, { "no privacy form result" }) { formResult != "pending" }
        assertNull(formResult)
    }
}
