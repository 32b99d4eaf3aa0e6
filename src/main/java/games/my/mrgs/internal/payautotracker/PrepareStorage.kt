package games.my.mrgs.internal.payautotracker

/**
 * Prepares the storage of validated receipt ids and unsent receipts.
 */
internal suspend fun InAppPurchaseTracker.prepareStorage() {
    receiptStorage.prepare()
}
