/*
 * Builds JSON for one subscription offer: its base plan, pricing phases, offer id, tags and
 * installment plan. A nested mapper of another kind handles each pricing phase by delegating to
 * the serializer.
 */
package games.my.mrgs.internal.payautotracker.google

import com.android.billingclient.api.ProductDetails
import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps subscription offer details (kind 0) or pricing phases (any other kind) to JSON.
 */
internal class ProductJsonMapper(
    private val serializer: ProductDetailsSerializer,
    private val kind: Int,
) : (Any?) -> JSONObject {

    override fun invoke(data: Any?): JSONObject {
        return when (kind) {
            0 -> {
                // The cast throws ClassCastException when data does not match the kind.
                val details = data as ProductDetails.SubscriptionOfferDetails
                JSONObject().apply {
                    put("basePlanId", details.basePlanId)
                    // Phases are nested under pricingPhaseList inside their own object, mirroring
                    // the PricingPhases holder in the billing API.
                    val pricingPhases = JSONObject()
                    pricingPhases.put(
                        "pricingPhaseList",
                        ProductDetailsSerializer.fromList(details.pricingPhases.pricingPhaseList, ProductJsonMapper(serializer, 1))
                    )
                    put("pricingPhases", pricingPhases)
                    // Skipped when the offer has no offer id, so base-plan offers carry no offerId
                    // key.
                    putOpt("offerId", details.offerId)
                    val optOfferTags = details.offerTags
                    if (optOfferTags != null) {
                        val offerTags = JSONArray()
                        for (tag in optOfferTags) {
                            // A null tag throws NullPointerException here instead of being
                            // written.
                            offerTags.put(tag!!)
                        }
                        putOpt("offerTags", offerTags)
                    } else {
                        // putOpt with a null value adds nothing, so the key is absent rather than
                        // null.
                        putOpt("offerTags", null)
                    }
                    val optInstallmentPlanDetails = details.installmentPlanDetails
                    if (optInstallmentPlanDetails != null) {
                        val installmentPlanDetails = JSONObject()
                        installmentPlanDetails.put(
                            "installmentPlanCommitmentPaymentsCount",
                            optInstallmentPlanDetails.installmentPlanCommitmentPaymentsCount
                        )
                        installmentPlanDetails.put(
                            "subsequentInstallmentPlanCommitmentPaymentsCount",
                            optInstallmentPlanDetails.subsequentInstallmentPlanCommitmentPaymentsCount
                        )
                        putOpt("installmentPlanDetails", installmentPlanDetails)
                    } else {
                        // As with offer tags, no installment key is written when the offer has
                        // none.
                        putOpt("installmentPlanDetails", null)
                    }
                }
            }
            else -> serializer.fromPricingPhase(data as ProductDetails.PricingPhase)
        }
    }

}
