/*
 * Suspends until Google Play answers, then caches and returns the store's country code. If the
 * client is ready, the runnable runs at once. Otherwise it is queued on the wrapper, and a proxied
 * state listener starts the connection; the setup callback then drains the queue. The coroutine
 * stays suspended until the continuation given to that runnable is resumed. A null billing client
 * skips the request.
 */
package games.my.mrgs.internal.store.google

import com.android.billingclient.api.BillingClientStateListener
import com.google.android.gms.internal.play_billing.b1_2
import games.my.mrgs.MRGSLog
import java.lang.reflect.Proxy
import kotlin.coroutines.suspendCoroutine

internal class CountryCodeBlock(
    private val store: GoogleStore
) {
    suspend operator fun invoke(): String? {
        val billingClient = store.billingClient
        val it = billingClient?.let { it ->
            suspendCoroutine<BillingConfigResult> { continuation ->
                val runnable = b1_2(5, it, continuation)
                // start connection
                val method = it.billingClient.javaClass.getMethod("isReady").invoke(it.billingClient) as Boolean
                if (method) {
                    runnable.run()
                } else {
                    it.apply {
                        // This uses the same lock that onSetupFinished holds while draining.
                        synchronized(pendingRunnables) {
                            pendingRunnables.add(runnable)
                        }

                        runCatching {
                            // Connect with a proxied BillingClientStateListener
                            val billingClientStLstner =
                                BillingClientStateListener::class.java
                            it.billingClient.javaClass.getMethod(
                                "startConnection",
                                billingClientStLstner
                            ).invoke(
                                it.billingClient,
                                Proxy.newProxyInstance(
                                    BillingSetupListenerHandler::class.java.classLoader,
                                    arrayOf(billingClientStLstner),
                                    BillingSetupListenerHandler(
                                        BillingClientConnectListener(it)
                                    )
                                )
                            )
                        }.onFailure { error ->
                            MRGSLog.error("Couldn't connect to google billing.", error)
                            // If the connection can't start, a default result goes to
                            // onSetupFinished, so the queued runnable is not left waiting on a
                            // callback that never comes.
                            onSetupFinished(GoogleBillingResult())
                        }
                    }
                }
            }
        }

        it?.result?.let { result ->
            MRGSLog.d("MRGSGoogleStore(core) getBillingConfigAsync result: ${result.responseCode}, ${result.debugMessage}")
        }

        it?.config?.let { config ->
            MRGSLog.d("MRGSGoogleStore(core) getBillingConfigAsync config: ${config.countryCode}")
            // Only a non-null config overwrites the cached code.
            store.countryCode = config.countryCode
        }

        // If this request produced no config, the earlier cached value or null is returned.
        return store.countryCode
    }
}
