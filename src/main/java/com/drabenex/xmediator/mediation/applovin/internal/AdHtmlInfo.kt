/*
 * Holds an ad's HTML and JSON payload, either possibly null; toString prints both under a
 * MaxAdInfo label.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class AdHtmlInfo(
    val html: String?,
    val json: String?,
)
{
    override fun toString(): String = buildString()
    {
        append("MaxAdInfo(html=")
        append(this@AdHtmlInfo.html)
        append(", json=")
        append(this@AdHtmlInfo.json)
        append(')')
    }

}
