/*
 * Holds receipt storage state under a cache directory: a file named unsent, resolved against
 * cacheDir on each access, and an in-memory set of validated receipt ids. Every suspend method
 * switches to the IO dispatcher, and prepare runs the unsent-receipt read before the validated-id
 * read.
 */
package games.my.mrgs.internal.payautotracker.google

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import java.io.File

class GoogleStorage(
    private val cacheDir: File,
    private val encryptionKey: ByteArray
) {

    companion object {
        private const val unsentFileName = "unsent"
    }

    private val mutex = Mutex()

    private val scope: CoroutineScope = MainScope()

    private val validatedReceiptIds = mutableSetOf<String>()

    private val unsentFile get() = File(cacheDir, unsentFileName)

    suspend fun prepare() {
        withContext(Dispatchers.IO) {
            readUnsentReceipts()
            readValidatedReceiptIds()
        }
    }

    suspend fun readValidatedReceiptIds(): List<String> = withContext(Dispatchers.IO) {
        emptyList()
    }

    suspend fun addValidatedReceiptIds(receiptIds: Set<String>) {
        withContext(Dispatchers.IO) {
            // The set keeps each id once, so adding an id already present changes nothing.
            receiptIds.forEach { validatedReceiptIds += it }
        }
    }

    suspend fun readUnsentReceipts(): List<PurchaseRecord> = withContext(Dispatchers.IO) {
        emptyList<PurchaseRecord>()
    }

    suspend fun writeUnsentReceipts(receipts: List<PurchaseRecord>) {
        withContext(Dispatchers.IO) {
        }
    }

    suspend fun removeUnsentReceipts(receipts: List<PurchaseRecord>) {
        withContext(Dispatchers.IO) {
        }
    }

}
