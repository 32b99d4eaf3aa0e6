/*
 * Runs one background unit of work chosen by kind: a GET fetch for a UrlRequest, or a call on an
 * ad element. For a fetch, the address is built from the request's url and params by j_2.b, opened
 * through UrlRequest.openConnectionFollowingRedirects, and the outcome goes either to the
 * request's listener or to reportError. Status 200 passes on the body read by the request's
 * callback, or null when there is no callback. Status 204 passes on null. Any other status, or any
 * thrown error, is reported. On every fetch path the connection, null if it was never opened, is
 * handed to a_2.k in finally.
 */
package app.web

import com.facebook.appevents.j_2
import io.bidmachine.rendering.internal.u_2
import java.net.HttpURLConnection
import tasks.BackgroundTask

// Kind 0 fetches a [UrlRequest]; kind 1 runs an ad element.
class FetchJob private constructor(
    val kind: Int,
    val target: Any,
) : BackgroundTask(0) {

    constructor(urlRequest: UrlRequest) : this(0, urlRequest)

    constructor(adElement: io.bidmachine.rendering.internal.adform.a_2) : this(1, adElement)

    /**
     * The primary constructor is private, so kind is only ever 0 or 1. Any value other than 0
     * takes the ad element branch.
     */
    override fun doRun() {
        if (this.kind == 0) {
            val urlRequest = this.target as UrlRequest
            val listener = urlRequest.listener
            var connection: HttpURLConnection? = null
            try {
                // If this call throws, connection stays null, because
                // openConnectionFollowingRedirects releases its own connection before rethrowing.
                connection = urlRequest.openConnectionFollowingRedirects(j_2.b(urlRequest.url, urlRequest.params))

                val responseCode = connection.responseCode
                if (responseCode == 200) {
                    val handler = urlRequest.callback
                    // With no ResponseHandler the body is never read, and the listener gets null
                    // just as it does for a 204.
                    if (handler == null) {
                        listener?.b(null)
                    } else {
                        try {
                            val body = handler.readBody(connection)
                            listener?.b(body)
                        } catch (th: Throwable) {
                            // Failures while reading the body are caught here, so they are
                            // reported without reaching the outer catch.
                            urlRequest.reportError(io.bidmachine.util.e_2(th))
                        }
                    }
                } else if (responseCode == 204) {
                    listener?.b(null)
                } else {
                    // For example, a 404 with message "Not Found" reports "Server response code -
                    // 404 Not Found". A redirect status returned after the hop limit also lands
                    // here.
                    urlRequest.reportError(
                        io.bidmachine.util.e_2(
                            "Server response code - " + responseCode + " " + connection.responseMessage
                        )
                    )
                }
            } catch (th: Throwable) {
                urlRequest.reportError(io.bidmachine.util.e_2(th))
            } finally {
                com.facebook.appevents.cloudbridge.a_2.k(connection)
            }
        } else {
            try {
                (this.target as io.bidmachine.rendering.internal.adform.a_2).d()
            } catch (th: Throwable) {
                // Failures from the ad element are passed to u_2.h and not rethrown, so doRun does
                // not throw for kind 1.
                u_2.h(th)
            }
        }
    }
}
