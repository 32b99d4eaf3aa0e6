package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model

import java.io.Serializable

/**
 * An evidence item as the issue detail screen receives it in its arguments.
 */
internal sealed class EvidenceItemUI : Serializable {
    abstract val count: Int

    data class EventEvidenceItemUI(override val count: Int, val eventName: String, val eventProperties: String?) : EvidenceItemUI()
    data class AdTypeEvidenceItemUI(override val count: Int, val adType: String, val placementId: String?) : EvidenceItemUI()
    data class UserPropertiesEvidenceItemUI(override val count: Int, val userId: String?, val customProperties: String?) : EvidenceItemUI()
    data class PurchaseEvidenceItemUI(override val count: Int, val purchase: String, val price: String?) : EvidenceItemUI()
    data class AdapterEvidenceItemUI(override val count: Int, val adapterName: String) : EvidenceItemUI()
    data class GenericEvidenceItemUI(override val count: Int) : EvidenceItemUI()

    companion object {
        fun from(item: EvidenceItem): EvidenceItemUI = when (item) {
            is EvidenceItem.EventEvidenceItem -> EventEvidenceItemUI(item.count, item.eventName, item.eventProperties)
            is EvidenceItem.AdTypeEvidenceItem -> AdTypeEvidenceItemUI(item.count, item.adType, item.placementId)
            is EvidenceItem.UserPropertiesEvidenceItem -> UserPropertiesEvidenceItemUI(item.count, item.userId, item.customProperties)
            is EvidenceItem.PurchaseEvidenceItem -> PurchaseEvidenceItemUI(item.count, item.purchase, item.price)
            is EvidenceItem.AdapterEvidenceItem -> AdapterEvidenceItemUI(item.count, item.adapterName)
            is EvidenceItem.GenericEvidenceItem -> GenericEvidenceItemUI(item.count)
        }
    }
}
