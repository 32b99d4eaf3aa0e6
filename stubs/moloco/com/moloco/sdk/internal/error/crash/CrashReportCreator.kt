// Stand-in for the Moloco SDK's crash report factory contract, which CrashReportBuilder implements.
package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.internal.error.crash.model.CrashMetadata
import com.moloco.sdk.internal.error.crash.model.CrashReport

internal interface CrashReportCreator {
    fun createReport(throwable: Throwable, thread: Thread, metadata: CrashMetadata, timestampMs: Long): CrashReport
}
