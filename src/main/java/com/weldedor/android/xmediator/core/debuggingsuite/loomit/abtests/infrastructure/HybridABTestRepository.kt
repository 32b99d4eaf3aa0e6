/*
 * Keeps A/B tests in memory and persists two JSON maps of test id to group name in a Preferences
 * DataStore: default groups and forced groups. save updates the in-memory list by id and writes
 * each test's default group unless both maps already hold its id. saveForceGroup and
 * removeForcedGroup edit the forced map. The getters block on the first DataStore snapshot and
 * decode its JSON. Ids are stored as the decimal string of the test's Int id.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

internal class HybridABTestRepository(
    private val dataStore: DataStore<Preferences>,
): ABTestRepository {
    /**
     * Not persisted. save keeps one entry per id, in first-insertion order, and list hands out a
     * copy.
     */
    private val abTests = mutableListOf<ABTest>()
    private val gson = Gson()

    private suspend fun saveDefaultGroup(abTest: ABTest) {
        // A failed write is swallowed, so the default group can stay unsaved with no sign to the
        // caller.
        try {
            // Adds or replaces this test's entry in the stored map.
            dataStore.edit { preferences ->
                val updatedMap = storedGroups(preferences, DEFAULT_AB_TESTS_KEY) + (abTest.id.toString() to abTest.userGroup)

                preferences[DEFAULT_AB_TESTS_KEY] = gson.toJson(updatedMap)
            }
        } catch (exception: Exception) {
        }
    }

    /** The map stored under [key], or an empty one where none or no readable one is stored. */
    private fun storedGroups(preferences: Preferences, key: Preferences.Key<String>): Map<String, String> =
        preferences[key]?.let { jsonData ->
            runCatching { gson.fromJson(jsonData, Map::class.java) as Map<String, String> }.getOrNull()
        }.orEmpty()

    /**
     * Blocks the calling thread until DataStore emits. Returns null when the key is absent or its
     * JSON can't be decoded.
     */
    override fun getDefaultGroups(): Map<String, String>? {
        return runBlocking {
            return@runBlocking dataStore.data.map { preferences ->
                    preferences[DEFAULT_AB_TESTS_KEY]
                }.first()?.let { jsonData ->
                    try {
                        // The cast is unchecked because of type erasure, so value types aren't
                        // verified here.
                        gson.fromJson(jsonData, Map::class.java) as Map<String, String>
                    } catch (exception: Exception) {
                        null
                    }
                }
        }
    }

    // Load data from DataStore
    override fun getForcedGroups(): Map<String, String>? {
        // Same decoding as getDefaultGroups, applied to the forced-groups key.
        return runBlocking {
            return@runBlocking dataStore.data.map { preferences ->
                preferences[FORCED_AB_TESTS_KEY]
            }.first()?.let { jsonData ->
                try {
                    gson.fromJson(jsonData, Map::class.java) as Map<String, String>
                } catch (exception: Exception) {
                    null
                }
            }
        }
    }

    override fun list(): List<ABTest> {
        return abTests.toList()
    }

    /**
     * Reads the forced map from one snapshot and writes the filtered copy in a separate edit. If
     * the key is absent or its JSON is unreadable, nothing is written.
     */
    override suspend fun removeForcedGroup(id: Int) {
        try {
            dataStore.data.map { preferences ->
                preferences[FORCED_AB_TESTS_KEY]
            }.first()?.let { jsonData ->
                try {
                    val abTestsMap = gson.fromJson(jsonData, Map::class.java) as Map<String, String>

                    // For example, {"3":"B","7":"A"} with id 3 gives {"7":"A"}. An id that isn't
                    // present rewrites the same map.
                    val updatedMap = abTestsMap.filter {
                        it.key != id.toString()
                    }

                    // Persist updated map to DataStore
                    dataStore.edit { preferences ->
                        preferences[FORCED_AB_TESTS_KEY] = gson.toJson(updatedMap)
                    }
                } catch (exception: Exception) {
                }
            }
        } catch (exception: Exception) {
            exception.message
        }
    }

    /**
     * Both maps are read once before the loop, so writes made during the loop don't affect the
     * skip check.
     */
    override suspend fun save(abTests: List<ABTest>) {
        val forcedABTest = this.getForcedGroups()
        val defaultAbTests = this.getDefaultGroups()

        abTests.forEach { abTest ->
            // The default group is persisted unless both a default group
            // and a forced group are already stored for this ABTest.
           val alreadyPersistedGroup = (
                (defaultAbTests?.contains(abTest.id.toString()) == true)
                && (forcedABTest?.contains(abTest.id.toString()) == true)
            )

            // If id 5 has only a stored default, that default is overwritten with
            // abTest.userGroup. If id 5 has both a default and a forced group, nothing is written.
            if (!alreadyPersistedGroup) {
                this.saveDefaultGroup(abTest = abTest)
            }

            val index = this.abTests.indexOfFirst { it.id == abTest.id }

            if (index != -1) {
                this.abTests[index] = abTest
            } else {
                this.abTests.add(abTest)
            }
        }
    }

    /**
     * storedGroups treats unreadable JSON as empty, so a corrupt forced map is replaced by one
     * holding only this entry.
     */
    override suspend fun saveForceGroup(id: Int, group: String) {
        try {
            // Adds or replaces this test's entry in the map under this key. Write failures are
            // swallowed and leave stored data unchanged.
            dataStore.edit { preferences ->
                // Save the forced group as a JSON map in DataStore
                preferences[FORCED_AB_TESTS_KEY] = gson.toJson(storedGroups(preferences, FORCED_AB_TESTS_KEY) + (id.toString() to group))
            }
        } catch (exception: Exception) {
        }
    }

    companion object {
        /**
         * These strings name the stored entries, so changing one leaves previously saved data
         * unread.
         */
        val FORCED_AB_TESTS_KEY = stringPreferencesKey("forcedABTests")
        val DEFAULT_AB_TESTS_KEY = stringPreferencesKey("defaultABTests")
    }
}
