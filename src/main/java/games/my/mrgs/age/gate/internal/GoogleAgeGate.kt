/*
 * Implements the age gate for Android on top of the Play age signals manager. fetchAgeRange moves
 * its request onto the IO dispatcher. getClient creates one AgeSignalsManager and caches it in
 * client for later calls.
 */
package games.my.mrgs.age.gate.internal

import android.content.Context
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GoogleAgeGate : BaseAgeGate() {

    override val packageName: String = "com.google"
    override val tag: String = "MRGSGoogleAgeGate"
    override val platform: MRGSPlatform = MRGSPlatform.ANDROID

    /**
     * Volatile so a manager published inside the lock is seen by the unlocked read in getClient.
     */
    @Volatile
    var client: AgeSignalsManager? = null

    override suspend fun fetchAgeRange(context: Context): MRGSAgeRangeResponse = withContext(Dispatchers.IO) {
        requestAgeRangeResult(context)
    }

    /**
     * Double-checked: the fast path skips the lock once a manager exists, and the re-check inside
     * the lock stops two threads from both creating one. The context given on later calls is not
     * used once the manager is cached.
     */
    fun getClient(context: Context): AgeSignalsManager = client ?: synchronized(this) {
        var result = client
        if (result == null) {
            result = AgeSignalsManagerFactory.create(context)
            client = result
        }
        result
    }
}
