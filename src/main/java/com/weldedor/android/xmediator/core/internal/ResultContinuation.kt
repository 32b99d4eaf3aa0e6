/*
 * When invoked, it calls the owner's loadReportedTimestamps and returns its result.
 */
package com.weldedor.android.xmediator.core.internal

class ResultContinuation(private val owner: NativeCrashReporter) {
  suspend operator fun invoke() = owner.loadReportedTimestamps()
}
