package games.my.mrgs.internal.payautotracker

/**
 * The user, device and app details sent with a purchase to validate.
 */
class PurchaseEventBuilder(
    val userId: String?,
    val appsflyerId: String?,
    val deviceId: String?,
    val idfa: String?,
    val idfv: String?,
    val country: String?,
    val installerSource: String?,
    val version: String?,
    val build: String?,
)
