/*
 * Stand-in: the test ad that the ad network stand-ins under stubs/ load and play in place of
 * their networks' real ads, which need the networks' servers. A load succeeds for a non-empty unit
 * id and fails for an empty one, on the next turn of the main looper, as an SDK calls back. A
 * full-screen ad shows a dialog with the network's name over the activity: a tap on the name is a
 * click; its Close button (or Back) ends it, reporting the reward (rewarded ads) and then its close.
 * Without an activity there is no dialog and the ad plays out on the next turn of the main looper.
 * A banner is a view with the network's name: a tap on it is a click.
 */
package standin.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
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

    /** Plays a full-screen test ad over the activity and reports its events. */
    @JvmStatic
    fun show(context: Context?, title: String, rewarded: Boolean, events: Events) {
        val activity = (context as? Activity)?.takeUnless { it.isFinishing }
        var ended = false
        val end = {
            if (!ended) {
                ended = true
                if (rewarded) events.onRewarded()
                events.onClosed()
            }
        }
        if (activity == null) {
            events.onShown()
            main.post(end)
            return
        }
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.rgb(20, 20, 30))
            addView(view(activity, "$title${if (rewarded) " rewarded" else ""} test ad") { events.onClicked() })
            addView(Button(activity).apply {
                text = "Close"
                setOnClickListener { dialog.dismiss() }
            })
        })
        dialog.setOnDismissListener { end() }
        dialog.show()
        events.onShown()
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
