/*
 * Collects device memory figures and, gated by infoLevel, this app's heap and memory-region
 * figures as a map of lowercase keys to megabyte counts or percentages. initialize obtains the
 * ActivityManager and fills memoryInfo. getProperties refreshes that snapshot at most once per
 * refreshIntervalMs and derives every value from it.
 */
package com.drabenex.android.xmediator.device_properties.device.memory

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Debug
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseKey

class MemoryStatsProvider : DevicePropertiesProvider {
    private var lastRefreshTime: Long = 0L
    /**
     * Fixed at LOW; its ordinal decides whether the app heap map (ordinal at least 2) and the
     * debug region map (ordinal at least 3) are added.
     */
    private val infoLevel: InfoLevel = InfoLevel.LOW
    private val refreshIntervalMs = 3000L
    private var memoryInfo: ActivityManager.MemoryInfo? = ActivityManager.MemoryInfo()
    private var activityManager: ActivityManager? = null

    override fun getProperties(): Map<String, Any> {
        // Because lastRefreshTime starts at 0, the first call refreshes; later calls within 3000
        // ms reuse the previous snapshot.
        if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs) {
            lastRefreshTime = System.currentTimeMillis()
            activityManager?.getMemoryInfo(memoryInfo)
        }

        // Dividing bytes by 1048576 gives MiB, so a totalMem of 4294967296 becomes 4096. The
        // percentage truncates, so 1 GiB free of 4 GiB gives 25, and a zero totalMem gives NaN,
        // which toInt turns into 0.
        memoryInfo?.let { info ->
            val baseMetrics =
                mapOf(
                    DeviceProperty.MEMORY_TOTAL.lowerCaseKey() to info.totalMem / 1048576L,
                    DeviceProperty.MEMORY_FREE.lowerCaseKey() to info.availMem / 1048576L,
                    DeviceProperty.MEMORY_FREE_PERCENTAGE.lowerCaseKey() to ((info.availMem.toDouble() / info.totalMem) * 100).toInt(),
                    DeviceProperty.MEMORY_THRESHOLD.lowerCaseKey() to info.threshold / 1048576L,
                )

            // Higher info levels add runtime heap and per-region debug memory details
            val appMemoryMap =
                if (infoLevel.ordinal >= 2) {
                    val runtime = Runtime.getRuntime()
                    // Used heap is the runtime's reserved memory minus its free part; free is the
                    // headroom left before maxMemory.
                    val used = runtime.totalMemory() - runtime.freeMemory()
                    val free = runtime.maxMemory() - used
                    mapOf(
                        DeviceProperty.MEMORY_APP_USAGE.lowerCaseKey() to used / 1048576L,
                        DeviceProperty.MEMORY_APP_FREE_PERCENTAGE.lowerCaseKey() to ((free.toDouble() / runtime.maxMemory()) * 100).toInt(),
                        DeviceProperty.MEMORY_APP_MAX.lowerCaseKey() to runtime.maxMemory() / 1048576L,
                    )
                } else {
                    emptyMap()
                }

            val debugMemoryMap =
                if (infoLevel.ordinal >= 3) {
                    val memoryMetrics = Debug.MemoryInfo()
                    Debug.getMemoryInfo(memoryMetrics)
                    val memoryStats = memoryMetrics.memoryStats
                    // Only the summary keys known to statLabel survive, and each value is divided
                    // by 1024 to turn kilobytes into megabytes.
                    memoryStats.filter { statLabel(it).isNotEmpty() }.mapValues { it.value.toLong() / 1024 }.mapKeys { statLabel(it) }
                } else {
                    emptyMap()
                }

            // Later maps win on duplicate keys, so the debug total-pss figure replaces the runtime
            // heap usage stored under the same app-usage key.
            return baseMetrics + appMemoryMap + debugMemoryMap
        }

        return emptyMap()
    }

    /**
     * Maps a Debug memory stat name to its property key; any other name gives an empty string,
     * which the caller uses to drop the entry.
     */
    private fun statLabel(entry: Map.Entry<String, Any>) =
        when (entry.key) {
            "summary.java-heap" -> DeviceProperty.MEMORY_HEAP_JAVA_USAGE.lowerCaseKey()
            "summary.native-heap" -> DeviceProperty.MEMORY_HEAP_NATIVE_USAGE.lowerCaseKey()
            "summary.code" -> DeviceProperty.MEMORY_HEAP_CODE_USAGE.lowerCaseKey()
            "summary.stack" -> DeviceProperty.MEMORY_HEAP_STACK_USAGE.lowerCaseKey()
            "summary.graphics" -> DeviceProperty.MEMORY_HEAP_GRAPHIC_USAGE.lowerCaseKey()
            "summary.private-other" -> DeviceProperty.MEMORY_HEAP_OTHER_USAGE.lowerCaseKey()
            "summary.system" -> DeviceProperty.MEMORY_HEAP_SYSTEM_USAGE.lowerCaseKey()
            "summary.total-pss" -> DeviceProperty.MEMORY_APP_USAGE.lowerCaseKey()
            else -> ""
        }

    override fun initialize(application: Application) {
        activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager?.getMemoryInfo(memoryInfo)
    }
}
