/*
 * Closes a named ad: execute logs the close at info level with the repository name, then suspends
 * on the repository's suspendLookup with the ad name as the destroy token.
 */
package com.weldedor.android.xmediator.core.internal

internal class CloseAdAction(private val owner: AdRepository, private val adName: String) {
    suspend fun execute() {
        AdProviderLog.logInfo { describeClose(owner, adName) }
        owner.repository.suspendLookup(destroyToken = adName)
    }

    private companion object {
        private fun describeClose(repository: AdRepository, adName: String) = "${repository.name} ad close- $adName"
    }
}
