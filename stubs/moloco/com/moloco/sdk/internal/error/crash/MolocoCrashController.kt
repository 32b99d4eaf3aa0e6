// Stand-in for the Moloco SDK's crash monitor: it installs an uncaught-exception handler that
// records crashes with a Moloco frame through the held CrashReportBuilder into the held crash
// report database, and sends the stored reports through the held delivery use case.
package com.moloco.sdk.internal.error.crash

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Process
import com.moloco.sdk.acm.http.getClient
import com.moloco.sdk.acm.recorder.MetricsRecorder
import com.moloco.sdk.internal.configs.ReportingConfig
import com.moloco.sdk.internal.error.crash.data.CrashReportRepositoryImpl
import com.moloco.sdk.internal.error.crash.data.CrashRepository
import com.moloco.sdk.internal.error.crash.data.ReportState
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb
import com.moloco.sdk.internal.error.crash.data.local.CrashReportLocalDataSourceImpl
import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetworkDataSourceImpl
import com.moloco.sdk.internal.error.crash.data.network.SentryDsn
import com.moloco.sdk.internal.error.crash.delivery.CrashReportRepository
import com.moloco.sdk.internal.error.crash.delivery.DeliveryOutcome
import com.moloco.sdk.internal.error.crash.delivery.SendPendingCrashReportsUseCaseImpl
import com.moloco.sdk.internal.error.crash.model.CrashMetadata
import java.util.Locale
import java.util.UUID

internal class MolocoCrashController(
    context: Context,
    private val sdkVersion: String,
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
) : CrashController, CrashReporter, Thread.UncaughtExceptionHandler {
    private val appContext = context.applicationContext
    private val metrics = CrashReportingMetrics(MetricsRecorder.withNoMediation())
    private val builder = CrashReportBuilder()
    val repository: CrashRepository =
        CrashReportRepositoryImpl(CrashReportLocalDataSourceImpl(CrashReportDb.getDatabase(appContext).getDao()))
    private val launchTime = System.currentTimeMillis()
    private var config: ReportingConfig? = null
    private var previous: Thread.UncaughtExceptionHandler? = null
    private var sessionId: String? = UUID.randomUUID().toString()

    /** Applies the reporting setting and, when crash reporting is on, starts watching for crashes. */
    override suspend fun prepare(reportingConfig: ReportingConfig) {
        config = reportingConfig
        metrics.recordFeatureStatus(reportingConfig.isCrashReportingEnabled)
        if (reportingConfig.isCrashReportingEnabled && Thread.getDefaultUncaughtExceptionHandler() !== this) {
            previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            if (isMolocoCrash(throwable)) record(thread, throwable)
        } catch (_: Throwable) {
            // The app's own handler must still run.
        }
        previous?.uncaughtException(thread, throwable)
    }

    override fun recordCrash(throwable: Throwable) {
        record(Thread.currentThread(), throwable)
    }

    override fun getSessionId(): String? = sessionId

    override fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    /** Builds the report and stores it; the state tells whether it was stored. */
    fun record(thread: Thread, throwable: Throwable): ReportState {
        metrics.recordCrashDetected()
        val now = nowMillis()
        val metadata = metadata()
        val report = builder.createReport(throwable, thread, metadata, now)
        return repository.createReport(report, metadata.appVersion, reportingUrl(), now)
    }

    /** Sends every stored report that is due, to the endpoint each was stored with. */
    override suspend fun sendReports() {
        val dsn = SentryDsn.parse(config?.endpointUrl)
        SendPendingCrashReportsUseCaseImpl(
            repository = repository,
            networkDataSource = CrashReportNetworkDataSourceImpl(getClient(), dsn?.authHeader),
            currentAppVersionProvider = { metadata().appVersion },
            nowMillis = nowMillis,
            outcomeListener = { outcome: DeliveryOutcome, source: String -> metrics.recordDelivery(outcome, source) },
        ).sendAllPending(CrashReportRepository.APP_START_SCAN_SOURCE)
    }

    private fun reportingUrl(): String {
        val endpoint = config?.endpointUrl.orEmpty()
        return SentryDsn.parse(endpoint)?.envelopeUrl ?: endpoint
    }

    /** A crash is Moloco's when a frame of its cause chain is the SDK's, outside the crash monitor. */
    private fun isMolocoCrash(throwable: Throwable): Boolean =
        generateSequence(throwable) { it.cause }.take(CrashReportingTunables.DEFAULT.maxCauseChainDepth).any { cause ->
            cause.stackTrace.any {
                CrashPackageFilter.isIgnoredPackage(it.className) && !CrashPackageFilter.isCrashPackageClass(it.className)
            }
        }

    private fun metadata(): CrashMetadata {
        val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        val memory = ActivityManager.MemoryInfo()
        (appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(memory)
        return CrashMetadata(
            sdkVersion = sdkVersion,
            bundleId = appContext.packageName,
            appName = appContext.applicationInfo.loadLabel(appContext.packageManager).toString(),
            appVersion = packageInfo.versionName.orEmpty(),
            appBuild = packageInfo.longVersionCode.toString(),
            appLaunchTime = launchTime.toString(),
            deviceModel = Build.MODEL,
            deviceManufacturer = Build.MANUFACTURER,
            deviceArchitecture = Build.SUPPORTED_ABIS.firstOrNull().orEmpty(),
            deviceCpuCount = Runtime.getRuntime().availableProcessors(),
            deviceMemoryBytes = memory.totalMem,
            deviceStorageBytes = Environment.getDataDirectory().freeSpace,
            isEmulator = Build.FINGERPRINT.contains("generic"),
            osVersion = Build.VERSION.RELEASE.orEmpty(),
            osBuild = Build.DISPLAY.orEmpty(),
            osApiLevel = Build.VERSION.SDK_INT.toString(),
            runtimeVersion = System.getProperty("java.vm.version"),
            idfa = null,
            idfv = null,
            regionFormat = Locale.getDefault().toLanguageTag(),
            lowPowerModeEnabled = "false",
            pid = Process.myPid().toString(),
        )
    }
}
