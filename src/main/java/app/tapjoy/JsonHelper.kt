/*
 * Holds shared state and helpers used across the Tapjoy code: the application context, a
 * launch-tracking state and small JSON utilities. handleTaskLaunch reads taskState and calls its
 * launch callback at most once per call, either when a launcher activity appears in a new task or
 * when the timer's timeout has passed. setAppContext must run before code reads appContext, which
 * stays null until then.
 */
package app.tapjoy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.SystemClock
import callbacks.IndexedCallback
import org.json.JSONException
import org.json.JSONObject

object JsonHelper {
    @JvmField
    var appContext: Context? = null
    @JvmField
    val jsonTokenTypes: IntArray = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)

    @JvmStatic
    fun handleTaskLaunch(activity: Activity?) {
        // Does nothing until taskState has been assigned.
        val task = taskState ?: return
        // A return@launch leaves only this block, so handled is still set below on every path.
        run launch@{
            if (activity != null) {
                val taskId = activity.taskId
                if (taskId != -1) {
                    val intent = activity.intent
                    if (intent != null) {
                        val categories = intent.categories
                        if (categories != null && categories.contains("android.intent.category.LAUNCHER")
                            && "android.intent.action.MAIN" == intent.action
                        ) {
                            val component = intent.component
                            if (component != null) {
                                val className = component.className
                                // The map remembers the last task id for each launcher class name;
                                // a different id means this class now runs in another task.
                                val previous = task.taskIds.put(className, taskId) as Int?
                                // A launcher activity in a new task counts as a fresh launch.
                                if (previous == null || previous != taskId) {
                                    task.launchCallback.onLaunch()
                                    return@launch
                                }
                            }
                        }
                    }
                }
            }
            // Once handled is true, only the launcher check above can trigger onLaunch.
            if (!task.handled) {
                val timer = task.timer
                try {
                    // Within the timeout since the last timestamp, no launch is reported; for
                    // example, with timeout 30000 and 10000 ms elapsed, the callback is skipped.
                    if (SystemClock.elapsedRealtime() - timer.lastTimestamp <= timer.timeout) {
                        return@launch
                    }
                } catch (e: NullPointerException) {
                }
                // Also reached when the timer check throws a NullPointerException, since that
                // exception is swallowed.
                task.launchCallback.onLaunch()
            }
        }
        task.handled = true
    }

    @JvmField
    var counter = 0;
    @JvmField
    val executor = IndexedCallback(14)
    @JvmField
    val lock = ModeAction(1)

	@Synchronized
    @JvmStatic
    fun setAppContext(context: Context) {
        // An Application is kept as is; any other context is replaced by its application context,
        // so an Activity is not held here.
        if (context is Application) {
            appContext = context
        } else {
            appContext = context.applicationContext
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun JSONObject.putIfNotEmpty(key: String, value: Any?) {
        // An empty string is skipped; any other value goes to putOpt, which stores nothing when
        // the value is null.
        when (value) {
            is String -> if (value.isNotEmpty()) putOpt(key, value)
            else -> putOpt(key, value)
        }
    }

    @JvmField
    var taskState: PerformanceMeasurer? = null

    @JvmStatic
	fun tokenTypeName(all: Int) : String = when (all) {
		1 -> "BEGIN_ARRAY"
		2 -> "END_ARRAY"
		3 -> "BEGIN_OBJECT"
		4 -> "END_OBJECT"
		5 -> "NAME"
		6 -> "STRING"
		7 -> "NUMBER"
		8 -> "BOOLEAN"
		9 -> "NULL"
		10 -> "END_DOCUMENT"
		else -> "null"
	}
}
