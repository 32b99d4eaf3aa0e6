/*
 * When invoked, publishes AGE_RESTRICTED as the consent status on ConsentEvents.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.internal.bus.ConsentEvents
import games.my.mrgs.internal.bus.data.ConsentStatus

internal class CmpStepRunnerReportNoConsent: () -> Unit {
    override fun invoke() {
        ConsentEvents.publish(ConsentStatus.AGE_RESTRICTED)
    }
}
