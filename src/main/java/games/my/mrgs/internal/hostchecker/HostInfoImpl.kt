/*
 * Holds one reachable host's URL, its HEAD response time in milliseconds and its HTTP status code,
 * and formats them in toString for logs.
 */
package games.my.mrgs.internal.hostchecker

import games.my.mrgs.MRGSHostChecker

class HostInfoImpl(
    private val host: String,
    private val responseTimeMs: Long,
    private val httpStatusCode: Int
) : MRGSHostChecker.HostInfo {

    override fun getHost(): String = host

    override fun getHttpStatusCode(): Int = httpStatusCode

    override fun getResponseTimeMs(): Long = responseTimeMs

    override fun toString(): String {
        return "MRGSHostChecker.HostInfo(host='$host', responseTimeMs=$responseTimeMs, httpStatusCode=$httpStatusCode)"
    }
}
