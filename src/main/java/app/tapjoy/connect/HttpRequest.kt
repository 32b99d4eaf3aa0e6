/*
 * Sends one blocking HTTP request through HttpURLConnection and packs the outcome into a
 * ContentResponse. request picks GET or POST by whether a body is given, writes the body, and
 * reads the whole reply as text. It then records the status, redirect target, date, expiry and
 * headers. On an exception it keeps the status of the initial empty response and tries to read the
 * error stream instead. postJson and encodeParams are thin helpers that feed request a JSON or
 * form body.
 */
package app.tapjoy.connect

import com.tapjoy.TapjoyLog

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

object HttpRequest {

    fun request(
        baseUrl: String?,
        path: String?,
        headers: HashMap<String, String>?,
        contentType: String?,
        body: String?
    ): ContentResponse {

        var connection: HttpURLConnection? = null
        val buffer = StringBuilder()

        var response = ContentResponse(0, null, null, 0L, 0L, null)

        try {
            TapjoyLog.d("http " + (if (body == null) "get" else "post") + ": " + baseUrl + path)

            // The two parts are joined with no separator, so path must carry its own leading
            // slash; postJson passes an empty path.
            val url = URL(baseUrl + path)
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 30000

            headers?.forEach { (key, value) ->
                connection.setRequestProperty(key, value)
            }

            // A null body means GET; any non-null body, even an empty string, switches to POST.
            if (body != null) {
                connection.requestMethod = "POST"
                TapjoyLog.d("Content-Type: $contentType Content: $body")
                connection.setRequestProperty("Content-Type", contentType)
                connection.setRequestProperty("Connection", "close")
                connection.doOutput = true
                val bytes = body.toByteArray(Charsets.UTF_8)
                // The declared length is the UTF-8 byte count, not the character count: "é" is 1
                // character but 2 bytes.
                connection.setFixedLengthStreamingMode(bytes.size)
                OutputStreamWriter(connection.outputStream).use { writer ->
                    writer.write(body)
                }
            }

            connection.connect()

            // Each line gets a trailing newline, so a body without a final newline gains one and
            // CRLF line endings come back as LF.
            BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
                reader.forEachLine { line ->
                    buffer.append(line).append('\n')
                }
            }

            val redirectUrl = if (connection.responseCode == 302) {
                connection.getHeaderField("Location")
            } else {
                null
            }

            response = ContentResponse(
                connection.responseCode,
                buffer.toString(),
                redirectUrl,
                connection.date,
                connection.expiration,
                connection.headerFields
            )

        } catch (e: Exception) {
            // For example, HttpURLConnection throws from inputStream for status codes of 400 and
            // above. Such replies land here with the status still 0 and only the error body copied
            // into content.
            TapjoyLog.e("Exception: " + e.message)
            if (connection != null) {
                try {
                    // Drops any partly read success body so that content holds only the error
                    // text.
                    buffer.setLength(0)
                    BufferedReader(InputStreamReader(connection.errorStream)).use { reader ->
                        reader.forEachLine { line ->
                            buffer.append(line).append('\n')
                        }
                    }
                    response.content = buffer.toString()
                } catch (innerEx: Exception) {
                    TapjoyLog.e("Exception trying to get error code/content: " + innerEx.message)
                }
            }
        } finally {
            connection?.disconnect()
        }

        TapjoyLog.d("Response status: " + response.status + " size: " + response.content?.length)
        if (response.redirectUrl?.isNotEmpty() == true) {
            TapjoyLog.i("redirectURL: " + response.redirectUrl)
        }

        return response
    }

    fun postJson(
        url: String,
        headers: HashMap<String, String>?,
        body: String?
    ): ContentResponse = request(url, "", headers, "application/json;charset=utf-8", body)

    /**
     * Joins the entries of a map as key=value pairs separated by "&".
     * Keys and values are used as they are.
     *
     * @param params a map containing keys and values as strings
     * @return the joined params, without leading "?" or &
     */
    fun encodeParams(params: Map<String?, String?>?): String {

        var data = ""

        if (params == null) {
            return data
        }

        val keys = params.keys
        for (key in keys) {
            if (data.isNotEmpty()) {
                data += "&"
            }

            // The map {a=1, b=null} gives "a=1&b=null", since string concatenation renders null as
            // "null". Pairs follow the map's key iteration order.
            data += key + "=" + params[key]
        }

        return data
    }
}
