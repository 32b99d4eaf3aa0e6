/*
 * Holds one partner's configuration as an immutable value; equality and copy cover every field.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

data class Partner(
    val id: String,
    val name: String,
    val classname: String,
    val params: Map<String, Any>,
    val bidConfig: LinkedHashMap<*, *>?,
    val initTimeout: Long,
    val earlyInit: Boolean,
    val mode: BiddingType,
)
