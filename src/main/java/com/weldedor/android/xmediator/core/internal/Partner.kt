/*
 * Immutable partner descriptor with init params, optional bid config, init timeout, early-init
 * flag and PartnerMode.
 */
package com.weldedor.android.xmediator.core.internal

data class Partner(
    val id: String,
    val name: String,
    val classname: String,
    val params: Map<String, Any?>,
    val bidConfig: Map<String, Any>?,
    val initTimeout: Long,
    val earlyInit: Boolean,
    val mode: PartnerMode
)
