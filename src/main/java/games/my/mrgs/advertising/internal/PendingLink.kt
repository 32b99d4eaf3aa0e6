/*
 * Pairs a link with an atomic attempt counter. New links start at zero. The JSON constructor
 * restores both values from the "link" and "attempts" keys and throws JSONException if either is
 * missing or has the wrong type.
 */
package games.my.mrgs.advertising.internal

import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

class PendingLink private constructor(@JvmField val link: String, @JvmField val attempts: AtomicInteger) {
    constructor(link: String) : this(link, AtomicInteger(0))

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
            json.getString("link"),
            AtomicInteger(json.getInt("attempts"))
    )
}
