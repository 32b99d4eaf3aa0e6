/*
 * Holds process-wide telemetry state: the application context, the launch tracker and a session
 * counter, together with small helpers for JSON output, token names, version-config parsing and
 * error parameters. Only setAppContext is synchronized, and the other fields carry no locking.
 * trackLauncherActivity is the main flow, and it needs tracker to be set first. It counts a new
 * launch when the launcher activity appears under a new task id, or on the first resume after the
 * background timeout has run out, and then marks the tracker as resumed.
 */
package app.tapjoy.connect

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.util.Pair

import com.digitalturbine.ignite.authenticator.events.c

import java.io.PrintWriter
import java.io.StringWriter
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

object TelemetryUtils {
    val eventPool = ObjectPool<Any>(3)

    val trackerLock = TelemetryAction(1)

    var appContext: Context? = null

    var tracker: UserImpl? = null

    var sessionCounter: Int = 0


    /**
     * Stores the Application itself, or else its application context, so a passed Activity is
     * never held here.
     */
    @Synchronized
    fun setAppContext(context: Context) {
        appContext = if (context is Application) context else context.applicationContext
    }

    /**
     * Empty strings are skipped, and everything else goes to putOpt, which puts nothing for a null
     * value. For example, ("a", "") adds no entry while ("a", 5) does.
     */
    @Throws(JSONException::class)
    fun JSONObject.putIfNotEmpty(key: String, value: Any?) {
        when (value) {
            is String ->
                if (value.length <= 0) {
                    return
                }
            else -> {}
        }
        putOpt(key, value)
    }


    val jsonTokenTypes = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
    /**
     * Codes 1 to 10 map to their token names, and any other code returns the literal string
     * "null": 7 gives "NUMBER" and 0 gives "null".
     */
    fun tokenTypeName(tokenType: Int): String {
        when (tokenType) {
            1 -> return "BEGIN_ARRAY"
            2 -> return "END_ARRAY"
            3 -> return "BEGIN_OBJECT"
            4 -> return "END_OBJECT"
            5 -> return "NAME"
            6 -> return "STRING"
            7 -> return "NUMBER"
            8 -> return "BOOLEAN"
            9 -> return "NULL"
            10 -> return "END_DOCUMENT"
        }
        return "null"
    }

    /**
     * The version comes from data.igniteVersion and defaults to an empty string. dataFound becomes
     * true if any features entry has type "GET_PROPERTY", compared without regard to case.
     * Features are scanned from last to first, and the scan stops at the first match.
     */
    fun parseIgniteVersion(json: JSONObject): IgniteConfig.VersionInfo {
        var dataFound = false
        var version = ""
        try {
            if (json.has("data")) {
                json.optJSONObject("data")?.let { dataJson ->
                    version = dataJson.optString("igniteVersion", "")

                    if (dataJson.has("features")) {
                        val features = dataJson.optJSONArray("features")

                        features?.let {
                            for (i in (it.length() - 1) downTo 0) {
                                val dataFeature = it.optJSONObject(i)

                                if (dataFeature.has("type")) {
                                    val type = dataFeature.optString("type", "")
                                    if (type.equals("GET_PROPERTY", ignoreCase = true)) {
                                        dataFound = true
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // After an exception, the result is still built from whatever was read before the
            // failure.
            IgniteLogging.Logger.log("IgniteVersionParser: exception on parse: %s", e.message)
        }

        return IgniteConfig.VersionInfo(dataFound, version)
    }


    /**
     * Collects name/value pairs: exception_name, description, the stack-trace pair handled by
     * d_2.x, and error_code when ec is non-null. description is null when the throwable has no
     * message.
     */
    fun buildErrorParams(error: Throwable, ec: c?): Array<Any?> {
        val list = ArrayList<Pair<String, String?>>(3)

        list.add(Pair("exception_name", error.javaClass.simpleName))
        list.add(Pair("description", error.message))

        val writer = StringWriter()
        error.printStackTrace(PrintWriter(writer))
        val stackTrace = writer.buffer.toString()
        if (!TextUtils.isEmpty(stackTrace)) {
            com.drabenex.xmediator.core.di.d_2.x("stack_trace", stackTrace, list)
        }

        ec?.let {
            list.add(Pair("error_code", it.a()))
        }

        // The array is flattened with names at even indices and values at odd ones. For two pairs
        // it holds four slots: [exception_name, simpleName, description, message].
        val array = arrayOfNulls<Any>(list.size * 2)
        var nameIndex = 0
        var valueIndex = 1

        for (pair in list) {
            array[nameIndex] = pair.first
            array[valueIndex] = pair.second
            nameIndex += 2
            valueIndex += 2
        }

        return array
    }

    /**
     * Does nothing until tracker is set.
     */
    fun trackLauncherActivity(activity: Activity?) {
        val tracker: UserImpl? = tracker
        if (tracker == null) {
            return
        }

        // The labelled block lets return@check skip the remaining launch checks and still reach
        // the hasResumed update below.
        run check@{
            // A launcher launch needs a non-null activity, a task id other than -1, the MAIN
            // action with the LAUNCHER category, and a component. If any of these fails, control
            // falls through to the resume-timeout check.
            if (activity != null) {
                val taskId = activity.taskId
                if (taskId != -1) {
                    val intent: Intent? = activity.intent
                    if (intent != null) {
                        val categories: Set<String>? = intent.categories
                        if (categories != null && categories.contains("android.intent.category.LAUNCHER")
                            && "android.intent.action.MAIN" == intent.action) {
                            val component: ComponentName? = intent.component
                            if (component != null) {
                                // a new or changed task id for the launcher activity counts as a fresh launch
                                val previousTaskId = tracker.launcherTaskIds.put(component.className, taskId) as Int?
                                if (previousTaskId == null || previousTaskId != taskId) {
                                    tracker.launchHandler.onNewLaunch()
                                    return@check
                                }
                            }
                        }
                    }
                }
            }
            // Runs only before the first resume. A gap within timeoutMillis is not a launch: with
            // lastTimestamp 10000 and a timeout of 30000, a current time of 35000 gives 25000 and
            // no launch, while 50000 gives a launch. A null timer value throws at !!, which is
            // caught, and then counts as a launch.
            if (!tracker.hasResumed) {
                val timer = tracker.backgroundTimer
                try {
                    if (SystemClock.elapsedRealtime() - timer.lastTimestamp!! <= timer.timeoutMillis!!) {
                        return@check
                    }
                } catch (e: NullPointerException) {
                }
                tracker.launchHandler.onNewLaunch()
            }
        }
        // Reached on every path once tracker is set, so later calls skip the timeout check until
        // hasResumed is cleared elsewhere.
        tracker.hasResumed = true
    }

}
