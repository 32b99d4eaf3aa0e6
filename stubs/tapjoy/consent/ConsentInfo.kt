// Stand-in for the Tapjoy SDK's privacy model in the connect payload ("regs"), read from the IAB
// keys the consent platforms store.
package consent

import android.preference.PreferenceManager
import com.tapjoy.TapjoyConnectCore

class ConsentInfo {
    var belowConsentAge: Any? = null
    var gdpr: Any? = null
    var cgdpr: Any? = null
    var usPrivacy: Any? = null

    init {
        TapjoyConnectCore.getInstance().context?.let {
            @Suppress("DEPRECATION")
            val prefs = PreferenceManager.getDefaultSharedPreferences(it)
            if (prefs.contains("IABTCF_gdprApplies")) gdpr = prefs.getInt("IABTCF_gdprApplies", 0) == 1
            cgdpr = prefs.getString("IABTCF_TCString", null)
            usPrivacy = prefs.getString("IABUSPrivacy_String", null)
        }
    }
}
