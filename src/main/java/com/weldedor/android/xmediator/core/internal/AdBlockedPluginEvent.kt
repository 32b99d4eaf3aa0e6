package com.weldedor.android.xmediator.core.internal

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** Plugin event json representation.
 *
 * @property name the name of this event.
 * @property source the source of the event.
 * @property subEvent the event itself, always "ad_blocked".
 * @property properties the event json.
 * @property lifecyclePayload an optional lifecycle payload.
 */
internal class AdBlockedPluginEvent(
    @SerializedName(value = "name")
    private val name: String,
    @SerializedName(value = "source")
    private val source: String,
    @SerializedName(value = "properties")
    private val properties: JsonObject?,
    @SerializedName(value = "lifecycle_payload")
    private val lifecyclePayload: AdRequestModel?
) : BaseEvent() {
    /**
     * Fixed for every instance and not a constructor argument, yet still serialized and compared
     * in equals.
     */
    @SerializedName(value = "sub_event")
    private val subEvent: String = "ad_blocked"

    /**
     * Value equality over all five serialized fields; the nullable properties and payload match
     * when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdBlockedPluginEvent) return false
        if (name != other.name) return false
        if (source != other.source) return false
        if (subEvent != other.subEvent) return false
        if (properties != other.properties) return false
        if (lifecyclePayload != other.lifecyclePayload) return false
        return true
    }

    /**
     * Uses the same fields as equals, with null counting as 0, so equal events hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = result * 31 + source.hashCode()
        result = result * 31 + subEvent.hashCode()
        result = result * 31 + (properties?.hashCode() ?: 0)
        result = result * 31 + (lifecyclePayload?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "PluginEvent(name=$name, source=$source, subEvent=$subEvent, properties=$properties, lifecyclePayload=$lifecyclePayload)"
}
