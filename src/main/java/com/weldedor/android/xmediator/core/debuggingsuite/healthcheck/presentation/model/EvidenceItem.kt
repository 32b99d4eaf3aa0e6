/*
 * Models evidence as a sealed set of immutable data classes, so a when over EvidenceItem can be
 * exhaustive without an else branch.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model

internal sealed class EvidenceItem {
    /**
     * Every variant must override this, so callers can read the count without first matching on
     * the variant.
     */
    internal abstract val count: Int
    
    data class EventEvidenceItem(
        override val count: Int,
        val eventName: String,
        val eventProperties: String? = null
    ) : EvidenceItem()
    
    data class AdTypeEvidenceItem(
        override val count: Int,
        val adType: String,
        val placementId: String? = null
    ) : EvidenceItem()
    
    /**
     * Both fields default to null, so an instance may carry only its count.
     */
    data class UserPropertiesEvidenceItem(
        override val count: Int,
        val userId: String? = null,
        val customProperties: String? = null
    ) : EvidenceItem()
    
    data class PurchaseEvidenceItem(
        override val count: Int,
        val purchase: String,
        val price: String? = null
    ) : EvidenceItem()
    
    data class AdapterEvidenceItem(
        override val count: Int,
        val adapterName: String
    ) : EvidenceItem()
    
    /**
     * Adds no field beyond the shared count.
     */
    data class GenericEvidenceItem(
        override val count: Int
    ) : EvidenceItem()
}
