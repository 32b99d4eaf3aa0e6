package app.ads.config

import app.bridge.AdvertisingInfo
import org.json.JSONObject

/**
 * Kinds 0 and 4 can only be built through the (value, flag, kind) constructor; the other
 * constructors fix kind at 1 or 3; kind 2 came from a serializer configuration that is not in the
 * project.
 */
class AdInfo2 : AdvertisingInfo {
    // Selects which variant this instance represents; toString() formats accordingly
    val kind: Int
    val flag: Boolean
    val value: String?

    private constructor(kind: Int, flag: Boolean, value: String?) {
        this.kind = kind
        this.flag = flag
        this.value = value
    }
    constructor(flag: Boolean, value: String?) : this(3, flag, value)

    constructor(value: String?, flag: Boolean, kind: Int) : this(
        kind,
        flag,
        value
    )

    /**
     * Kind 1; flag is set only when hideHeader is exactly 1, and a missing key reads as 0.
     */
    constructor(jsonObject: JSONObject) : this(
        1,
        jsonObject.optInt("hideHeader", 0) == 1,
        jsonObject.optString("imageUrl")
    )

    override fun getId(): String? {
        return value
    }

    override fun toString(): String {
        // Kinds 2 and 3, and any unlisted kind, fall back to the default Object form.
        return when (kind) {
            0 -> {
                var str = if (flag) "Applink" else "Unclassified"
                value?.let { ie ->
                    str += "($ie)"
                }
                return str
            }

            4 -> {
                "AmazonInfo.Info{" +
                        "vendorId='" + value + '\'' +
                        ", isLimitAdTrackingEnabled=" + flag +
                        '}'
            }

            1 -> {
                "ShowcaseConfig{" +
                        "hideHeader=" + flag +
                        " imgUrl=" + value +
                        '}'
            }

            else -> {
                super.toString()
            }
        }

    }
}
