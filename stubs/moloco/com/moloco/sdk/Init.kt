// Stand-in for the Moloco SDK's init answer model: only the crash reporting settings, read from
// the answer's JSON.
package com.moloco.sdk

import org.json.JSONObject

object Init {
    object SDKInitResponse {
        class CrashReportingConfig(private val json: JSONObject) {
            fun hasMaxStoredReports() = json.has("max_stored_reports")
            val maxStoredReports get() = json.optInt("max_stored_reports")
            fun hasMaxDeliveryAttempts() = json.has("max_delivery_attempts")
            val maxDeliveryAttempts get() = json.optInt("max_delivery_attempts")
            fun hasReportTtlDays() = json.has("report_ttl_days")
            val reportTtlDays get() = json.optInt("report_ttl_days")
            fun hasMaxAnrsPerScan() = json.has("max_anrs_per_scan")
            val maxAnrsPerScan get() = json.optInt("max_anrs_per_scan")
            fun hasMaxThreadsPerAnr() = json.has("max_threads_per_anr")
            val maxThreadsPerAnr get() = json.optInt("max_threads_per_anr")
            fun hasMaxFramesPerStack() = json.has("max_frames_per_stack")
            val maxFramesPerStack get() = json.optInt("max_frames_per_stack")
            fun hasMaxCauseDepth() = json.has("max_cause_depth")
            val maxCauseDepth get() = json.optInt("max_cause_depth")
            fun hasMaxAnrTotalFrames() = json.has("max_anr_total_frames")
            val maxAnrTotalFrames get() = json.optInt("max_anr_total_frames")
            fun hasMaxReportChars() = json.has("max_report_chars")
            val maxReportChars get() = json.optInt("max_report_chars")
        }
    }
}
