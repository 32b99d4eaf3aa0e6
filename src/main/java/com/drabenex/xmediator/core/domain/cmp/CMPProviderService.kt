/*
 * Routes privacy-consent calls to a CMP provider that is fetched from the factory on every call,
 * and logs each outcome. When the factory returns null, each operation logs an error and falls
 * back: availability returns false, reset does nothing, and showing the form reports a
 * ShowPrivacyFormFailed error. Showing the form runs in a new coroutine on the IO dispatcher.
 */
package com.drabenex.xmediator.core.domain.cmp

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.AppDispatchers as CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.internal.CmpProviderLoader as CMPProviderFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class CMPProviderService internal constructor(
    private val factory: CMPProviderFactory,
    private val dispatchers: CoroutineDispatchers,
) {
    fun isPrivacyFormAvailable(context: Context): Boolean {
        // A null provider is reported as false rather than thrown, so callers cannot tell "no
        // provider" apart from "form not available".
        return when (val provider = factory.get()) {
            null -> {
                XMediatorLogger.error(Category.cmp) { "isPrivacyFormAvailable() failed. Reason: CMP Provider not found." }
               false
           }
            else -> {
                val result = provider.isPrivacyFormAvailable(context)
                XMediatorLogger.info(Category.cmp) { "isPrivacyFormAvailable() -> $result" }
                result
            }
        }
    }

    fun reset(context: Context) {
        when (val provider = factory.get()) {
            null -> {
                XMediatorLogger.error(Category.cmp) { "reset() failed. Reason: CMP Provider not found." }
            }
            else -> {
                XMediatorLogger.info(Category.cmp) { "reset() called." }
                provider.reset(context)
            }
        }
    }

    /**
     * onComplete gets null on success or the provider's CMPError. When there is no provider, it
     * runs synchronously on the caller's thread.
     */
    fun showPrivacyForm(activity: Activity, onComplete: (CMPError?) -> Unit) {
        when (val provider = factory.get()) {
            null -> {
                XMediatorLogger.error(Category.cmp) { "presentPrivacyForm() failed. Reason: CMP Provider not found." }
                onComplete(CMPError.ShowPrivacyFormFailed(reason = "CMP Provider not found."))
            }
            else -> {
                XMediatorLogger.info(Category.cmp) { "presentPrivacyForm() called." }

                // The scope is not stored, so the launched job cannot be cancelled from here.
                // onComplete then runs on an IO thread, not the caller's.
                CoroutineScope(dispatchers.io).launch {
                    // The activity is passed as a WeakReference, with the application given
                    // separately as a longer-lived context.
                    val either = provider.showPrivacyOptionsForm(WeakReference(activity), activity.application)
                    when (either) {
                        is Either.Error -> onComplete(either.error)
                        is Either.Success -> onComplete(null)
                    }
                }
            }
        }
    }
}
