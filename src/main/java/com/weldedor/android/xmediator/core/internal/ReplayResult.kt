/*
 * Pairs a successful init result with an optional mediation result as a replay outcome, printed in
 * a compact form.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.MediationResult

data class ReplayResult(val success: InitResult.Success, val mediationResult: MediationResult?) : ReplayOutcome {

    override fun toString(): String = "Replay(success=$success, mediationResult=$mediationResult)"
}
