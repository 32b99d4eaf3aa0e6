/*
 * Reports a purchase to the backend and returns the value the server sends back, or null.
 * flowCollector builds a user context from the store, then makes up to three attempts. A
 * successful response saves the returned context and returns its value. A 400 response stops with
 * a warning. Any other failure, or an exception, moves on to the next attempt.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class PurchaseNotifier(
    private val apiService: PurchaseApiService,
    private val purchaseStore: PurchaseStore?
) : Collector<PurchaseModel, Double?> {

    override suspend fun flowCollector(purchase: PurchaseModel): Double? {
        // Built once before the loop, so every attempt sends the same context; it is null without
        // a store or a current context.
        val userContextLegacy: UserContextDto? = purchaseStore
            ?.currentContext()
            ?.let { context ->
                UserContextDto(
                    items = context.items.map { model ->
                        UserContextItemDto(
                            encoding = model.encoding,
                            version = model.version,
                            hash = model.hash,
                            data = model.data
                        )
                    }
                )
            }
        // times runs 0, 1, 2; the first attempt is not logged, and later ones log as Attempt #2
        // and #3.
        repeat(3) { times ->
            logAttemptIfNeeded(times, purchase.price.currency)
            try {
                val response = apiService.purchase(
                    ConfigMapper.toConfig(
                        purchase,
                        userContextLegacy
                    )
                )
                if (response.isSuccessful) {
                    val body = response.body()
                    purchaseStore?.save(body?.context?.toModel())
                    // With an empty body, both the saved context and the returned value are null.
                    return body?.value
                }
                // A bad request is not retried.
                if (response.code() == 400) {
                    XMediatorLogger.warning(tag = PurchaseLogTags.tag) { invalidCurrencyMessage(purchase) }
                    return null
                }
            } catch (exception: Exception) {
                // The exception is logged and the loop goes on; a non-400 failure response also
                // falls through, but without a log.
                XMediatorLogger.warning(tag = PurchaseLogTags.tag) { notifyErrorMessage(purchase, exception) }
            }
        }
        // Reached only after all three attempts fail without a 400.
        return null
    }

    private companion object {
        fun logAttemptIfNeeded(times: Int, currency: String) {
            if (times == 0) {
                return
            }
            XMediatorLogger.debug(tag = PurchaseLogTags.tag) { attemptMessage(times, currency) }
        }

        fun attemptMessage(times: Int, currency: String): String {
            return "Attempt #${times + 1} to notify purchase $currency"
        }

        fun invalidCurrencyMessage(purchase: PurchaseModel): String {
            return "Purchase ${purchase.price.currency} currency is not valid."
        }

        fun notifyErrorMessage(purchase: PurchaseModel, exception: Exception): String {
            return "Error notifying purchase ${purchase.price.currency}: ".appendException(exception)
        }
    }
}
