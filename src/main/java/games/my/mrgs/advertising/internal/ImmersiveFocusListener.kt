package games.my.mrgs.advertising.internal

import android.app.DialogFragment
import android.view.ViewTreeObserver

class ImmersiveFocusListener(
    val fragment: DialogFragment,
    val type: Int
) : ViewTreeObserver.OnWindowFocusChangeListener {

    /**
     * Reapplies fullscreen flags each time focus changes, since the system can clear them when the
     * window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Type 0 sets the flags directly on the dialog window; the other type's GDPR dialog helper
        // is not in the project.
        when (type) {
            // Immersive sticky fullscreen flags
            0 -> fragment.dialog!!.window!!.decorView.systemUiVisibility = 5894
        }
    }
}
