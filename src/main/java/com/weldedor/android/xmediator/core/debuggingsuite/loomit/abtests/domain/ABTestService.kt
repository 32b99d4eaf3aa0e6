package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.withContext

/**
 * A/B Test service for Debugging purposes
 */
class ABTestService(
    private val repository: ABTestRepository,
    private val contextProvider: CoroutineDispatchers
) {
    /**
     * Gets a list of all available A/B tests
     * @return list of tests
     */
    suspend fun getList(): List<ABTest> = withContext(contextProvider.defaultLazy.value) {
        repository.list()
    }

    /**
     * Gets a specific A/B test by id
     * @param id AB test id
     * @return the A/B test or null if not available
     */
    suspend fun getABTest(id: Int): ABTest? = withContext(contextProvider.defaultLazy.value) { repository.list().firstOrNull { it.id == id } }

    /**
     * Saves a collection of A/B tests
     * @param abTests tests to save
     */
    suspend fun save(abTests: List<ABTest>) = withContext(contextProvider.defaultLazy.value) {
        repository.save(abTests)
    }

    /**
     * Forces a group for AB test with id
     * @param id test id
     * @param group group to force
     */
    suspend fun forceGroup(id: Int, group: String) {
        // Runs in the caller's context, without the switch to the default dispatcher that save
        // makes.
        repository.saveForceGroup(id, group)
    }

    /**
     * Removes the group for AB test with id if any
     * @param id test id
     */
    suspend fun unforceGroup(id: Int) {
        // Also runs in the caller's context. An id with no forced group is handled by the
        // repository.
        repository.removeForcedGroup(id)
    }

    /**
     * Returns the groups forced by the user by ab tests id
     * @return map of groups if any, or null
     */
    suspend fun getForcedGroups(): Map<String, String>? = withContext(contextProvider.defaultLazy.value) {
        repository.getForcedGroups()
    }

    /**
     * Returns the default groups before the user interacted with them
     * @return map of default groups, or null
     */
    suspend fun getDefaultGroups(): Map<String, String>? = withContext(contextProvider.defaultLazy.value) {
        repository.getDefaultGroups()
    }

    /**
     * Gets debugging
     * @return Debugging instance or null if no forced groups set
     */
    fun getDebugging(): Debugging? {
        // Unlike the other getters, this reads the repository on the caller's thread. A null map
        // gives null, and an empty map gives a Debugging with no targets.
        return repository.getForcedGroups()?.let {
            // Each key must parse as an Int, or toInt throws NumberFormatException and nothing is
            // returned.
            Debugging(
                excludeEps = true,
                targetedABs = it.map { tab ->
                    TargetAB(tab.key.toInt(), tab.value)
                }
            )
        }
    }
}
