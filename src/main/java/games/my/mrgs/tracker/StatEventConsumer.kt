/*
 * Serves as a tag-dispatched consumer for two unrelated callbacks. Tag 0 takes a JSONObject event
 * and queues it on the tracker. For the stat category it also hands events whose customString1
 * starts with the mrgs_ prefix to the tracker's listener on the UI thread, flattened into a map.
 * Any other tag ignores the passed value and tells the dialog flow whether the agreement data
 * changed.
 */
package games.my.mrgs.tracker

import android.content.Context
import app.coppa.CoppaDialogFlow
import games.my.mrgs.MRGSLog
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.internal.utils.toMap
import games.my.mrgs.utils.optional.Consumer
import org.json.JSONException
import org.json.JSONObject

/**
 * Consumer whose behaviour is picked by [`$types`]: 0 queues a tracker event, anything else answers a COPPA check.
 */
class StatEventConsumer(
    val `$types`: Int,
    val receiver: Any,
    val arg0: Any,
    val arg1: Any,
) : Consumer<Any?> {
    override fun accept(`object`: Any?) {
        when (`$types`) {
            0 -> {
                val owner = receiver as EventTracker2
                val eventType = arg0 as String
                val category = arg1 as String
                // The event is queued for every category; only the listener notification below is
                // limited to mrgs:stat, and it is skipped when no listener is set.
                owner.queueEvent(eventType, `object` as JSONObject)
                if ("mrgs:stat" != category) {
                    return
                }

                owner.listener?.let { notifyStatEventListener ->
                    val json = `object` as JSONObject
                    val type = json.opt("customString1")
                    if (type is String && type.startsWith("mrgs_")) {
                        // customString1 is removed because it is passed separately as the type. A
                        // customParams string is parsed and its keys are merged into the top
                        // level. For example,
                        // {"customString1":"mrgs_x","customParams":"{\"a\":1}"} becomes {a=1}. A
                        // malformed string is logged and dropped.
                        val eventData = json.toMap().toMutableMap().apply {
                            remove("customString1")
                            val customParams = remove("customParams")
                            if (customParams is String) {
                                try {
                                    putAll(JSONObject(customParams).toMap())
                                } catch (e: JSONException) {
                                    MRGSLog.error("MRGSTracker notifyStatEventListener, failed to parse customParams, cause: $e")
                                }
                            }
                        }
                        ThreadUtils.runOnUiThread { notifyStatEventListener.accept(type, eventData) }
                    }
                }
            }
            else -> {
                val owner = receiver as GDPR
                val context = arg0 as Context
                val callback = arg1 as CoppaDialogFlow
                // Either a new agreement version or a new publisher means the dialog should show,
                // and the reason given then is UNKNOWN.
                if (
                    owner.complianceManager.hasNewAgreementVersion(context) ||
                    owner.complianceManager.hasNewPublisher(context)
                ) {
                    callback.accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN)
                } else {
                    callback.accept(
                        false,
                        MRGSCOPPAShowResult.Reason.NO_AGREEMENT_UPDATES,
                    )
                }
            }
        }
    }
}
