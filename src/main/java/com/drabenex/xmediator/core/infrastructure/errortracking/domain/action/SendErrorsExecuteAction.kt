/*
 * Sends the crash reports stored on disk and then reports native crashes. Each report file is
 * parsed, files that are not valid JSON are deleted, and files that cannot be read stay on disk.
 * Each parsed report goes to enclosing.reportError, and only reports that call returns true for
 * have their file deleted. reportNativeCrashes is always called last.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain.action

import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.fromJson
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileReader
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

internal class SendErrorsExecuteAction(private val enclosing: SendErrors) {

    suspend fun sendErrors() {
        val crashRepository = enclosing.crashRepository
        val reports = try {
            crashRepository.loadReportFiles().mapNotNull { file ->
                try {
                    FileReader(file).use { r ->
                        JSONObject(r.readText()).fromJson(
                            System.currentTimeMillis() / 1000
                        )
                    }
                } catch (ignored: JSONException) {
                    // Unparseable report files are discarded
                    file.delete()
                    null
                } catch (ignored: IOException) {
                    // Unreadable report files stay on disk for a later run
                    null
                }
            }
        } catch (ignored: Throwable) {
            // If listing or parsing fails outside the per-file handlers, no reports are sent, but
            // native crashes are still reported.
            emptyList()
        }
        reports.filter { report ->
            try {
                enclosing.reportError(report)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine can stop. Any other failure counts as
                // not sent, and that report's file is kept.
                throw e
            } catch (ignored: Throwable) {
                false
            }
        }
            .forEach { report ->
                try {
                    File(crashRepository.application.applicationContext.cacheDir, "xmediator-errors").also { dir ->
                        if (!dir.exists()) dir.mkdir()
                    }.also {
                        File(
                            it,
                            "error-${report.id}.json"
                        ).delete()
                    }
                } catch (ignored: Throwable) {
                    // Failing to delete a sent report is ignored
                }
            }
        enclosing.reportNativeCrashes()
    }
}
