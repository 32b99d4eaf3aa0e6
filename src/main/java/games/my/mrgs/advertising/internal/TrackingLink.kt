/*
 * Holds a tracking link with a thread-safe attempt counter, which starts at zero or is restored
 * from JSON "link" and "attempts" keys.
 */
package games.my.mrgs.advertising.internal

import androidx.annotation.RestrictTo
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TrackingLink {
    val link: String
    val attempts: AtomicInteger

    constructor(link: String) {
        this.link = link
        attempts = AtomicInteger(0)
    }

    /**
     * Throws if either key is absent or "attempts" isn't numeric.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        this.link = json.getString("link")
        this.attempts = AtomicInteger(json.getInt("attempts"))
    }
}
