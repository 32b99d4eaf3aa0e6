package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Network

/**
 * The networks of the Debugging Suite's init answer.
 */
interface NetworkRepository {
    fun list(): List<Network>

    fun listById(ids: List<String>): List<Network>

    fun save(networks: List<Network>)
}
