/*
 * Mutable request state kept next to the given PrivacyManager: a pending flag, the callbacks
 * waiting on it, each taking a possibly null exception, and a stored exception.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyException

internal class PendingRequestState(
    val adapter: PrivacyManager,
) {
    var pending: Boolean = false
    val pendingCallbacks = ArrayList<(MRGSPrivacyException?) -> Unit>()
    var exception: MRGSPrivacyException? = null
}
