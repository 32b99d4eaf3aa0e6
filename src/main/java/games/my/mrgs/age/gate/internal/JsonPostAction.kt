/*
 * Request-builder step that sets the given URL and a POST whose body is the JSON object as an
 * application/json string.
 */
package games.my.mrgs.age.gate.internal

import com.google.android.gms.internal.consent_sdk.y_2
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.Method
import games.my.mrgs.internal.api.RequestBuilder
import org.json.JSONObject

class JsonPostAction(
    val path: String,
    val body: JSONObject,
    val mode: Int,
) : ((RequestBuilder) -> Unit) {
    override fun invoke(request: RequestBuilder) {
        // Both branches set the same URL, method and body, so every mode value produces the same
        // request.
        when (mode) {
            0 -> {
                request.setUrl(path)
                val requestBody = y_2.d(MediaType.APPLICATION_JSON, body.toString())
                request.setMethod(Method.POST, requestBody)
            }

            else -> {
                request.setUrl(path)
                val content = body.toString()
                val requestBody = y_2.d(MediaType.APPLICATION_JSON, content)
                request.setMethod(Method.POST, requestBody)
            }
        }
    }
}
