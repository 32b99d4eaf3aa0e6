// Stand-in for the Moloco SDK's publisher error model.
package com.moloco.sdk.publisher

class MolocoAdError(
    val networkName: String,
    val adUnitId: String,
    val errorType: ErrorType,
    val description: String = errorType.description,
) {
    enum class ErrorType(val errorCode: Int, val description: String) {
        UNKNOWN(1000, "Unknown error"),
        SDK_INIT_ERROR(1001, "SDK is not initialized"),
        SDK_INVALID_CONFIGURATION(1002, "Invalid configuration"),
        AD_LOAD_FAILED(2000, "Failed to load ad"),
        AD_LOAD_BID_FAILED(2001, "Bid response could not be read"),
        AD_SHOW_ERROR(3000, "Failed to show ad"),
        AD_SHOW_ERROR_NOT_LOADED(3001, "Ad is not loaded"),
        AD_BID_TOKEN_ERROR(4000, "Bid token could not be made"),
    }

    enum class AdCreateError(val errorCode: Int, val description: String) {
        SDK_INIT_WAS_NOT_COMPLETED_SUCCESSFULLY(100, "SDK is not initialized"),
        INVALID_AD_UNIT_ID(101, "Ad unit id is empty"),
    }

    override fun toString(): String = "MolocoAdError($networkName, $adUnitId, $errorType, $description)"
}
