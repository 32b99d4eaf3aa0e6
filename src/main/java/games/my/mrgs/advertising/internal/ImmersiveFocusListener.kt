package games.my.mrgs.advertising.internal

import android.app.DialogFragment
import android.view.ViewTreeObserver
import gdpr2.GdprDialogFragment
import ui.UiHelper

class ImmersiveFocusListener(
    val fragment: DialogFragment,
    val type: Int
) : ViewTreeObserver.OnWindowFocusChangeListener {

    /**
     * Reapplies fullscreen flags each time focus changes, since the system can clear them when the
     * window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Type 0 sets the flags directly on the dialog window; any other type expects the fragment
        // to be a GdprDialogFragment and fails with a cast error otherwise.
        when (type) {
            // Immersive sticky fullscreen flags
            0 -> fragment.dialog!!.window!!.decorView.systemUiVisibility = 5894
            else -> {
                UiHelper.applyImmersiveMode(fragment as GdprDialogFragment)
            }
        }
    }
}
