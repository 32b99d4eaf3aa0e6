/*
 * Builds a Play Billing client entirely through reflection, connects it, and holds queued tasks
 * until setup reports a result. The constructor builds the client with pending purchases enabled
 * for one-time products and with a proxy purchases listener. startConnection attaches a proxy
 * state listener whose setup callback reaches onSetupFinished, which records the response code and
 * drains pendingTasks. Any code that queues tasks must lock pendingTasks, as the drain does.
 */
package com.braviria.internal

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import java.lang.reflect.Proxy

internal class BillingConnector(context: Context) {

    /**
     * Holds the last setup response code and stays 0 until a setup result arrives.
     */
    var responseCode = 0
    val pendingTasks = arrayListOf<Runnable>()
    /**
     * Held as Any, so every call on it goes through BillingClient methods looked up by name.
     */
    val billingClient: Any

    init {
        val newBuilder =
            BillingClient::class
                .java
                .getMethod("newBuilder", Context::class.java)

        // newBuilder is static, so it is invoked with a null receiver.
        val builder = newBuilder.invoke(null, context)
        val builderInstance = builder.javaClass

        val pendingPurchasesParams = PendingPurchasesParams::class.java.getMethod("newBuilder")

        val pendingPurchasesBuilder = pendingPurchasesParams.invoke(null)
        val pendingPurchasesBuilderInstance = pendingPurchasesBuilder.javaClass

        pendingPurchasesBuilderInstance
            .getMethod("enableOneTimeProducts")
            .invoke(pendingPurchasesBuilder)

        val params = pendingPurchasesBuilderInstance.getMethod("build").invoke(pendingPurchasesBuilder)

        builderInstance
            .getMethod("enablePendingPurchases", PendingPurchasesParams::class.java)
            .invoke(builder, params)

        val proxyInstance = Proxy.newProxyInstance(
            UnitInvocationHandler::class.java.classLoader,
            arrayOf(PurchasesUpdatedListener::class.java),
            UnitInvocationHandler()
        )

        builderInstance
            .getMethod("setListener", PurchasesUpdatedListener::class.java)
            .invoke(builder, proxyInstance)

        // The non-null assertion makes construction fail if build returns null.
        billingClient = builderInstance
            .getMethod("build")
            .invoke(builder)!!
    }

    fun startConnection() {
        try {
            val proxyInstance = Proxy.newProxyInstance(
                BillingStateListenerProxy::class.java.classLoader,
                arrayOf(BillingClientStateListener::class.java),
                BillingStateListenerProxy(::onSetupFinished)
            )

            val billingClientClass = BillingClient::class.java
            billingClientClass.getMethod(
                "startConnection",
                BillingClientStateListener::class.java
            ).invoke(
                billingClient,
                proxyInstance
            )
        } catch (e: Throwable) {
            ErrorReporter.CORE.logError(e) { "Couldn't connect to google billing." }

            // Any failure, including one thrown from reflection, still goes through
            // onSetupFinished with a default BillingResult2, so the queue is handled as for a real
            // setup result.
            onSetupFinished(BillingResult2())
        }
    }

    fun onSetupFinished(billingResult: BillingResult2) {
        responseCode = billingResult.responseCode
        // A developer error while the client is still connecting keeps the queued tasks waiting.
        if (responseCode ==
            BillingClient.BillingResponseCode.DEVELOPER_ERROR
        ) {
            val billingClientClass = BillingClient::class.java
            val method = billingClientClass.getMethod(
                "getConnectionState"
            )
            val connectionState = method.invoke(
                billingClient,
            ) as Int
            // Maps the integer state onto the enum by ordinal, so the enum's order must match the
            // library's constants, and a value outside its range throws.
            val state = ConnectionState.values()[connectionState]
            if (state ==
                ConnectionState.CONNECTING
            ) {
                return
            }
        }
        // Each task runs on the thread that called onSetupFinished while the lock is held, and
        // then the whole list is cleared, whatever the response code.
        synchronized(pendingTasks) {
            val n = pendingTasks.size
            var i = 0
            while (i < n) {
                pendingTasks[i].run()
                ++i
            }
            pendingTasks.clear()
        }
    }
}
