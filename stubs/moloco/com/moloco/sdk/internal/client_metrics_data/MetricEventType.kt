// Stand-in for the Moloco SDK's metric event names.
package com.moloco.sdk.internal.client_metrics_data

enum class MetricEventType(val value: String) {
    SdkFeatureEnabled("sdk_feature_enabled"),
    MolocoCrashDetected("moloco_crash_detected"),
    MolocoAnrDetected("moloco_anr_detected"),
    CrashReportingInternalError("crash_reporting_internal_error"),
    CrashReportSent("crash_report_sent"),
    BidSessionStarted("bid_session_started"),
    BidSessionExpired("bid_session_expired"),
    BidSessionResumed("bid_session_resumed"),
    BidResponseUploadAttempt("bid_response_upload_attempt"),
    BidResponseUploadSuccess("bid_response_upload_success"),
    BidResponseUploadFailure("bid_response_upload_failure");

    fun value(): String = value
}
