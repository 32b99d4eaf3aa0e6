/*
 * Implements a one-argument function whose behaviour is fixed at construction by the integer kind,
 * so one class can serve as many small lambdas. Each invoke casts its argument to the type its
 * branch expects, so a wrong type throws ClassCastException, except in the branches that use safe
 * casts, isInstance or a null test. Branches range from constants and identity to turning a Play
 * Billing one-time offer into JSON, pruning date-keyed preference sets, resolving a serializer for
 * a KClass, and passing requests or client setup to other components. No state other than kind is
 * kept between calls.
 */
package games.my.mrgs.internal.api

import android.content.res.Resources
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.android.billingclient.api.ProductDetails
import com.braviria.internal.HttpClientFactory
import com.braviria.internal.MessageRequestExecutor
import conversions.TimeConversions
import descriptors.DescriptorBuilder
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.internal.CmpStepRunner
import heartbeat.HeartbeatStore
import http.HttpMethod2
import io.bidmachine.q1_2
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import org.json.JSONArray
import org.json.JSONObject
import requests.MessageRequest
import serialization.GeneratedSerializerDefaults
import serializers.KClassSerializer

/**
 * Single function object whose behaviour is selected by [kind].
 */
class LambdaDispatcher(
    @JvmField val kind: Int,
) : (Any?) -> Any? {

    constructor(owner: Any?, kind: Int) : this(kind)

    /**
     * The branch is chosen by kind alone, and input is not null-checked first, so each branch's
     * cast decides which inputs it accepts. Kinds 0, 7, 8, 9 and 10 ignore input and return Unit,
     * 16 returns input unchanged, and 23 always returns true.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            16 -> {
                input
            }
            7 -> {
                Unit
            }
            0 -> Unit
            1 -> {
                // Price fields go in with put and optional fields with putOpt, because org.json's
                // putOpt leaves the key out when the value is null, so absent offer data gives a
                // missing key rather than a JSON null.
                val details = input as ProductDetails.OneTimePurchaseOfferDetails
                var oneTimeJson: JSONObject = JSONObject()
                oneTimeJson.put("formattedPrice", details.getFormattedPrice())

                oneTimeJson.put("priceAmountMicros", details.getPriceAmountMicros())

                var formatted: Any? = details.getPriceCurrencyCode()
                oneTimeJson.put("priceCurrencyCode", formatted)

                formatted = details.getOfferId()
                oneTimeJson.putOpt("offerId", formatted)

                formatted = details.getPurchaseOptionId()
                oneTimeJson.putOpt("purchaseOptionId", formatted)

                formatted = details.getFullPriceMicros()
                oneTimeJson.putOpt("fullPriceMicros", formatted)

                // Each nested section below follows one pattern: a child array or object is built
                // only when the getter returns non-null, and otherwise null is passed to putOpt so
                // the key is omitted. Every tag is asserted non-null, so a null element throws.
                val offerTags = details.getOfferTags()
                formatted = if (offerTags != null) {
                    var arr: JSONArray = JSONArray()
                    for (s in offerTags) {
                        arr.put(s!!)
                    }
                    arr
                } else {
                    null
                }
                oneTimeJson.putOpt("offerTags", formatted)

                val discountInfo = details.getDiscountDisplayInfo()
                formatted = if (discountInfo != null) {
                    var discountJson: JSONObject = JSONObject()
                    val discountAmount = discountInfo.getDiscountAmount()
                    formatted = if (discountAmount != null) {
                        var amountJson: JSONObject = JSONObject()
                        var num = discountAmount.getDiscountAmountMicros()
                        amountJson.put("discountAmountMicros", num)

                        var str = discountAmount.getDiscountAmountCurrencyCode()
                        amountJson.put("discountAmountCurrencyCode", str)

                        str = discountAmount.getFormattedDiscountAmount()
                        amountJson.put("formattedDiscountAmount", str)

                        amountJson
                    } else {
                        null
                    }
                    discountJson.putOpt("discountAmount", formatted)

                    discountJson.putOpt("percentageDiscount", discountInfo.getPercentageDiscount())

                    discountJson
                } else {
                    null
                }
                oneTimeJson.putOpt("discountDisplayInfo", formatted)

                val limitedInfo = details.getLimitedQuantityInfo()
                formatted = if (limitedInfo != null) {
                    var qtyJson: JSONObject = JSONObject()
                    var qty = limitedInfo.getMaximumQuantity()
                    qtyJson.put("maximumQuantity", qty)

                    qty = limitedInfo.getRemainingQuantity()
                    qtyJson.put("remainingQuantity", qty)

                    qtyJson
                } else {
                    null
                }
                oneTimeJson.putOpt("limitedQuantityInfo", formatted)

                val preorderDetails = details.getPreorderDetails()
                formatted = if (preorderDetails != null) {
                    var preorderJson: JSONObject = JSONObject()
                    var time = preorderDetails.getPreorderPresaleEndTimeMillis()
                    preorderJson.put("preorderPresaleEndTimeMillis", time)

                    time = preorderDetails.getPreorderReleaseTimeMillis()
                    preorderJson.put("preorderReleaseTimeMillis", time)

                    preorderJson
                } else {
                    null
                }
                oneTimeJson.putOpt("preorderDetails", formatted)

                val rentalDetails = details.getRentalDetails()
                formatted = if (rentalDetails != null) {
                    var rentalJson: JSONObject = JSONObject()
                    var period = rentalDetails.getRentalExpirationPeriod()
                    rentalJson.put("rentalExpirationPeriod", period)

                    period = rentalDetails.getRentalPeriod()
                    rentalJson.put("rentalPeriod", period)

                    rentalJson
                } else {
                    null
                }
                oneTimeJson.putOpt("rentalDetails", formatted)

                val validWindow = details.getValidTimeWindow()
                formatted = if (validWindow != null) {
                    var windowJson: JSONObject = JSONObject()
                    windowJson.putOpt("startTimeMillis", validWindow.getStartTimeMillis())
                    windowJson.putOpt("endTimeMillis", validWindow.getEndTimeMillis())
                    windowJson
                } else {
                    null
                }
                oneTimeJson.putOpt("validTimeWindow", formatted)

                oneTimeJson
            }
            2 -> {
                // The argument must be an MRGSPrivacyException, and the result is whatever
                // CmpStepRunner.ignoreError returns.
                CmpStepRunner.ignoreError(input as MRGSPrivacyException)
            }
            17 -> {
                // isInstance returns false for null instead of throwing, so this branch accepts
                // any input.
                io.bidmachine.analytics.internal.h.a_2::class.java.isInstance(input)
            }
            3 -> {
                // Formats the pair as key=value: ("page", 2) gives "page=2", while ("page", null)
                // gives just "page". The first element must be a String.
                val pair = input as Pair<*, *>
                if (pair.second != null) {
                    (pair.first as String) + '=' + pair.second
                } else {
                    pair.first as String
                }
            }
            18 -> {
                input == null
            }
            4 -> {
                (input as CharSequence).length
            }
            19 -> {
                // Safe cast: returns null instead of throwing when input has another type. Kind 20
                // does the same for its type.
                input as? kotlinx.coroutines.x_2
            }
            5 -> {
                (input as HttpMethod2).value.length
            }
            20 -> {
                input as? kotlinx.coroutines.w0_2
            }
            21 -> {
                // Every Set-valued entry that contains today's date string from
                // HeartbeatStore.formatDate is cut down to just that date, and every other
                // Set-valued entry is removed. Non-set entries, including the Long under countKey,
                // are skipped. Example: three set keys, two of them holding today's date, leave
                // two one-element sets and a count of 2.
                val _this = input as MutablePreferences
                var activePostpone: Long = 0
                val postponeKey: Preferences.Key<Long> = HeartbeatStore.countKey

                for (entry in _this.asMap()) {
                    if (entry.value !is Set<*>) continue

                    val platform = entry.key as Preferences.Key<Set<String>>
                    val postponeList = entry.value as Set<String>
                    val currentPostponeDay: String = HeartbeatStore.formatDate(System.currentTimeMillis())
                    if (postponeList.contains(currentPostponeDay)) {
                        _this.set(platform, java.util.Set.of(currentPostponeDay))
                        activePostpone += 1
                    } else {
                        _this.remove(platform)
                    }
                }

                // A zero count removes countKey instead of storing 0, so the key exists only while
                // at least one set survived.
                if (activePostpone == 0L) {
                    _this.remove(postponeKey)
                } else {
                    _this.set(postponeKey, activePostpone)
                }
                null
            }
            6 -> {
                val _this = input as io.ktor.client.b_2
                // The result of j_2.a is discarded, and this branch always returns Unit.
                io.ktor.client.plugins.j_2.a(_this)
                Unit
            }
            8 -> {
                Unit
            }
            22 -> {
                val conf = (input as Resources).configuration
                (conf.uiMode and 48) == 32
            }
            23 -> {
                true
            }
            9 -> {
                Unit
            }
            10 -> {
                Unit
            }
            11 -> {
                // Kinds 11 and 12 rebuild a map entry as an io.ktor.util.j_2 that keeps the same
                // value. Kind 11 takes field a from an e_2 key, and 12 passes a String key through
                // c_2.f. Kinds 13 and 14 apply the same key conversions to a bare key.
                val entry = input as Map.Entry<*, *>
                io.ktor.util.j_2((entry.key as io.ktor.util.e_2).a, entry.value)
            }
            12 -> {
                val entry = input as Map.Entry<*, *>
                io.ktor.util.j_2(io.ktor.util.c_2.f(entry.key as String), entry.value)
            }
            13 -> {
                (input as io.ktor.util.e_2).a
            }
            14 -> {
                io.ktor.util.c_2.f(input as String)
            }
            15 -> {
                (input as Sequence<*>).iterator()
            }
            24 -> {
                val obj = input as DescriptorBuilder
                // Replaces any annotations the builder held with an empty list.
                obj.annotations = emptyList()
                Unit
            }
            25 -> {
                val _this = input as KClass<*>
                // q1_2.b0 is asked first. Only if it yields null is a KClassSerializer built, and
                // only when GeneratedSerializerDefaults.canSerialize accepts the class; otherwise
                // the result is null.
                var serializer: KSerializer<*>? = q1_2.b0(_this)
                if (serializer == null) {
                    serializer = if (GeneratedSerializerDefaults.canSerialize(_this)) {
                        KClassSerializer(_this)
                    } else {
                        null
                    }
                }
                serializer
            }
            26 -> {
                val _this = input as KClass<*>
                var serializer: KSerializer<*>? = q1_2.b0(_this)
                if (serializer == null) {
                    serializer = if (GeneratedSerializerDefaults.canSerialize(_this)) {
                        KClassSerializer(_this)
                    } else {
                        null
                    }
                }
                // Same lookup as kind 25, but a serializer that is found is passed through
                // TimeConversions.toNullable, and null stays null.
                if (serializer != null) TimeConversions.toNullable(serializer) else null
            }
            27 -> {
                MessageRequestExecutor.execute(input as MessageRequest)
            }
            28 -> {
                HttpClientFactory.configureClient(input as io.ktor.client.c_2)
            }
            else -> {
                // Every kind not matched above, including any value outside 0 to 28, lands here,
                // so the input must then be a j0_2 or the cast throws ClassCastException.
                HttpClientFactory.configurePlugin(input as io.ktor.client.plugins.j0_2)
            }
        }
    }
}
