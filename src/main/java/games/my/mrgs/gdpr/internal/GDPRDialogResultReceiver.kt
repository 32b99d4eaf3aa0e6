/*
 * Turns a raw ResultReceiver callback into a consent result delivered on the main looper;
 * subclasses get whether the code was RESULT_OK plus the advertising flag.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class GDPRDialogResultReceiver : ResultReceiver(Handler(Looper.getMainLooper())) {

    /**
     * A missing bundle or key counts as advertising declined.
     */
    public final override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        onConsentResult(
            resultCode == Activity.RESULT_OK,
            resultData?.getBoolean(
                "ADVERTISING_ACCEPT_RESULT")
                    ?: false
        )
    }

    abstract fun onConsentResult(accepted: Boolean, advertisingAccepted: Boolean)
}
