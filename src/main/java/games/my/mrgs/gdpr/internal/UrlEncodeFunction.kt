/*
 * Acts as a one-argument callback whose behaviour depends on kind, with the types of target and
 * value required to match that kind. Kind 0 turns a RequestBuilder into a GET to the URL held in a
 * Ref, with request options and a retry configuration. Any other kind encodes one byte of a query
 * component into the StringBuilder held in target. spaceAsPlus is passed to both branches.
 */
package games.my.mrgs.gdpr.internal

import encoding.QueryStringEncoder
import games.my.mrgs.internal.api.Method
import games.my.mrgs.internal.api.RequestBuilder
import games.my.mrgs.internal.api.RetryConfiguration
import requests.RequestDsl
import java.io.Serializable
import kotlin.jvm.internal.Ref

// Kind 0 sets up a GET request; any other kind appends one URL-encoded byte to a StringBuilder.
internal class UrlEncodeFunction(
    private val target: Serializable,
    private val spaceAsPlus: Boolean,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // For kind 0, target must be a Ref whose element is a String URL and value must be
                // a RequestBuilder, otherwise the casts throw ClassCastException.
                val url = target as Ref.ObjectRef<*>
                val request = value as RequestBuilder
                request.url(url.element as String)
                request.method(Method.GET, null)
                RequestDsl.configure(request, RequestConfigBlock(spaceAsPlus, 0))
                val retryBlock =
                    com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.i_2(28)
                // A fresh RetryConfiguration is filled in by the retry block and then attached to
                // the request.
                val retryConfiguration = RetryConfiguration()
                retryBlock.invoke(retryConfiguration)
                request.retryConfiguration = retryConfiguration
            }
            else -> {
                val builder = target as StringBuilder
                val byte = value as Byte
                // A negative byte widens to a char above the ASCII range. Such a char never equals
                // ' ', so it reaches the token branch unless the safe sets contain that byte.
                val ch = byte.toInt().toChar()
                when {
                    // Bytes in either safe set are appended unchanged.
                    QueryStringEncoder.alwaysSafeChars.contains(byte) ||
                        QueryStringEncoder.specialChars.contains(byte) -> {
                        builder.append(ch)
                    }
                    // A space becomes '+' only when spaceAsPlus is true. Otherwise byte 0x20 falls
                    // through to tokenizeQueryComponent.
                    spaceAsPlus && ch == ' ' -> {
                        builder.append('+')
                    }
                    else -> {
                        builder.append(QueryStringEncoder.tokenizeQueryComponent(byte))
                    }
                }
            }
        }
    }

}
