/*
 * Function object that maps a string through JsonConverter.toSourceString.
 */
package io.bidmachine.rendering.model

import io.bidmachine.util.JsonConverter

internal object SourceStringMapper : (String) -> Any? {

    override fun invoke(value: String): Any? =
        JsonConverter.toSourceString(value)

}
