/*
 * Writes error reports as JSON files in a subdirectory of the app cache, and lists the files
 * already there. saveReport and loadReportFiles use the same folder name and the same
 * error-<id>.json naming, so that saved reports are found later.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure

import android.app.Application
import com.drabenex.xmediator.core.domain.core.SystemWallClock
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import java.io.File
import java.io.FileWriter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CrashReportStorage(
    internal val application: Application,
    private val timeProvider: SystemWallClock
    ) {
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    fun saveReport(errorReport: ErrorReport) {
        // Any failure while serialising or writing is swallowed, so a storage error never surfaces
        // to the caller. The write happens on the calling thread.
        runCatching {
            val jsonError = errorReport.toJson()
            val id = errorReport.id
            val cacheDir = application.applicationContext.cacheDir
            val errorDir = File(cacheDir, "xmediator-errors")
            if (!errorDir.exists()) {
                // mkdir creates only this one level, and its result is ignored. A failure then
                // shows up as a writer exception, which is caught above.
                errorDir.mkdir()
            }
            // A report whose id is already on disk overwrites that file.
            val fileName = "error-${id}.json"
            val file = File(errorDir, fileName)
            // use closes the writer even if write throws.
            FileWriter(file).use { it.write(jsonError.toString()) }
        }
    }

    fun loadReportFiles(): List<File> {
        val errorsDir = File(application.applicationContext.cacheDir, "xmediator-errors")
        if (!errorsDir.exists()) {
            errorsDir.mkdir()
        }
        // list() returns null when the directory cannot be read. orEmpty then gives an empty list
        // instead of failing.
        val files =
            // Only files named error-*.json are treated as reports
            errorsDir.list()?.filter { it.startsWith("error-") }
                ?.filter { it.endsWith(".json") }
                ?.map { File(errorsDir, it) }.orEmpty()
        return files
    }
}
