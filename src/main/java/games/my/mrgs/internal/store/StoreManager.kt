/*
 * Fetches the Google Play store country code on a background coroutine and saves the first
 * non-empty one. While billing stays available it retries every five seconds. onAppStarted starts
 * this loop only when no update job is active. googleStore is state shared with the loop, which
 * sets it to null to stop all further attempts.
 */
package games.my.mrgs.internal.store

import android.content.Context
import app.tornerio.MrgsCrypto
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.store.google.GoogleStore
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.unwrapCause

private const val MRGS_DEFAULT_SUPERVISOR_UPDATER_NAME = "MRGServiceStoreManager"

class StoreManager(context: Context) {
    /**
     * SupervisorJob keeps a failed child from cancelling the scope, so later launches still work.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName(MRGS_DEFAULT_SUPERVISOR_UPDATER_NAME))

    var googleStore: GoogleStore? = GoogleStore(context)

    @JvmField
    var updateJob: Job? = null

    fun onAppStarted() {
        // The first check skips the lock; repeating it inside synchronized stops two concurrent
        // callers from both launching a job.
        if (updateJob?.isActive == true || googleStore == null) return

        synchronized(this) {
            if (updateJob?.isActive == true || googleStore == null) return
            updateJob = scope.launch {
                updateStoresInfo()
            }
        }
    }

    /**
     * The loop ends when a code is saved, the store is dropped, the coroutine is cancelled,
     * billing is unavailable, or the store already holds a country code.
     */
    private suspend fun updateStoresInfo() {
        withContext(Dispatchers.IO) {
            while (true) {
                runCatching {
                    val code = googleStore?.getCountryCode()
                    if (!code.isNullOrEmpty()) {
                        MrgsCrypto.putUserDefaultString("billing.google.country_code", code)
                        googleStore = null
                        return@withContext
                    }
                }.onFailure { error ->
                    val cause = error.unwrapCause()
                    MRGSLog.d("MRGServiceStoreManager couldn't get google play store country code, cause: $cause")
                    // Missing billing classes or methods cannot recover on a retry, so the store
                    // is dropped and the loop ends below.
                    if (cause is NoSuchMethodException ||
                        cause is NoSuchMethodError ||
                        cause is ClassNotFoundException
                    ) {
                        googleStore = null
                    }
                }

                // Drop the store when billing is unavailable, otherwise wait before checking again
                googleStore?.let { store ->
                    if (!store.isBillingAvailable()) {
                        googleStore = null
                    } else {
                        // This spaces the attempts five seconds apart, and it throws if the job is
                        // cancelled during the wait.
                        delay(5000)
                    }
                }

                if (!isActive) {
                    return@withContext
                }
                val store = googleStore ?: return@withContext
                // Retry only while billing is available and no country code is known yet
                if (!store.isBillingAvailable() || !googleStore?.countryCode.isNullOrEmpty()) {
                    return@withContext
                }
            }
        }
    }
}
