/*
 * Recovers ad cache folders left on disk and reports how each one ended. Each child of the ads
 * directory is paired with its data.json. Folders with no usable metadata are deleted directly.
 * Parsed ones are reported to the repository and then removed through it by ad id. Each repository
 * call runs on the IO dispatcher, while listing and reading happen on the caller's dispatcher.
 */
package com.braviria.internal

import java.io.File
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class AdCacheRestorer(
    private val repository: AdManager,
) {

    suspend fun restore() {
        internalRestore()
    }

    private suspend fun internalRestore() {
        // sendJob is completed right after listing, whether listFiles returned entries, an empty
        // array or null.
        val directories =
            repository.adsDirectory()
                .listFiles()
                .also { repository.sendJob.complete() }
        // listFiles gives null when the path is not a readable directory, so null and empty are
        // both logged as "no ads" and end the restore.
        if (directories.isNullOrEmpty()) {
            ErrorReporter.ADS.log(NoAdsMessage)
            return
        }
        // Regular files are listed too. A stray file has no data.json beneath it, so it takes the
        // missing-data branch and is deleted.
        directories
            .map { it to File(it, "data.json") }
            .forEach { (directory, dataFile) ->
                if (dataFile.exists() && dataFile.isFile) {
                    val fileData = dataFile.readText()
                    // An empty data.json is useless, so the whole folder is dropped.
                    if (fileData.isEmpty()) {
                        ErrorReporter.ADS.log(EmptyDataMessage(dataFile))
                        directory.deleteDirectory()
                    } else {
                        // Any parse failure is logged and the folder deleted. return@forEach skips
                        // only this entry, and the loop moves on.
                        val data = try {
                            AdMetadata(JSONObject(fileData))
                        } catch (e: Exception) {
                            ErrorReporter.ADS.log(e, ParseFailureMessage(dataFile))
                            directory.deleteDirectory()
                            return@forEach
                        }
                        // A start signal means the ad began showing but was never finished
                        if (
                            File(directory, "ads_start_signal").exists()
                        ) {
                            withContext(AppExecutors.ioDispatcher.value) {
                                repository.sendErrorEvent(
                                    data.id,
                                    UnfinishedWatchingException(),
                                )
                            }
                        } else {
                            // With no start marker, the ad is reported as skipped, along with its
                            // payload and assets.
                            withContext(AppExecutors.ioDispatcher.value) {
                                repository.sendEvent(
                                    data.id, data.payload, data.assets,
                                    AdEvent.SKIP_SHOWING,
                                )
                            }
                        }
                        // This runs after either report, so each parsed folder is removed exactly
                        // once.
                        withContext(AppExecutors.ioDispatcher.value) {
                            repository.deleteCacheDir(data.id)
                        }
                    }
                } else {
                    ErrorReporter.ADS.log(MissingDataMessage(directory))
                    directory.deleteDirectory()
                }
            }
    }

    /**
     * Because the check is exists() || isDirectory, this also deletes plain files. Exceptions are
     * logged under CORE and not rethrown, so one bad folder does not stop the loop. The boolean
     * from deleteRecursively is ignored.
     */
    private fun File.deleteDirectory() {
        try {
            if (exists() || isDirectory) {
                deleteRecursively()
            }
        } catch (e: Exception) {
            ErrorReporter.CORE.log(e, DeleteDirectoryErrorMessage)
        }
    }
}
