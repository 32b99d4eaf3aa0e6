/*
 * Failed result wrapping the adapter error from a failed show.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError

internal data class FailedToShow(val adapterShowError: AdapterShowError) : FailedResult()
