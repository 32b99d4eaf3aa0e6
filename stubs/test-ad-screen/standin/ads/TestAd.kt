/*
 * Stand-in: the test ad that the ad network stand-ins under stubs/ load and play in place of
 * their networks' real ads, which need the networks' servers. A load succeeds for a non-empty unit
 * id and fails for an empty one, on the next turn of the main looper, as an SDK calls back. A
 * full-screen ad shows a dialog with the network's name over the activity: a tap on it is a click;
 * it plays out on the next turn of the main looper, then reports the reward (rewarded ads) and its
 * close. A banner is a view with the network's name: a tap on it is a click.
 */
package standin.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView

object TestAd {
    /** What a playing ad reports, in this order: shown, clicked on a tap, rewarded, closed. */
    interface Events {
        fun onShown()
        fun onClicked() {}
        fun onRewarded() {}
        fun onClosed()
    }

    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(action: () -> Unit) {
        main.post(action)
    }

    @JvmStatic
    fun hasUnit(unitId: String?) = !unitId.isNullOrEmpty()

    /** Calls back on the main looper: loaded for a non-empty unit id, failed for an empty one. */
    @JvmStatic
    fun load(unitId: String?, loaded: () -> Unit, failed: () -> Unit) {
        main.post(if (hasUnit(unitId)) loaded else failed)
    }

    /** Plays a full-screen test ad over the activity (no dialog without one) and reports its events. */
    @JvmStatic
    fun show(context: Context?, title: String, rewarded: Boolean, events: Events) {
        val dialog = (context as? Activity)?.takeUnless { it.isFinishing }?.let { activity ->
            Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(view(activity, "$title${if (rewarded) " rewarded" else ""} test ad") { events.onClicked() })
                setCancelable(false)
                show()
            }
        }
        events.onShown()
        main.post {
            if (rewarded) events.onRewarded()
            dialog?.dismiss()
            events.onClosed()
        }
    }

    /** A banner's view: the network's name; a tap on it is a click. */
    @JvmStatic
    fun view(context: Context, title: String, onClick: () -> Unit) = TextView(context).apply {
        text = title
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(40, 90, 160))
        setOnClickListener { onClick() }
    }
}
