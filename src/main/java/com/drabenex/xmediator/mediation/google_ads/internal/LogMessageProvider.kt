/*
 * Builds a log line by prefixing the message with whichever owner details, cause and source are
 * non-null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal class LogMessageProvider(private val owner: LogOwner, private val message: () -> String) : () -> String {

    /**
     * For details "d", cause "c", source "s" and message "m", this gives "(d) c (iid:s) m".
     */
    override fun invoke(): String =
        buildString {
            if (owner.details != null)
                append("(").append(owner.details).append(") ")
            owner.cause?.let { append(it).append(" ") }
            owner.source?.let { append("(iid:").append(it).append(") ") }
            append(message())
        }
}
