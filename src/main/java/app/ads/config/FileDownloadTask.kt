package app.ads.config

import android.os.AsyncTask
import android.util.Log
import android.util.Patterns
import androidx.compose.ui.input.pointer.e_2
import com.facebook.appevents.cloudbridge.a_2
import fensatix.FensaTix
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.advertising.internal.AdvertCheckRunnable
import games.my.mrgs.advertising.internal.AdvertisingUtils
import games.my.mrgs.advertising.internal.FileEntry
import games.my.mrgs.advertising.internal.FileLoader.LoadingStatus
import games.my.mrgs.advertising.internal.MRGSAdvertImpl
import games.my.mrgs.internal.SdkInitializer
import games.my.mrgs.internal.utils.ThreadUtils
import util.StringUtils
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays
import java.util.TreeMap
import java.util.regex.Pattern

class FileDownloadTask : AsyncTask<Any, Any, Any> {

    @JvmField
    val uri: String
    @JvmField
    val target: Serializable
    @JvmField
    val callback: Any?
    @JvmField
    val mode: Int

    constructor(url: String, file: File, callback: AgreementStatus) {
        mode = 0
        uri = url
        target = file
        this.callback = callback
    }

    constructor(uri: String, files: ArrayList<FileEntry>, callback: e_2?) {
        mode = 1
        target = files
        this.uri = uri
        this.callback = callback
    }

    public override fun doInBackground(vararg params: Any): Any? {
        return when (mode) {
            0 -> {
                val crashing = FensaTix.isCrashing(this)
                var result: Boolean? = null
                if (!crashing) {
                    try {
                        result = downloadToFile(*(params as Array<out String>))
                    } catch (t: Throwable) {
                        FensaTix.reportCrash(this, t)
                    }
                }

                return result
            }
            else -> {
                return downloadAll(*(params as Array<out Void>))
            }
        }
    }

    fun downloadAll(vararg params: Void): LoadingStatus {
        var reason = LoadingStatus.OK
        val reportReferer = uri
        val files = target as ArrayList<FileEntry>
        for (file in files) {
            val url = file.url
            val skipHashCheck = file.skipHash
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
                    headConnection.requestMethod = "HEAD"
                    MRGSLog.d("h#exists request hash by url: ${headConnection.url}")

                    if (headConnection.responseCode != HttpURLConnection.HTTP_OK) {
                        MRGSLog.d("h#exists failed, cause: http error - ${headConnection.responseMessage}")
                        LoadingStatus.INVALID_REQUEST
                    } else {
                        val etagHash = extractEtagHash(headConnection)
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

            if (existsStatus == LoadingStatus.OK) return existsStatus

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

            if (reason != LoadingStatus.OK) return reason
        }

        return reason
    }

    fun downloadToFile(vararg params: String): Boolean? {
        if (FensaTix.isCrashing(this)) return null
        try {
            try {
                val url = URL(uri)
                val input = DataInputStream(url.openStream())

                // Output stream to write file
                val output = DataOutputStream(FileOutputStream(target as File))
                try {
                    input.copyTo(output)
                    output.flush()
                } finally {
                    input.close()
                    output.close()
                }

            } catch (e: Exception) {
                return false
            }

            return true
        } catch (t: Throwable) {
            FensaTix.reportCrash(this, t)
            return null
        }
    }

    public final override fun onPostExecute(result: Any?) {
        when (mode) {
            0 -> {
                if (!FensaTix.isCrashing(this)) {
                    try {
                        val success = result as Boolean
                        if (!FensaTix.isCrashing(this) && success) {
                            try {
                                val callback = this.callback as AgreementStatus
                                callback.onDownloaded(target as File)
                            } catch (t: Throwable) {
                                FensaTix.reportCrash(this, t)
                            }
                        }
                    } catch (t: Throwable) {
                        FensaTix.reportCrash(this, t)
                    }
                }

                return
            }
            else -> {
                val status = result as LoadingStatus
                val pointerDelegate = callback as e_2?
                if (pointerDelegate != null) {
                    val loader = pointerDelegate.b as MRGSAdvertImpl
                    val cache = pointerDelegate.c as TreeMap<String, *>
                    val uri = this.uri

                    when (status) {
                        LoadingStatus.OK -> {
                            // Mark cache as active and remove uri
                            pointerDelegate.a = true
                            cache.remove(uri)
                            MRGSLog.vp("MRGSAdvertising content loaded")

                            val advertCache: e_2 = loader.campaignCache
                            if (advertCache.a && (advertCache.c as TreeMap<*, *>).size == 0) {
                                ThreadUtils.runOnUiThread(AdvertCheckRunnable(loader, 2))
                            }
                        }
                        else -> {
                            cache.remove(uri)
                            loader.onLoadError(status)
                        }
                    }
                }

                return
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
                MRGSLog.d("h" + " ETag is broken: $etagHash")
                return null
            }

            MRGSLog.d("h" + " hash from ETag: $etagHash")
            return etagHash
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeStreamToFile(connection: HttpURLConnection, file: File) {
            file.parentFile.mkdirs()
            val output = BufferedOutputStream(FileOutputStream(file))
            val input = connection.inputStream

            val buf = ByteArray(1024)

            do {
                var size = -1

                Arrays.fill(buf, 0.toByte())

                size = input.read(buf)
                if (size > 0) {
                    output.write(buf, 0, size)
                }

            } while (size >= 0)

            output.flush()
            output.flush()
            output.close()
            input.close()
        }

        @JvmStatic
        fun verifyFileHash(file: File, expectedHash: String?, etagHash: String?): Boolean {
            val filePath = file.absolutePath

            val hash: String = try {
                a_2.r(filePath)
            } catch (e: Exception) {
                Log.e("MRGService", e.message, e)
                ""
            }

            val actualHash = if (StringUtils.isNotEmpty(etagHash)) etagHash else expectedHash
            val isMatch = hash == actualHash
            return isMatch
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openConnection(url: String): HttpURLConnection {
            val instance = MRGService.getInstance() as SdkInitializer

            return if (Patterns.WEB_URL.matcher(url).matches()) {
                URL(url).openConnection() as HttpURLConnection
            } else {
                // Relative links are resolved against the CDN host
                val cdnurl = instance.hostConfig.cdnUrl()
                val domainCdnURL = URL(cdnurl + url)
                domainCdnURL.openConnection() as HttpURLConnection
            }
        }

    }
}
