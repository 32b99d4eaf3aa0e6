/*
 * Suspending block that parses the stored string into a URL and asks the helper's handler to
 * connect with the captured flag and value.
 */
package com.braviria.internal

import java.net.URL
import kotlinx.coroutines.CoroutineScope

internal class ConnectUrlLambda(
    private val helper: ConnectionHelper,
    private val url: String,
    private val flag: Boolean,
    private val value: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An unparsable string makes URL construction throw MalformedURLException before connect
        // runs.
        helper.handler.connect(URL(url), flag, value)
    }
}
