package games.my.mrgs.age.gate.internal

import android.content.Context
import android.util.Log
import com.facebook.internal.z_2
import com.google.gson.internal.b_2
import com.weldedor.android.xmediator.core.internal.dx0
import games.my.mrgs.age.gate.MRGSAgeGateConfig
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.internal.SdkInitializer
import games.my.mrgs.internal.utils.ThreadUtils
import handlers.LazyEventHandler
import org.json.JSONObject

internal object AgeGateStorage {
    val config = MRGSAgeGateConfig()

    // Collects logged events
    val eventSink = b_2(17)

    // Persists age range responses
    val responseStore = b_2(18)

    val cache = LinkedHashMap<Any, Any>()

    val lock = Any()
    val lazyStore = lazy(dx0(8))
    val handler = LazyEventHandler(16)

    var projectSecret: String? = null
    var projectId: String? = null

    fun logEvent(
        context: Context,
        event: Event,
    ) {
        SdkInitializer.setAppContext(context)
        // Events go to eventSink before the credential check, so this step runs even when sending
        // is skipped below.
        eventSink.p(context, listOf(event), true)

        // The fields are read once, so the check and the background task see the same values.
        val id = projectId
        val secret = projectSecret

        // Sending needs both values; an empty string counts the same as unset.
        if (id.isNullOrEmpty() || secret.isNullOrEmpty()) {
            Log.w(
                "MRGService",
                "[MRGSAgeGate] #logEvent couldn't send events, cause: " + "projectId or projectSecret wasn't set up",
            )

            return
        }

        ThreadUtils.invokeInBackground(z_2(context, id, secret, 2))
    }

    fun saveResponse(
        context: Context,
        response: MRGSAgeRangeResponse,
    ) {
        val preferences = context.getSharedPreferences("mrgs.age.gate", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        val item = JSONObject()
        item.put("legalStatus", response.userLegalStatus.name)
        // Null fields are left out of the JSON rather than written as nulls.
        response.installId?.also { item.put("installId", it) }
        response.userId?.also { item.put("userId", it) }
        response.ageLower?.also { item.put("ageLower", it) }
        response.ageUpper?.also { item.put("ageUpper", it) }
        response.mostRecentApprovalDate?.also {
            item.put(
                "mostRecentApprovalDate",
                it,
            )
        }
        // Each save overwrites last_response, so only the latest response is kept.
        editor.putString("last_response", item.toString())
        // apply writes to disk asynchronously; the new value can be read from these preferences
        // right away.
        editor.apply()
    }
}
