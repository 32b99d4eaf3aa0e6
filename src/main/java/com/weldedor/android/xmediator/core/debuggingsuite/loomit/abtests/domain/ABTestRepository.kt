/*
 * Declares storage for A/B tests and the forced and default groups chosen for them.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest

interface ABTestRepository {
    fun list(): List<ABTest>
    suspend fun save(abTests: List<ABTest>)
    /**
     * Keys are test ids as strings, and null means no forced groups are stored.
     */
    fun getForcedGroups(): Map<String, String>?
    suspend fun saveForceGroup(id: Int, group: String)
    suspend fun removeForcedGroup(id: Int)
    fun getDefaultGroups(): Map<String, String>?
}
