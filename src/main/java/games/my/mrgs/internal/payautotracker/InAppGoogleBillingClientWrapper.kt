/*
 * Wraps a Google Play BillingClient, connecting with a capped retry and running queued actions
 * once setup succeeds. It also keeps a purchase history that outlives the process. initialize
 * builds the client and calls connect(). It then restores purchaseHistory from the Base64,
 * encrypted JSON file that SubsHistoryListener writes. ready turns true only on a successful
 * setup, and connecting stops a second connection attempt while one is in flight.
 * mergeHistoryRecords is the merge step shared by the in-app and subscription history listeners.
 */
package games.my.mrgs.internal.payautotracker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.callbacks.MultiCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.StringXorDecoder
import org.json.JSONArray
import org.json.JSONException
import app.tapjoy.connect.DispatchRunnable
import tasks.RetryTask
import util.StringUtils;
import util.ThreadUtils
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class InAppGoogleBillingClientWrapper : BillingClientStateListener {

    val ready = AtomicBoolean(false)
    var connecting = false
    val purchaseHistory = LinkedHashSet<InAppHistoryPurchase>()

    /**
     * Actions waiting for a connection. They run in queue order on a successful setup, and the
     * queue is then cleared.
     */
    val pendingActions = ConcurrentLinkedQueue<() -> Unit>()
    /**
     * Capped at 2: connect increments it only while it is 1 or less, and a disconnect schedules a
     * delayed task only while it is 1 or less. For example, connect takes it from 0 to 1, a
     * disconnect schedules the task, the next connect takes it to 2, and later disconnects
     * schedule nothing.
     */
    var retryCount: Int = 0
    var billingClient: BillingClient? = null
    /**
     * False when building the client throws ClassNotFoundException, meaning the billing library
     * classes are absent at runtime. initialize then skips both the connection and the restore.
     */
    var clientAvailable = false

    fun initialize(context: Context) {
        try {
            billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(MultiCallback(22))
                .build()
            clientAvailable = true
        } catch (e: ClassNotFoundException) {
            clientAvailable = false
        }

        if (!clientAvailable) {
            return
        }
        connect()

        // The restore reverses the save in SubsHistoryListener: decrypt, then Base64-decode, then
        // parse a JSON array. If the file is missing or decryption returns null, nothing is
        // restored.
        val forData = StringUtils.getStorageDir() + "savedHistoryPurchases.dat"
        val fileData = StringUtils.readFile(forData)
        fileData?.let {
            val encodedData = MrgsCrypto.decryptSafe(fileData, StringXorDecoder.show_encript_string(StringXorDecoder.encodedKey).toByteArray(), true)
            encodedData?.let {
                try {
                    val encoded = Base64.decode(it, Base64.DEFAULT)
                    val purchaseStringList = String(encoded)

                    val jsonArray = JSONArray(purchaseStringList)
                    // An empty saved array returns early and leaves the in-memory history as it
                    // is.
                    if (jsonArray.length() == 0) {
                        MRGSLog.d("InAppPurchaseTracker can't restore history purchases: no saved items.")
                        return
                    }
                    // A non-empty file replaces the history rather than adding to it.
                    if (purchaseHistory.isNotEmpty()) {
                        purchaseHistory.clear()
                    }
                    for (i in 0 until jsonArray.length()) {
                        val data = jsonArray.get(i).toString()
                        // Each item is parsed on its own, so a malformed entry is logged and
                        // skipped without losing the rest.
                        try {
                            purchaseHistory.add(InAppHistoryPurchase(data))
                        } catch (e: JSONException) {
                            MRGSLog.d("Can't create history purchase from $data : $e")
                        }
                    }
                    MRGSLog.d("InAppPurchaseTracker restore history purchases size: ${purchaseHistory.size}")

                } catch (e: IllegalArgumentException) {
                    MRGSLog.d("Decoded data exception: $e")
                }
            }

        }
    }

    fun connect() {
        if (ready.get() || connecting) {
            return
        }

        // Stays true until onBillingSetupFinished or onBillingServiceDisconnected clears it, so
        // connect calls made in between return at once.
        connecting = true
        MRGSLog.d("InAppPurchaseTracker Google Billing startConnection")

        if (retryCount <= 1) {
            retryCount += 1
        }

        ThreadUtils.execute(RetryTask(this, 25))
    }

    override fun onBillingServiceDisconnected() {
        // Both flags are cleared so that a later connect can start again.
        ready.set(false)
        connecting = false
        MRGSLog.d("InAppPurchaseTracker Google Billing Service Disconnected")

        if (retryCount <= 1) {
            val handler = Handler(Looper.getMainLooper())
            val dispatchTask = DispatchRunnable(this, 16)
            // Posted to the main looper with a 3000 ms delay.
            handler.postDelayed(dispatchTask, 3000)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        connecting = false

        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            ready.set(true)

            if (pendingActions.isNotEmpty()) {
                pendingActions.forEach {
                    it()
                }
                pendingActions.clear()
            }
        } else {
            // On failure the pending actions stay queued, because the queue is cleared only on
            // success.
            ready.set(false)
            MRGSLog.d("InAppPurchaseTracker Google Billing client can not connect to billing service: ${billingResult.debugMessage}")
        }
    }

    companion object {
        @JvmStatic
        fun mergeHistoryRecords(
            wrapper: InAppGoogleBillingClientWrapper,
            skuType: String,
            historyRecords: List<PurchaseHistoryRecord>?,
            skuSet: MutableSet<InAppHistoryPurchase>
        ) {
            // A null list does nothing. A record reaches skuSet only if adding it to
            // purchaseHistory succeeds, meaning the set held no equal entry. Every other entry
            // with exactly the same products is then removed. For example, if the history holds
            // {A} and a new, unequal {A} arrives, the new one is kept and the old {A} dropped. An
            // {A,B} entry stays because its size differs.
            historyRecords?.forEach { mHistoryRecord ->

                val mPurchase = InAppHistoryPurchase(mHistoryRecord, skuType)

                if (wrapper.purchaseHistory.add(mPurchase)) {
                    skuSet.add(mPurchase)
                    // Drop older entries that cover exactly the same products
                    val replace = wrapper.purchaseHistory.filter {
                        it != mPurchase && it.getProducts2().size == mPurchase.getProducts2().size &&
                                it.getProducts2().containsAll(mPurchase.getProducts2())
                    }
                    if (replace.isNotEmpty()) {
                        wrapper.purchaseHistory.removeAll(replace.toSet())
                    }
                }
            }
        }
    }

}
