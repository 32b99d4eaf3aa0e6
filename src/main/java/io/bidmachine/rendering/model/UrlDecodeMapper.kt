/*
 * Function object passing each string through JsonUtils2.decodeUrl, returning its result.
 */
package io.bidmachine.rendering.model

import io.bidmachine.util.JsonUtils2

internal object UrlDecodeMapper : (String) -> Any? {

    override fun invoke(value: String): Any? =
        JsonUtils2.decodeUrl(value)

}
