package com.drabenex.xmediator.core.domain.cache

import com.weldedor.android.xmediator.core.internal.InstanceValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ConfigurationCacheTest {
    private class Ad(override val cacheValue: InstanceValue) : CacheItem

    /** The best-priced ad is handed out first; trimming drops the worst. */
    @Test
    fun bestAdFirstWorstTrimmed() {
        val cache = ConfigurationCache<Ad>("Rewarded")
        val low = Ad(InstanceValue(1f, 0))
        val high = Ad(InstanceValue(5f, 0))
        val mid = Ad(InstanceValue(3f, 0))
        listOf(low, high, mid).forEach { cache.add(it) }
        assertEquals(listOf(low), cache.evict(2))
        assertSame(high, cache.peek())
    }
}
