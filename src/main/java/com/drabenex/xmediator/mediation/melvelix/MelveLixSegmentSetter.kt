/*
 * Builds a LevelPlay segment from user custom properties and pushes it to the SDK. The push is
 * skipped when the segment data equals the last data sent. The last sent data is kept in this
 * object and shared by every caller, so repeated loads with the same properties send nothing.
 * Known keys use typed setters, and any other key becomes a custom entry only when its value is a
 * String.
 */
package com.drabenex.xmediator.mediation.melvelix

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.segment.LevelPlaySegment

internal object MelveLixSegmentSetter {
    /**
     * Starts empty, so a first segment that produces no data matches it and is never sent.
     */
    private var lastSegmentData: MutableList<Pair<String, String>> = mutableListOf()

    fun applySegment(params: Map<String, Any?>) {
        val segment = LevelPlaySegment().apply {
            // A value of the wrong type is dropped without notice: "level" given as 3.0, a Double,
            // is skipped because only an Int is accepted.
            params.forEach { (key, value) ->
                when (key) {
                    "paying" -> (value as? Boolean)?.let { setPaying(it) }
                    "iap_total" -> (value as? Double)?.let { setIapTotal(it) }
                    "level" -> (value as? Int)?.let { setLevel(it) }
                    "segment_name" -> (value as? String)?.let { setSegmentName(it) }
                    else -> (value as? String)?.let { setCustom(key, it) }
                }
            }
        }

        val newSegmentData = segment.segmentData

        // The segment is only sent again when its data changed
        if (newSegmentData == lastSegmentData) return

        LevelPlay.setSegment(segment)

        XMediatorLogger.info(Category.melveLixCategory()) {
            "Segment set: $newSegmentData"
        }

        // Repeats the same type filtering to count the properties that passed, so the count can be
        // compared with the entries the segment actually kept.
        val properties = mutableListOf<Pair<String, String>>()
        params.forEach { (key, value) ->
            when (key) {
                "paying" -> (value as? Boolean)?.let { properties.add(key to it.toString()) }
                "iap_total" -> (value as? Double)?.let { properties.add(key to it.toString()) }
                "level" -> (value as? Int)?.let { properties.add(key to it.toString()) }
                "segment_name" -> (value as? String)?.let { properties.add(key to it) }
                else -> (value as? String)?.let { properties.add(key to it) }
            }
        }

        // More supported properties than segment entries means some were not applied
        if (properties.size > newSegmentData.size) {
            XMediatorLogger.debug(Category.melveLixCategory()) {
                "Some segment properties were not applied: $properties"
            }
        }

        // Stored only after setSegment returns, so the next call compares against data the SDK has
        // received.
        lastSegmentData = newSegmentData
    }
}
