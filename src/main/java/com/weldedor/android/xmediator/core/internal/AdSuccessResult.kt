package com.weldedor.android.xmediator.core.internal

internal data class AdSuccessResult(
    private val information: InstanceMetadata,
    private val latency: Long,
    private val subNetwork: String?,
    val creativeId: String?,
    val ecpm: Float,
    val revenuePrecision: String?,
    val mapping: MediationNetworkMapping,
) : InstanceOutcome() {
    override fun getLatency(): Long = this.latency

    override fun getInformation(): InstanceMetadata = this.information

    // Uses the sub-network when the network reports one, else the network name, and
    // replaces it with its mapped name when the mapping has one.
    fun mappedSubNetwork(): String {
        // Even when reportSubNetwork is true, a missing sub-network falls back to the network
        // name.
        val id = if (this.information.reportSubNetwork)
            this.subNetwork ?: this.information.name
        else
            this.information.name
        // For example, with name "A", sub-network "B" reported and the mapping "B"→"C", the result
        // is "C". With no mapping entry, it is "B".
        return this.mapping.networks[id] ?: id
    }

    /**
     * This prints "Success(" in place of the class name, and it includes the private fields.
     */
    override fun toString(): String =
        "Success(information=$information, latency=$latency, subNetwork=$subNetwork, creativeId=$creativeId, " +
            "ecpm=$ecpm, revenuePrecision=$revenuePrecision, mapping=$mapping)"
}
