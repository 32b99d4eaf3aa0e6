/*
 * Turns Didomi SDK events into MRGSDidomiListener callbacks on a wrapped listener. Both the ready
 * and consent-changed events lead to onReceiveConsentStatus, which runs the listener call on a
 * background thread. Skip reasons go to the listener on the UI thread.
 */
package games.my.mrgs.didomi.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.MRGSDidomiListener
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent
import games.my.mrgs.internal.utils.ThreadUtils

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class DidomiListenerDelegate(
    private val didomi: Didomi,
    private val listener: MRGSDidomiListener
) : EventListener(), MRGSDidomiListener {

    override fun ready(event: ReadyEvent) {
        // Status is reported at ready only if consent is not required or the user has already
        // accepted. Otherwise it waits for the consentChanged event.
        if (!didomi.isConsentRequired || didomi.hasAcceptedAgreement()) {
            onReceiveConsentStatus()
        }
    }

    override fun consentChanged(event: ConsentChangedEvent) {
        onReceiveConsentStatus()
    }

    override fun onInitializationSkipped(reason: MRGSDidomi.InitializationSkipReason) {
        // Skip callbacks reach the listener on the main thread. Consent status is handed to
        // a background thread instead.
        ThreadUtils.runOnUiThread {
            listener.onInitializationSkipped(reason)
        }
    }

    override fun onReceiveConsentStatus() {
        ThreadUtils.invokeInBackground {
            listener.onReceiveConsentStatus()
        }
    }

}
