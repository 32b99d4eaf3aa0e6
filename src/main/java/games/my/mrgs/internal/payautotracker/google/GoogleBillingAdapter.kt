/*
 * Watches Play Billing purchases and reports them to a tracker. Three triggers go through
 * checkPurchases: the client's purchase-update listener, a successful setup callback, and a
 * 30-second polling loop that start launches. checkPurchases takes the mutex, queries one-time and
 * then subscription purchases, and hands the list to tracker. The mutex makes overlapping triggers
 * run one after another rather than at once. Product details for receipts are fetched separately
 * on the IO dispatcher and paired back to each receipt as serializers.
 */
package games.my.mrgs.internal.payautotracker.google

import android.app.Application
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import games.my.mrgs.internal.payautotracker.AutoTrackerMarker
import kotlinx.coroutines.suspendCancellableCoroutine
import com.android.billingclient.api.queryProductDetails
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.bus.data.PaymentSource
import games.my.mrgs.internal.payautotracker.ReceiptsUpdatedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds

class GoogleBillingAdapter(
    context: Context,
    private val scope: CoroutineScope
) : BillingClientStateListener {
    val source: PaymentSource = PaymentSource.GOOGLE
    private val lifecycleObserver = AppLifecycleObserver()
    val billingClient: BillingClient

    /**
     * True means start has not run yet. start flips it to false with compareAndSet, so only the
     * first call connects and launches the loop.
     */
    val started = AtomicBoolean(true)
    var startJob: Job? = null

    private val mutex = Mutex()

    internal var tracker: ReceiptsUpdatedListener? = null

    init {
        // The result and purchase list passed to this listener are ignored; any update just
        // triggers a full re-query.
        val purchasesUpdatedListener = PurchasesUpdatedListener { _, _ ->
            checkPurchases()
        }
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .build()
        // The observer is registered on the Application, so its callbacks cover every activity of
        // the process.
        val app = context.applicationContext as Application
        app.registerActivityLifecycleCallbacks(lifecycleObserver)
    }

    internal fun start() {
        if (started.compareAndSet(true, false)) {
            MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#start")
            billingClient.startConnection(this)
            startJob = scope.launch(Dispatchers.Default) {
                while (true) {
                    // Queries are skipped while the client is not ready, and the loop still waits
                    // its 30 seconds before checking again.
                    if (billingClient.isReady) {
                        checkPurchases()
                    }
                    delay(30.seconds)
                }
            }
        }
    }

    internal suspend fun queryProducts(products: List<Product>): List<ProductDetails> =
        withContext(Dispatchers.IO) {
            MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#queryProducts#GOOGLE#request: ${products.size}")
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products.map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it.productId)
                        .setProductType(it.type.typeId())
                        .build()
                })
                .build()
            // The billing response code is only logged below, not checked.
            val result = billingClient.queryProductDetails(queryProductDetailsParams)
            MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#queryProducts: ${result.billingResult}, products: ${result.productDetailsList?.size}")
            // Null and empty detail lists both become an empty result, so callers never get null.
            if (result.productDetailsList.isNullOrEmpty()) {
                MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#queryProducts#GOOGLE#empty response")
                return@withContext emptyList()
            }
            result.productDetailsList!!
        }


    /** The purchases that Play Billing holds, one-time products first. */
    private suspend fun queryPurchases(): List<PurchaseRecord> {
        // Typed Any because the in-app listener's continuation is typed Any. The INAPP query
        // finishes before the SUBS query starts.
        val inApp = suspendCancellableCoroutine<Any> { continuation ->
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                InAppPurchaseListener(continuation)
            )
        }
        val subs = suspendCancellableCoroutine<List<PurchaseRecord>> { continuation ->
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                SubsPurchaseListener(continuation)
            )
        }
        // as? turns any non-list result, such as Unit, into an empty list. Element types are not
        // checked at runtime, hence the suppression.
        @Suppress("UNCHECKED_CAST")
        return (inApp as? List<PurchaseRecord> ?: emptyList()) + subs
    }

    /** Each receipt with the details of its products. */
    @JvmName("queryReceiptProducts")
    internal suspend fun queryProducts(receipts: List<PurchaseRecord>): List<Pair<PurchaseRecord, List<AutoTrackerMarker>>> {
        // Each product id is tagged with its receipt's type, and equal Product values are dropped
        // so one query covers all receipts.
        val products = receipts.flatMap { receipt -> receipt.purchase.products.map { Product(it, receipt.type) } }.distinct()
        // Calls the List<Product> overload. Both overloads take a List and erase to the same JVM
        // signature, which the JvmName separates.
        val details = queryProducts(products)
        // Details are matched by product id only. Example: a receipt for ids a and b, with details
        // returned for a and c, gets one serializer, for a. A receipt with no matching details
        // gets an empty list.
        return receipts.map { receipt ->
            receipt to details.filter { it.productId in receipt.purchase.products }.map { ProductDetailsSerializer(it) }
        }
    }

    internal fun checkPurchases() {
        scope.launch(Dispatchers.Default) {
            // If tracker is null, the safe call also skips its argument, so no purchase query
            // runs.
            mutex.withLock {
                tracker?.onReceiptsUpdated2(queryPurchases())
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#onBillingServiceDisconnected")
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#onBillingSetupFinished: $result")
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. You can query purchases here.
            checkPurchases()
        }
    }

}
