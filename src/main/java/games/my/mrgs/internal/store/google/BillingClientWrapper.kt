/*
 * Builds a Play Billing client through reflection, with pending one-time purchases enabled and a
 * proxied purchases listener. It also holds Runnables that wait for setup to finish.
 * CountryCodeBlock queues work in pendingRunnables and starts the connection. onSetupFinished
 * records the response code, then runs and clears the queue.
 */
package games.my.mrgs.internal.store.google

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import games.my.mrgs.internal.store.google.`BillingClient$BillingResponseCode` as BillingResponseCode
import games.my.mrgs.internal.store.google.`BillingClient$ConnectionState` as ConnectionState
import java.lang.reflect.Proxy

internal class BillingClientWrapper(
    val context: Context,
) {
    val billingClient: Any
    /**
     * This holds the OK code until the first setup result replaces it.
     */
    var responseCode: Int = BillingResponseCode.OK.code
    /**
     * Both the additions in CountryCodeBlock and the draining in onSetupFinished lock this list
     * itself.
     */
    val pendingRunnables: MutableList<Runnable> = mutableListOf()

    init {
        // The catch rethrows the exception unchanged, so a failure in any reflective step makes
        // construction fail.
        try {
            // Step 1: Create a BillingClientBuilder instance
            val billingClientBuilderClbs = BillingClient::class.java // Builder is inside BillingClient
            // newBuilder is static, so invoke receives null as its receiver.
            val newBuilderMethod = billingClientBuilderClbs.getMethod("newBuilder", Context::class.java)
            val billingClientBuilder = newBuilderMethod.invoke(null, context)

            // Step 2: Enable pending purchases
            val builderClass = billingClientBuilder.javaClass // This is actually BillingClientBuilder

            val pendingPurchasePrmsClbs = PendingPurchasesParams::class.java
            val pendingPurchaseBuilderMethod = pendingPurchasePrmsClbs.getMethod("newBuilder")
            val pendingPurchaseBuilder = pendingPurchaseBuilderMethod.invoke(null)

            val pendingPurchasePrmsBuilderClbs = pendingPurchaseBuilder.javaClass
            val enableOneTimeProducts = pendingPurchasePrmsBuilderClbs.getMethod("enableOneTimeProducts")
            enableOneTimeProducts.invoke(pendingPurchaseBuilder)

            val pendingPurchasePrms = pendingPurchasePrmsBuilderClbs.getMethod("build")
                .invoke(pendingPurchaseBuilder)

            val enablePendingPurchases = builderClass.getMethod(
                "enablePendingPurchases",
                PendingPurchasesParams::class.java
            )
            enablePendingPurchases.invoke(
                billingClientBuilder,
                pendingPurchasePrms
            )

            // Step 3: Set PurchasesUpdatedListener
            val setListenerMethod = builderClass.getMethod(
                "setListener",
                PurchasesUpdatedListener::class.java
            )
            // The listener interface is implemented at runtime by a dynamic proxy whose calls go
            // to PurchasesUpdatedListenerHandler.
            setListenerMethod.invoke(
                billingClientBuilder,
                Proxy.newProxyInstance(
                    PurchasesUpdatedListenerHandler::class.java.classLoader,
                    arrayOf(PurchasesUpdatedListener::class.java),
                    PurchasesUpdatedListenerHandler()
                )
            )

            // Step 4: Build the BillingClient
            val buildMethod = builderClass.getMethod("build")
            // A null from build throws here, so billingClient is never null.
            billingClient = buildMethod.invoke(billingClientBuilder)!!
        } catch (error: Exception) {
            throw error
        }
    }

    fun onSetupFinished(result: GoogleBillingResult) {
        responseCode = result.responseCode
        // Take a DEVELOPER_ERROR result while the client's state maps to CONNECTING: the method
        // returns early and the queue stays filled for a later callback. Any other code, or any
        // other state, runs every queued runnable.
        if (responseCode == BillingResponseCode.DEVELOPER_ERROR.code) {
            val method = billingClient.javaClass.getMethod("getConnectionState").invoke(billingClient) as Int
            if (ConnectionState.byCode.get(method) == ConnectionState.CONNECTING) {
                return
            }
        }

        // The runnables run in the order they were queued while the lock is held, so additions
        // from other threads wait until the list is cleared.
        synchronized(pendingRunnables) {
            for (runnable in pendingRunnables) {
                runnable.run()
            }
            pendingRunnables.clear()
        }
    }

}
