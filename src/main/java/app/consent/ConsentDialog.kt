/*
 * Wraps one of several objects in a single Dialog subclass and routes the back button by an
 * integer mode fixed at construction. Each public constructor pairs a target type with a mode and
 * a theme, and the private constructor stores both. onBackPressed then casts target back to the
 * type that mode implies. Only mode 1 keeps the default Dialog behaviour; every other branch hands
 * the press to the target.
 */
package app.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.facebook.appevents.cloudbridge.a_2
import com.facebook.login.DeviceAuthDialog
import com.sellevan.city.android.R
import app.dispatch.DispatchRunnable
import games.my.mrgs.MRGSError
import games.my.mrgs.advertising.internal.d_2
import games.my.mrgs.advertising.internal.o_2
import games.my.mrgs.advertising.internal.q_2
import games.my.mrgs.advertising.internal.v
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.coppa.internal.ui.pages.BasePage
import app.gdpr.dialog.GdprDialogFragment

class ConsentDialog : Dialog {
    /**
     * Picks the back-press branch; only the constructors set it, and it never changes afterwards.
     */
    val mode: Int
    /**
     * The object a back press is delegated to; its runtime type must match mode, or the cast in
     * onBackPressed throws ClassCastException.
     */
    val target: Any

    private constructor(mode: Int, target: Any, activity: Context, style: Int) : super(activity, style) {
        this.mode = mode
        this.target = target
    }

    /**
     * This is the only constructor whose mode comes from the caller, so mode 3 and any value
     * outside 0 to 4 can be reached only through it.
     */
    constructor(fragment: d_2, activity: Activity, mode: Int): this(mode, fragment, activity, R.style.NotTranslucentTheme)
    constructor(fragment: q_2, activity: Activity) : this(4, fragment, activity, R.style.TranslucentTheme)
    constructor(fragment: GdprDialogFragment, activity: Activity) : this(2, fragment, activity, R.style.GDPRTheme)
    constructor(facebook: DeviceAuthDialog, activity: FragmentActivity) : this(1, facebook, activity, R.style.com_facebook_auth_dialog)
    constructor(coppa: CoppaDialog, activity: Activity) : this(0, coppa, activity, R.style.CoppaDialogTheme)

    override fun onBackPressed() {
        when(mode) {
            0 -> {
                val dialog = target as CoppaDialog
                // A detached dialog ignores the press, so back does nothing at all.
                if (!dialog.isDetached) {
                    val presenter = dialog.presenter
                    if (presenter != null) {
                        val navigator = presenter.navigator
                        val current = navigator.currentPage as e_2?
                        if (current != null && current.a() != null) {
                            // Go back to the previous page instead of closing
                            val page = navigator.currentPage as e_2?
                            if (page != null) {
                                // The current page's a() result is the key into navigator.pages; a
                                // missing key gives null, which is passed to showPage as it is.
                                navigator.showPage((navigator.pages as HashMap<*, *>)[page.a()] as e_2?)
                            }
                        } else {
                            // When there is no page to return to, the listener first gets error
                            // code 5. Then a DispatchRunnable with code 2 is posted to the
                            // presenter's handler, so that step runs later rather than during this
                            // press.
                            ResultHandler.a(presenter.listener, MRGSError(5, "User closed the COPPA dialog"))
                            presenter.handler.post(DispatchRunnable(presenter, 2))
                        }
                    }
                }
            }
            1 -> super.onBackPressed()
            2 -> {
                // The !! throws NullPointerException if the fragment has no delegate when back is
                // pressed.
                val delegate = (target as GdprDialogFragment).delegate!!
                a_2.A(delegate)
            }
            3 -> {
                val controller = (target as o_2).a
                // Only an active controller is deactivated; an inactive one is left as it is.
                if (controller.active) {
                    controller.setActive(false)
                }
            }
            4 -> (target as q_2).c.a(false)
            else -> {
                val controller = (target as v).a
                if (controller.active) {
                    controller.setActive(false)
                }
                // Unlike mode 3, this branch releases the controller whether or not it was active.
                controller.release()
            }
        }
    }
}
