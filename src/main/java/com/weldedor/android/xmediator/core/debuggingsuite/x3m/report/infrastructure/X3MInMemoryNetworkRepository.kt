/*
 * Keeps partners in one in-memory field: save replaces the whole list and getPartners returns that
 * same list, which stays empty until the first save.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.infrastructure

import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import com.drabenex.xmediator.core.domain.initialization.entities.Partner

internal class X3MInMemoryNetworkRepository : X3MNetworkRepository {
    private var partners = listOf<Partner>()

    override fun save(partners: List<Partner>) {
        this.partners = partners
    }

    override fun getPartners(): List<Partner> {
        return partners
    }
}
