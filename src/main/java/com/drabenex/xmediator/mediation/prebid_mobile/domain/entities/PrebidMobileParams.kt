/*
 * Turns ad markup loaded through BidAdm into a Prebid Mobile AdUnitConfiguration and a BidResponse
 * parsed from a synthetic OpenRTB-style bid. createFrom starts the asynchronous load and reports
 * only through its callback. On success it wraps the markup and size, hashes the markup into a
 * cache id and nests it with targeting keys in seatbid JSON. On failure it forwards the error.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.prebid_mobile.utils.BidResponseJson
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject
import org.prebid.mobile.api.data.AdFormat
import org.prebid.mobile.configuration.AdUnitConfiguration
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse

/**
 * Pairs a configuration with the bid response built against that same configuration instance.
 */
internal class PrebidMobileParams(
    val adUnitConfiguration: AdUnitConfiguration,
    val bidResponse: BidResponse
) {
    companion object {
        fun createFrom(width: Int,
                       height: Int,
                       loadParams: PrebidMobileLoadParams,
                       callback: (Either<AdapterLoadError, PrebidMobileParams>) -> Unit,
                       isBanner: Boolean) {

            // Nothing is returned, so the callback runs for each result loadAdm delivers, on
            // whatever thread loadAdm uses.
            loadParams.bidAdm.loadAdm { adm ->
                when (adm) {
                    is Either.Success -> {
                        val noSDKParams =
                                AdUnitConfiguration().also {
                                    it.a = loadParams.isVideo
                                    if (isBanner) {
                                        it.o.add(AdFormat.BANNER)
                                    }
                                }

                        val bidResponseJson =
                                BidResponseJson(
                                        value = adm.value,
                                        width = width,
                                        height = height
                                )

                        // The hash comes from bidResponseJson.adm, not adm.value, and is reused
                        // below as both hb_cache_id and the response id.
                        val cacheId = bidResponseJson.adm.toMD5()

                        // "hb_bidder" is written twice; the later value replaces the earlier one
                        val targeting =
                                JSONObject().apply {
                                    // Only hb_cache_id and hb_size vary, so a BidResponseJson
                                    // width of 320 and height of 50 gives hb_size 320x50.
                                    put("hb_pb", "0.0")
                                    put("hb_bidder", "custom")
                                    put("hb_cache_id", cacheId)
                                    put("hb_size", "${bidResponseJson.width}x${bidResponseJson.height}")
                                    put("hb_bidder", "openx")
                                    put("hb_bidder_openx", "openx")
                                }

                        val prebidJson =
                                JSONObject().apply {
                                    put("targeting", targeting)
                                }

                        val extJson =
                                JSONObject().apply {
                                    put("prebid", prebidJson)
                                }

                        val bids =
                                JSONObject().apply {
                                    put("adm", bidResponseJson.adm)
                                    put("w", bidResponseJson.width)
                                    put("h", bidResponseJson.height)
                                    put("ext", extJson)
                                }

                        val seatBid =
                                JSONObject().apply {
                                    put("bid", JSONArray().apply { put(bids) })
                                }

                        // The final shape is
                        // {seatbid:[{bid:[{adm,w,h,ext:{prebid:{targeting}}}]}], id}, with one
                        // seat holding one bid.
                        val bidResponseJsonNew =
                                JSONObject().apply {
                                    put("seatbid", JSONArray().apply { put(seatBid) })
                                    put("id", cacheId)
                                }

                        // The JSON is serialized and passed with noSDKParams, so both fields of
                        // the result share one configuration object.
                        val bidResponse =
                                BidResponse(
                                        bidResponseJsonNew.toString(),
                                        noSDKParams
                                )

                        callback(success(PrebidMobileParams(noSDKParams, bidResponse)))
                    }
                    is Either.Error -> {
                        // On a load error no configuration or JSON is built, and the error passes
                        // through unchanged.
                        callback(error(adm.error))
                    }
                }
            }
        }

        /**
         * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters.
         */
        private fun String.toMD5(): String =
            MessageDigest
                .getInstance("MD5")
                .digest(toByteArray(Charsets.UTF_8))
                .toHexString()

        /**
         * BigInteger(1, ...) reads the 16 bytes as a non-negative number and %032x pads with
         * zeros, so a digest starting with a 0x00 byte still yields 32 digits instead of 30.
         */
        private fun ByteArray.toHexString(): String =
            "%032x".format(BigInteger(1, this))
    }
}
