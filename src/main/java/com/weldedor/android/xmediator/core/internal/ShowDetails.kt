/*
 * Timings and outcome of one ad show. Every field except timeToShow may be null, and four of them
 * default to null.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ShowError

data class ShowDetails(
    val showDelay: Long?,
    val timeToShow: Long,
    val timeToClose: Long? = null,
    val showError: ShowError? = null,
    val timeToLoad: Long?,
    val closeForced: Boolean? = null,
    val creativeType: String? = null,
)
