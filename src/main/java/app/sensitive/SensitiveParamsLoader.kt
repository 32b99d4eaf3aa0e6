/*
 * Rebuilds the default set and the per-scope sets of sensitive parameter names from the app
 * settings returned by e0_2.h. Each array entry with both "key" and "value" becomes a set. The key
 * "_MTSDK_Default_" replaces the default set, and any other key maps its scope to that set.
 * FensaTix wraps the whole call: it is skipped when FensaTix reports this object as crashed, and
 * any throwable is handed to FensaTix.
 */
package app.sensitive

import com.facebook.FacebookSdk
import com.facebook.internal.b1_2
import com.facebook.internal.e0_2
import fensatix.FensaTix

internal object SensitiveParamsLoader {

    private var defaultSensitiveParams: HashSet<String> = HashSet()
    private var sensitiveParamsByScope: HashMap<String, HashSet<String>> = HashMap()
    private var loaded = false

    fun loadSensitiveParams() {
        if (FensaTix.isCrashed(this)) {
            return
        }
        try {
            val appSettings = e0_2.h(FacebookSdk.b(), false)
            if (appSettings == null) {
                return
            }
            // Both collections are reset only when settings exist; with null settings the previous
            // values stay in place.
            defaultSensitiveParams = HashSet()
            sensitiveParamsByScope = HashMap()
            try {
                val paramsJsonArray = appSettings.t
                if (paramsJsonArray == null || paramsJsonArray.length() == 0) {
                    return
                }
                val count = paramsJsonArray.length()
                if (count <= 0) {
                    return
                }
                var i = 0
                while (true) {
                    val idx = i++
                    val param = paramsJsonArray.getJSONObject(idx)
                    val hasKey = param.has("key")
                    val hasValue = param.has("value")
                    if (hasKey && hasValue) {
                        val scope = param.getString("key")
                        val jsonList = param.getJSONArray("value")
                        if (scope != null && jsonList != null) {
                            val set = b1_2.g(jsonList)
                            if (set != null) {
                                if (scope == "_MTSDK_Default_") defaultSensitiveParams =
                                    set else sensitiveParamsByScope[scope] = set
                            }
                        }
                    }
                    // If an exception occurs partway through, the inner catch ends the loop and
                    // leaves the entries parsed so far in place.
                    if (i >= count) break
                }
            } catch (ex: Exception) {
            }
        } catch (th: Throwable) {
            FensaTix.handleThrowable(this, th)
        }
    }
}
