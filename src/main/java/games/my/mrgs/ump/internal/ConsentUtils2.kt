/*
 * Reads IAB TCF purpose consent from default SharedPreferences on every call, with nothing cached,
 * and starts FirebaseApp through reflection, logging any failure instead of throwing.
 */
package games.my.mrgs.ump.internal

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.google.firebase.FirebaseApp

internal object ConsentUtils2 {
    fun hasPurposeConsent(context: Context, id: Int): Boolean {
        // Ids are 1-based, so id 3 reads index 2 and "1101" gives false; id 0, an id past the end
        // of the string, or a missing key (read as empty) also gives false.
        val purposeId = id - 1
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val consentString = sp.getString("IABTCF_PurposeConsents", "").orEmpty()
        return purposeId >= 0 && purposeId < consentString.length && consentString[purposeId] == '1'
    }

    fun initFirebaseApp(context: Context) {
        try {
            FirebaseApp::class.java.getMethod("initializeApp", Context::class.java).invoke(null, context)
            Log.d("MRGService", "[MRGSUmp] FirebaseApp#initializeApp was called via reflection")
        } catch (ex: Throwable) {
            Log.w("MRGService", "[MRGSUmp] FirebaseApp#initializeApp via reflection failed, cause: $ex")
        }
    }
}
