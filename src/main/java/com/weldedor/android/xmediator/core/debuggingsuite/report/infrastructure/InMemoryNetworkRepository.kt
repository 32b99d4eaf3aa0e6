/*
 * Keeps the partner list in memory: save replaces the whole list, and getPartners returns the last
 * saved list, or an empty one before any save.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.infrastructure

import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.NetworkRepository

internal class InMemoryNetworkRepository : NetworkRepository {
    private var partners: List<Partner> = emptyList()

    override fun getPartners(): List<Partner> = partners

    override fun save(partners: List<Partner>) {
        this.partners = partners
    }
}
