/*
 * Builds four EventFilterRecord presets once, when the companion object is initialized; as vals,
 * they keep the values chosen then even if AdWebViewContainer.onClose changes later.
 */
package app.media

import app.core.FunctionDispatch
import app.events.EventFilterRecord
import app.web.AdWebViewContainer
import games.my.mrgs.internal.api.z_2

abstract class MediaPresets {
    companion object {
        // The container flag picks the numeric argument of each record.
        @JvmField
        val rtlNearPreset: EventFilterRecord = if (AdWebViewContainer.onClose) {
            // Flag set gives 3, else 5; the two rtl presets differ only in the z_2 argument.
            EventFilterRecord(3, z_2(25))
        } else {
            EventFilterRecord(5, z_2(25))
        }

        @JvmField
        val rtlFarPreset: EventFilterRecord = if (AdWebViewContainer.onClose) {
            EventFilterRecord(3, z_2(26))
        } else {
            EventFilterRecord(5, z_2(26))
        }

        @JvmField
        val ltrDisplayOrderLines: EventFilterRecord = if (AdWebViewContainer.onClose) {
            // The ltr presets pass the number second, with 4 or 6, and FunctionDispatch 25 or 26
            // like the rtl pair.
            EventFilterRecord(FunctionDispatch(25), 4)
        } else {
            EventFilterRecord(FunctionDispatch(25), 6)
        }

        @JvmField
        val ltrDisplayOrderGaps: EventFilterRecord = if (AdWebViewContainer.onClose) {
            EventFilterRecord(FunctionDispatch(26), 4)
        } else {
            EventFilterRecord(FunctionDispatch(26), 6)
        }
    }
}
