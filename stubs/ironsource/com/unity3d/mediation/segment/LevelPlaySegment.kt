/*
 * Stand-in for the ironSource SDK's LevelPlay API (see com/unity3d/mediation/LevelPlay.kt): the
 * user segment.
 */
package com.unity3d.mediation.segment

class LevelPlaySegment {
    val segmentData: MutableList<Pair<String, String>> = mutableListOf()

    private fun put(key: String, value: Any) {
        segmentData.removeAll { it.first == key }
        segmentData += key to value.toString()
    }

    fun setPaying(paying: Boolean) = put("paying", paying)
    fun setIapTotal(total: Double) = put("iapt", total)
    fun setLevel(level: Int) = put("lvl", level)
    fun setSegmentName(name: String) = put("name", name)
    fun setCustom(key: String, value: String) = put("custom_$key", value)
}
