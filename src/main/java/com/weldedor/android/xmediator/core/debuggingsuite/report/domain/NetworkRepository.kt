/*
 * Declares storage for partner lists: save() records them and getPartners() returns them.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.domain

import com.drabenex.xmediator.core.domain.initialization.entities.Partner

internal interface NetworkRepository {
    fun save(partners: List<Partner>)

    fun getPartners(): List<Partner>
}
