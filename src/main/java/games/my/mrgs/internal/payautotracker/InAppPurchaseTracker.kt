/*
 * Automatically tracks in-app purchases on Android by connecting a billing adapter, encrypted
 * receipt storage in the cache directory and a validation API. The constructor registers a
 * ReceiptsUpdatedListener on the billing adapter and then prepares storage asynchronously on the
 * tracker's own scope. Billing updates reach onReceiptsUpdated through that listener, again on the
 * same scope. The mutex and processedReceipts set are shared state for that processing.
 */
package games.my.mrgs.internal.payautotracker

import android.content.Context

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.internal.EndpointConfig
import games.my.mrgs.internal.ReflectionUtils
import games.my.mrgs.internal.payautotracker.google.GoogleApi2
import games.my.mrgs.internal.payautotracker.google.GoogleBillingAdapter
import games.my.mrgs.internal.payautotracker.google.GoogleStorage

import java.io.File

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

import util.StringUtils

class InAppPurchaseTracker(
    val scope: CoroutineScope,
    val billingClient: GoogleBillingAdapter,
    val receiptStorage: GoogleStorage,
    val googleApi: GoogleApi2,
) {
    val mutex: Mutex = Mutex()
    val processedReceipts: LinkedHashSet<String> = LinkedHashSet()

    init {
        // The listener must be set before any billing update arrives, or that update is not
        // forwarded to this tracker.
        billingClient.tracker = ReceiptsUpdatedListener(this)
        // prepareStorage runs in the background, so the constructor returns before storage is
        // ready.
        scope.launch {
            prepareStorage()
        }
    }

    companion object {
        internal fun create(
            context: Context,
            projectId: String,
            host: EndpointConfig,
            platform: MRGSPlatform
        ): InAppPurchaseTracker? {
            // Any Throwable thrown while building the parts is logged and turned into null, so
            // callers only have to handle a missing tracker.
            return try {
                return when (platform) {
                    MRGSPlatform.ANDROID -> {
                        // SupervisorJob means a failed child coroutine, such as one processing
                        // receipts, does not cancel the scope or its other children. IO
                        // dispatching suits the file and network work.
                        val scope = CoroutineScope(
                            Dispatchers.IO + SupervisorJob() + CoroutineName("MRGSInAppPurchaseTracker")
                        )
                        val billingClient = GoogleBillingAdapter(context, scope)
                        val storage = GoogleStorage(
                            cacheDir = StringUtils.getStorageDirectory(context).let { File(it, "purchase_autotracker/google") },
                            encryptionKey = ReflectionUtils.decodeString(ReflectionUtils.encodedTableD).toByteArray(),
                        )
                        val api = GoogleApi2(projectId, host)
                        InAppPurchaseTracker(scope, billingClient, storage, api)
                    }
                    else -> {
                        MRGSLog.d("MRGSInAppPurchaseTracker is not supported for $platform")
                        null
                    }
                }
            } catch (t: Throwable) {
                MRGSLog.error("Couldn't create MRGSInAppPurchaseTracker for $platform, cause: ", t)
                null
            }
        }
    }
}
