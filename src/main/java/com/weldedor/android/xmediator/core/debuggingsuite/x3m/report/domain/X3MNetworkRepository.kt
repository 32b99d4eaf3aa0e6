/*
 * Declares storage for a list of partners: save writes it, getPartners reads it back.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain

import com.drabenex.xmediator.core.domain.initialization.entities.Partner

interface X3MNetworkRepository {
    fun save(partners: List<Partner>)

    fun getPartners(): List<Partner>
}
