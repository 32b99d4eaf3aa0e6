/*
 * Re-applies immersive full-screen mode to a dialog fragment's window on every window focus
 * change, whether focus was gained or lost. The mode chosen at construction decides which fragment
 * type is cast to and how much is done. Mode 0 handles GdprDialogFragment with an API-level split,
 * and modes 1, 2 and any other value set the legacy system UI flags. Mode 2 also wires views on
 * its fragment. If the mode and the fragment type do not match, the first focus change throws
 * ClassCastException.
 */
package app.gdpr.dialog

import adcache.AdCacheAccessor
import android.app.DialogFragment
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import androidx.core.view.g1_2
import androidx.work.impl.utils.a_2
import com.ironsource.dj_2
import com.sellevan.city.android.R
import games.my.mrgs.advertising.internal.o_2
import games.my.mrgs.advertising.internal.p_2
import games.my.mrgs.advertising.internal.q_2
import games.my.mrgs.advertising.internal.v

internal class WindowFocusListener(
    val fragment: DialogFragment,
    val mode: Int,
) : ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        when (mode) {
            // Mode 0 checks for a missing dialog or window and does nothing in that case; the
            // other branches dereference them directly.
            0 -> {
                val fragment = fragment as GdprDialogFragment
                // Below API 30, the systemUiVisibility flags hide the status and navigation bars,
                // lay content out behind them, and keep the bars hidden after a swipe with the
                // sticky flag.
                if (Build.VERSION.SDK_INT < 30) {
                    fragment.dialog?.window?.decorView?.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                } else {
                    fragment.dialog?.window?.let {
                        a_2.q(it)
                        // From API 30, the WindowInsetsController hides the status and navigation
                        // bars instead; if the controller is null, nothing is hidden.
                        it.decorView.windowInsetsController?.let {
                            it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                            g1_2.o(it)
                        }
                    }
                }
                return
            }

            1 -> {
                val fragment = fragment as o_2

                fragment.dialog.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                return
            }

            2 -> {
                val fragment = fragment as q_2
                fragment.dialog.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

                // Mode 2 also gives e the ic_banner_close drawable as its background and attaches
                // p_2 click listeners with indexes 0 and 1 to e and b. These are set again on each
                // focus change.
                fragment.e.background = AdCacheAccessor.create(
                    fragment.resources,
                    R.drawable.ic_banner_close,
                    null
                )
                fragment.e.setOnClickListener(p_2(fragment, 0))
                fragment.b.setOnClickListener(p_2(fragment, 1))
                if (Build.VERSION.SDK_INT >= 28) {
                    fragment.b.setOnApplyWindowInsetsListener(dj_2(fragment, 5))
                }
                return
            }

            else -> {
                val fragment = fragment as v
                fragment.dialog.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
    }
}
