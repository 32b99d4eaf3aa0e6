package games.my.mrgs.internal.payautotracker

import games.my.mrgs.internal.payautotracker.google.PurchaseRecord

/**
 * Purchase event with related data
 *
 * @property receipt Purchase receipt.
 * @property products Product details.
 * @property userId User identifier
 * @property deviceId Device identifier
 * @property appsflyerId AppsFlyer identifier
 * @property idfv Identifier for vendor
 * @property idfa Advertising identifier
 * @property version Application version
 * @property build Application build
 * @property country Device country code
 * @property installerSource Application installer source
 */
class PurchaseEvent2(
    val products: List<AutoTrackerMarker>,
    val receipt: PurchaseRecord,
    block: PurchaseEventBuilder,
) {
    /**
     * These values are read from the builder once, at construction. Any of them may be null.
     * validatePurchase leaves out null or empty ones instead of sending empty strings.
     */
    val appsflyerId: String? = block.appsflyerId
    val userId: String? = block.userId
    val deviceId: String? = block.deviceId
    val idfa: String? = block.idfa
    val idfv: String? = block.idfv
    val country: String? = block.country
    val installerSource: String? = block.installerSource
    val version: String? = block.version
    val build: String? = block.build
}
