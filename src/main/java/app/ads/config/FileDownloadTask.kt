/*
 * Downloads a list of advertising files on a background thread, skipping any file already on disk
 * whose MD5 still matches, and then reports the result to a campaign store. doInBackground runs
 * downloadAll. For each DownloadItem, downloadAll checks that the file exists, optionally sends a
 * HEAD request for an ETag hash, downloads the file through openConnection and writeStreamToFile,
 * and verifies it with verifyFileHash. The first non-OK status stops the loop. onPostExecute then
 * runs on the main thread, removes the uri from the store's entries, and either enables the store
 * or passes the error to the loader.
 */
package app.ads.config

import android.os.AsyncTask
import android.util.Log
import android.util.Patterns
import app.tornerio.MrgsCrypto
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.advertising.internal.AdvertCheckRunnable
import games.my.mrgs.advertising.internal.AdvertisingUtils
import games.my.mrgs.advertising.internal.DownloadItem
import games.my.mrgs.advertising.internal.FileLoader.LoadingStatus
import games.my.mrgs.advertising.internal.MRGSAdvertImpl
import games.my.mrgs.advertising.internal.TreeCampaignStore
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.utils.ThreadUtils
import util.IoUtils
import util.StringUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.TreeMap
import java.util.regex.Pattern

open class FileDownloadTask : AsyncTask<Any, Any, Any> {

    @JvmField
    val uri: String
    @JvmField
    val target: Serializable
    @JvmField
    val callback: Any?
    @JvmField
    val mode: Int

    constructor(uri: String, files: ArrayList<DownloadItem>, callback: TreeCampaignStore?) {
        mode = 1
        target = files
        this.uri = uri
        this.callback = callback
    }

    /**
     * The params are ignored; the LoadingStatus returned here is what onPostExecute receives as
     * result.
     */
    public override fun doInBackground(vararg params: Any): Any? {
        return downloadAll()
    }

    /**
     * Returns OK when every file is present or downloaded with a matching hash, including when the
     * list is empty. Otherwise it returns the first failure. For example, with three files where
     * the second gets NO_CONNECTION, the third is never tried.
     */
    open fun downloadAll(vararg params: Void): LoadingStatus {
        var reason = LoadingStatus.OK
        // The task's uri is sent with the hash-mismatch metrics so the failure can be tied to this
        // load.
        val reportReferer = uri
        val files = target as ArrayList<DownloadItem>
        for (file in files) {
            val url = file.url
            val skipHashCheck = file.skipHashCheck
            val md5 = file.hash
            val filepath = file.file

            // Check the access the file from the filesystem
            val existsStatus = try {
                if (!filepath.exists()) {
                    val cause = "file is not exist for link: $url at path ${filepath.absolutePath}"
                    MRGSLog.d("h#exists failed, cause: $cause")
                    LoadingStatus.BROKEN_FILE
                } else if (skipHashCheck) {
                    MRGSLog.d("h" + "#exists - checking hashes is disabled. Consider that file is correct.")
                    LoadingStatus.OK
                } else {
                    // When the file exists, we need to check the md5-hash, etag may be absent or differs from the value in configs
                    val headConnection = openConnection(url)
                    // HEAD fetches only the headers, so the ETag can be compared without
                    // transferring the file body again.
                    headConnection.requestMethod = "HEAD"
                    MRGSLog.d("h#exists request hash by url: ${headConnection.url}")

                    // A non-200 response here is not fatal: it only makes existsStatus non-OK,
                    // which falls through to a full download below.
                    if (headConnection.responseCode != HttpURLConnection.HTTP_OK) {
                        MRGSLog.d("h#exists failed, cause: http error - ${headConnection.responseMessage}")
                        LoadingStatus.INVALID_REQUEST
                    } else {
                        val etagHash = extractEtagHash(headConnection)
                        // When the ETag holds a valid MD5, verifyFileHash compares against it
                        // instead of the configured hash.
                        val isHashMatched = verifyFileHash(filepath, md5, etagHash)

                        if (!isHashMatched) {
                            AdvertisingUtils.reportMetric(-12, reportReferer)
                            MRGSLog.d("h" + "#exists failed, cause: file is broken, hashes are not equals.")
                            LoadingStatus.BROKEN_FILE
                        } else {
                            MRGSLog.d("h" + "#exists skip downloading cause, file is already downloaded and hashes are equals.")
                            LoadingStatus.OK
                        }
                    }
                }
            } catch (fnfe: FileNotFoundException) {
                fnfe.printStackTrace()
                LoadingStatus.STORAGE_ERROR
            } catch (exception: IOException) {
                // This exceptions are IOExceptions.
                exception.printStackTrace()
                LoadingStatus.NO_CONNECTION
            }

            // Only a confirmed-good file is skipped; every other outcome of the check, including
            // exceptions, leads to a fresh download instead of ending the task.
            if (existsStatus == LoadingStatus.OK) continue

            // Download and check hashes
            reason = try {
                MRGSLog.d("h#dowload - loading content from url: $url at path ${filepath.absolutePath}")
                val connection = openConnection(url)
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    MRGSLog.d("h cannot download file cause: ${connection.responseMessage}")
                    LoadingStatus.INVALID_REQUEST
                } else {
                    // Skip the ETag hash if hash checking is disabled
                    val etagHash: String? = if (!skipHashCheck) extractEtagHash(connection) else null
                    // Download and save the file
                    writeStreamToFile(connection, filepath)
                    MRGSLog.d("h saved content from url: ${connection.url} at path ${filepath.absolutePath}")

                    // The hash is checked after writing. On a mismatch the written file is not
                    // deleted here, so the next run's existence check will hash it again.
                    if (!skipHashCheck && !verifyFileHash(filepath, md5, etagHash)) {
                        AdvertisingUtils.reportMetric(-11, reportReferer)
                        MRGSLog.d("h" + "#dowload failed, cause: hashes are not equals.")
                        LoadingStatus.BROKEN_FILE
                    } else {
                        MRGSLog.d("h" + "#dowload success: file has been downloaded successfully.")
                        LoadingStatus.OK
                    }
                }
            } catch (fnfe: FileNotFoundException) {
                // Cannot write to the file
                fnfe.printStackTrace()
                LoadingStatus.STORAGE_ERROR
            } catch (exception: IOException) {
                // This exceptions are IOExceptions.
                exception.printStackTrace()
                LoadingStatus.NO_CONNECTION
            }

            // Returning early leaves the remaining files unprocessed.
            if (reason != LoadingStatus.OK) return reason
        }

        return reason
    }

    public final override fun onPostExecute(result: Any?) {
        // downloadAll never returns null, so this cast holds for results produced by
        // doInBackground.
        val status = result as LoadingStatus
        val campaignStore = callback as TreeCampaignStore?
        if (campaignStore != null) {
            // The store's own callback must be an MRGSAdvertImpl, or this cast throws on the main
            // thread.
            val loader = campaignStore.callback as MRGSAdvertImpl
            val cache = campaignStore.entries
            val uri = this.uri

            when (status) {
                LoadingStatus.OK -> {
                    // Mark cache as active and remove uri
                    campaignStore.enabled = true
                    // The uri is removed on success and failure alike, so it does not stay pending
                    // in the store's entries.
                    cache.remove(uri)
                    MRGSLog.vp("MRGSAdvertising content loaded")

                    val advertCache: TreeCampaignStore = loader.campaignCache
                    // The check is posted only once the loader's campaign cache is enabled and has
                    // no entries left.
                    if (advertCache.enabled && advertCache.entries.size == 0) {
                        ThreadUtils.runOnUiThread(AdvertCheckRunnable(loader, 2))
                    }
                }
                else -> {
                    // The error status goes to the loader unchanged, so it sees STORAGE_ERROR,
                    // NO_CONNECTION, INVALID_REQUEST or BROKEN_FILE.
                    cache.remove(uri)
                    loader.onLoadError(status)
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun extractEtagHash(connection: HttpURLConnection): String? {
            val etagHashHeader = connection.getHeaderField("ETag")
            if (StringUtils.isEmpty(etagHashHeader)) {
                MRGSLog.d("h" + " cannot extract hash cause ETag is null")
                return null
            }
            MRGSLog.d("h" + " ETag: $etagHashHeader")
            // etagHash is might to be encoded with quotes.
            val length = etagHashHeader.length
            // Strips at most one quote from each end: for a header of "abc" in quotes (length 5),
            // beginIndex is 1 and endIndex is 4, giving abc. A header that is a single quote
            // character gives begin 1 and end 0, so substring throws and null is returned.
            val beginIndex = if (etagHashHeader.startsWith("\"")) 1 else 0
            val endIndex = if (etagHashHeader.endsWith("\"")) length - 1 else length

            var etagHash: String

            try {
                etagHash = etagHashHeader.substring(beginIndex, endIndex)
            } catch (e: IndexOutOfBoundsException) {
                MRGSLog.d("h" + " hash substring failed: $etagHashHeader")
                return null
            }

            // Check hash is an actual md5 hash (is it a hex string)
            if (!StringUtils.isNotEmpty(etagHash) || !Pattern.matches("[a-fA-F0-9]+", etagHash) || etagHash.length != 32) {
                // Only exactly 32 hex characters pass. A weak ETag such as W/"abc" keeps its W/
                // prefix after stripping and fails the hex pattern.
                MRGSLog.d("h" + " ETag is broken: $etagHash")
                return null
            }

            MRGSLog.d("h" + " hash from ETag: $etagHash")
            return etagHash
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeStreamToFile(connection: HttpURLConnection, file: File) {
            // Missing parent directories are created first. FileOutputStream then truncates any
            // existing file at that path, replacing broken content.
            file.parentFile.mkdirs()
            // use closes both streams even when copying throws, and the IOException reaches
            // downloadAll, where it becomes NO_CONNECTION.
            BufferedOutputStream(FileOutputStream(file)).use { output ->
                connection.inputStream.use { input ->
                    // Copies to the end of the stream and flushes.
                    IoUtils.copy(input, output)
                }
            }
        }

        @JvmStatic
        fun verifyFileHash(file: File, expectedHash: String?, etagHash: String?): Boolean {
            val filePath = file.absolutePath

            // Errors while hashing are logged instead of being thrown, so a file that cannot be
            // read ends as a failed comparison rather than an exception.
            val fileHash: String = try {
                MrgsCrypto.md5OfFile(filePath)
            } catch (e: Exception) {
                Log.e("MRGService", e.message, e)
                ""
            }

            // A non-empty ETag takes priority over the configured hash. The comparison is exact
            // String equality, so letter case must match.
            val referenceHash = if (StringUtils.isNotEmpty(etagHash)) etagHash else expectedHash
            return fileHash == referenceHash
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openConnection(url: String): HttpURLConnection {
            // The cast requires the running service to be an MRGServiceImpl, even when the URL is
            // absolute and the host config is not used.
            val instance = MRGService.getInstance() as MRGServiceImpl

            // Absolute web URLs are opened directly. Anything else is appended to the host base
            // URL by plain concatenation, so base B and path p give Bp with no separator added. A
            // malformed result throws MalformedURLException, an IOException, which the caller maps
            // to NO_CONNECTION.
            return if (Patterns.WEB_URL.matcher(url).matches()) {
                URL(url).openConnection() as HttpURLConnection
            } else {
                // Relative links are resolved against the CDN host
                val cdnurl = instance.hostConfig.getBaseUrl()
                val domainCdnURL = URL(cdnurl + url)
                domainCdnURL.openConnection() as HttpURLConnection
            }
        }

    }
}
