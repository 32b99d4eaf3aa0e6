/*
 * Builds a single shared chain of load-parameter handlers linked through nextCreator, in the order
 * AdmLoadParams, AdmUrlLoadParams, NoParamsError, NoAdmError.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure

import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.AdmLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.AdmUrlLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.DefaultError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.NoAdmError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.NoParamsError

internal object LoadParamsResolver {

    /**
     * The chain is created once, on first access to the object, and every caller reuses the same
     * instances.
     */
    val defaultLoadParams = AdmLoadParams().apply {
        nextCreator = AdmUrlLoadParams().apply {
            nextCreator = NoParamsError().apply {
                // apply returns the NoAdmError itself, so it is NoAdmError that becomes
                // NoParamsError's next link.
                nextCreator = NoAdmError().apply {
                    // The DefaultError links only to itself and is not attached to NoAdmError
                    DefaultError().apply {
                        nextCreator = this
                    }
                }
            }
        }
    }
}
