package games.my.mrgs.privacy

import android.app.Activity
import androidx.annotation.Keep
import games.my.mrgs.utils.optional.Consumer

/**
 * The consent management platform as the app sees it.
 */
@Keep
abstract class MRGSPrivacyCmpFacade {
    abstract val engine: MRGSPrivacyCmpEngine
    abstract fun isConsentCollected(): Boolean
    abstract fun isPreferencesRequired(): Boolean
    abstract fun showNotice(activity: Activity, completion: Consumer<MRGSPrivacyException?>)
    abstract fun showPreferences(activity: Activity, completion: Consumer<MRGSPrivacyException?>)
}
