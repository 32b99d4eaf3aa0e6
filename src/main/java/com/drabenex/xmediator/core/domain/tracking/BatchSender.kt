/*
 * Suspending contract to save test-device settings and ask whether this is a test device.
 */
package com.drabenex.xmediator.core.domain.tracking

interface BatchSender {
    suspend fun save(settings: TestDeviceSettings)
    suspend fun isTestDevice(): Boolean
}
