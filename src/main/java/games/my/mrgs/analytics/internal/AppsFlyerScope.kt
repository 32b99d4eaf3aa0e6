/*
 * Supplies a coroutine scope whose coroutines carry the name MRGSAppsFlyer, plus a settable
 * consent callback slot.
 */
package games.my.mrgs.analytics.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.internal.ConsentStatus
import games.my.mrgs.utils.optional.Consumer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.f_2
import kotlinx.coroutines.t0_2

@RestrictTo(RestrictTo.Scope.LIBRARY)
class AppsFlyerScope : CoroutineScope {

    override val coroutineContext: CoroutineContext = f_2.c() + t0_2.a + CoroutineName("MRGSAppsFlyer")
    /**
     * Starts as null; nothing in this class sets or calls it.
     */
    var consentCallback: Consumer<ConsentStatus>? = null

}
