// Stand-in for the rest of the Moloco SDK's crash report model: the Sentry event payload that
// CrashReportBuilder fills in, serialized by CrashReportSerializer.
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
internal class CrashReport(
    @SerialName("event_id") val eventId: String,
    val timestamp: Long,
    val release: String,
    val sdk: SdkVersionInfo,
    val exception: CrashExceptions,
    val threads: ThreadValues,
    val attachments: AttachmentList? = null,
    val contexts: CrashContent,
    val tags: Map<String, String>,
    @SerialName("extra") val extras: Map<String, String>,
)

@Serializable
internal class CrashExceptions(val values: List<SentryException>)

@Serializable
internal class ExceptionMechanism(val type: String, val handled: Boolean)

@Serializable
internal class StackTrace(val frames: List<StackFrame>)

@Serializable
internal class StackFrame(
    @SerialName("function") val name: String,
    val module: String,
    @SerialName("filename") val file: String?,
    @SerialName("lineno") val line: Int?,
    @SerialName("native") val nativeFrame: Boolean?,
    @SerialName("in_app") val isInApp: Boolean,
)

@Serializable
internal class ThreadInfo(val id: Long, val current: Boolean, val name: String, val stacktrace: StackTrace?)

@Serializable
internal class AttachmentList(val values: List<Attachment>)

@Serializable
internal class Attachment(val data: String)

@Serializable
internal class CrashContent(
    val app: AppDetails,
    val device: DeviceDetails,
    val os: OsDetails,
    val runtime: RuntimeContext,
    val trace: TraceContext,
)

@Serializable
internal class AppDetails(
    @SerialName("app_identifier") val bundle: String,
    @SerialName("app_name") val name: String,
    @SerialName("app_version") val version: String,
    @SerialName("app_build") val build: String,
    @SerialName("app_start_time") val inForeground: String,
)

@Serializable
internal class DeviceDetails(
    val model: String,
    val manufacturer: String,
    val arch: String,
    @SerialName("processor_count") val cores: Int,
    @SerialName("memory_size") val mem: Long,
    @SerialName("free_storage") val freeMem: Long,
    val simulator: Boolean? = null,
    @SerialName("is_emulator") val isEmulator: Boolean,
)

@Serializable
internal class OsDetails(
    val name: String = "Android",
    val version: String,
    val build: String,
    @SerialName("kernel_version") val kernelVersion: String,
)

/** What CrashReportBuilder reads of the app, the device and the process at the time of a crash. */
internal class CrashMetadata(
    val sdkVersion: String,
    val bundleId: String,
    val appName: String,
    val appVersion: String,
    val appBuild: String,
    val appLaunchTime: String,
    val deviceModel: String,
    val deviceManufacturer: String,
    val deviceArchitecture: String,
    val deviceCpuCount: Int,
    val deviceMemoryBytes: Long,
    val deviceStorageBytes: Long,
    val isEmulator: Boolean,
    val osVersion: String,
    val osBuild: String,
    val osApiLevel: String,
    val runtimeVersion: String?,
    val idfa: String?,
    val idfv: String?,
    val regionFormat: String,
    val lowPowerModeEnabled: String,
    val pid: String,
    val attachmentContent: String? = null,
)

/** A stored report as read back for delivery. */
internal class CrashReport2(
    val id: Long,
    val eventId: String,
    val reportJson: String,
    val crashAppVersion: String,
    val reportingUrl: String,
    val crashTimestampMs: Long,
    val attemptCount: Int,
    val notBeforeMs: Long,
    val createdAtMs: Long,
)

/** A stored report awaiting delivery: its row id, event id and the time before which it waits. */
internal class PendingReportRef(val reportId: Long, val eventId: String, val notBeforeMs: Long)

internal object CrashReportSerializer {
    private val json = Json { encodeDefaults = true; explicitNulls = false }

    fun serialize(report: CrashReport): String = json.encodeToString(CrashReport.serializer(), report)
}
