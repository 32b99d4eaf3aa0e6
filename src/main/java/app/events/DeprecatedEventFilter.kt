/*
 * Keeps the event names that the response of e0_2.h marks as deprecated, and strips those events
 * from event lists. loadDeprecatedRules parses the response's o string as a JSON object keyed by
 * event name. Flagged names go into deprecatedEvents, and every other key becomes a DeprecatedRule
 * in rules. filterEvents removes matching events in place, but only while enabled is true.
 */
package app.events

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEvent
import com.facebook.internal.b1_2
import com.facebook.internal.e0_2
import fensatix.FensaTix
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashSet

object DeprecatedEventFilter {

  val rules = ArrayList<DeprecatedRule?>()
  val deprecatedEvents = HashSet<String?>()
  var enabled = false

  @Synchronized
  fun loadDeprecatedRules() {
    if (FensaTix.isCrashed(this)) return
    try {
      val context = FacebookSdk.b()
      val applicationId = context
      val queryResponse = e0_2.h(applicationId, false) ?: return
      val rulesFromResponse = queryResponse.o
      if (rulesFromResponse == null || rulesFromResponse.length <= 0) return
      val ruleJsonObject = JSONObject(rulesFromResponse)
      // rules is cleared only after the JSON parses, while deprecatedEvents keeps the names added
      // by earlier loads.
      rules.clear()
      for (key in ruleJsonObject.keys()) {
        val ruleObject = ruleJsonObject.getJSONObject(key) ?: continue
        if (ruleObject.optBoolean("is_deprecated_event")) {
          deprecatedEvents.add(key)
        } else {
          val params = ruleObject.optJSONArray("deprecated_param")
          val paramsList = ArrayList<String>()
          val rule = DeprecatedRule()
          rule.eventName = key
          rule.params = paramsList
          if (params != null) {
            // Without a deprecated_param array, the rule keeps the empty list set just above.
            rule.params = b1_2.h(params)
          }
          rules.add(rule)
        }
      }
    } catch (_: Exception) {
      // no op
    } catch (crash: Throwable) {
      FensaTix.reportCrash(this, crash)
    }
  }

  @JvmStatic
  fun filterEvents(events: ArrayList<AppEvent>) {
    if (FensaTix.isCrashed(DeprecatedEventFilter::class.java)) return
    try {
      if (!enabled) return
      val iterator: MutableIterator<AppEvent> = events.iterator()
      while (iterator.hasNext()) {
        val event = iterator.next()
        // Removal goes through the iterator, so the list can shrink during the walk without a
        // concurrent-modification error.
        if (deprecatedEvents.contains(event.h())) {
          iterator.remove()
        }
      }
    } catch (e: Throwable) {
      FensaTix.reportCrash(DeprecatedEventFilter::class.java, e)
    }
  }
}
