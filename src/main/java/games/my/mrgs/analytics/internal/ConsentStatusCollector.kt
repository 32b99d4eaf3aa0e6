/*
 * Forwards each emitted consent status to the scope's consent callback, dropping it while that
 * callback is null.
 */
package games.my.mrgs.analytics.internal

import games.my.mrgs.internal.ConsentStatus
import kotlinx.coroutines.flow.FlowCollector

class ConsentStatusCollector(
    private val appsFlyerScope: AppsFlyerScope
) : FlowCollector<ConsentStatus> {

    override suspend fun emit(value: ConsentStatus) {
        appsFlyerScope.consentCallback?.accept(value)
    }
}
