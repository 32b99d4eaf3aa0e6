/*
 * Turns a collector of whole preference snapshots into a collector of one value: each snapshot is
 * reduced to its config entry, which is null when absent.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Forwards the value stored under [SegmentationConfigReader.CONFIG_KEY] downstream. */
internal class KeyMappingCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val typed = value[SegmentationConfigReader.CONFIG_KEY]
        downstream.emit(typed)
    }
}
