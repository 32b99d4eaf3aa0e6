/*
 * Hosts a playable ad in a dialog fragment. onCreate adopts the orientation of the activity
 * beneath it, passes the launch intent's extras to the fragment as its arguments when present, and
 * shows the fragment tagged with the controller's simple class name.
 */
package games.my.mrgs.advertising.internal

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import advertising.playable.PlayableAdsController

class PlayableAdsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
        val fragment = PlayableAdsFragment(0)

        val args = intent.extras
        if (args != null) {
            fragment.arguments = args
        }
        fragment.show(fragmentManager, PlayableAdsController::class.java.simpleName)
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
