/*
 * Routes each touch on a view to a handler chosen by type, casting target to the class that
 * handler takes. Types 0 and 1, and any value other than 2, forward to the static a method of o1,
 * AndroidWebViewContainer or j_2 and return its result. Type 2 handles the touch itself for a
 * target of type v.
 */
package app.task

import android.view.MotionEvent
import android.view.View
import app.ads.VideoAdsController
import com.unity3d.ads.adplayer.AndroidWebViewContainer
import com.vungle.ads.internal.o1
import games.my.mrgs.MRGSLog
import games.my.mrgs.advertising.internal.l_2
import games.my.mrgs.advertising.internal.v
import java.util.ArrayList

class TouchDispatcher(
	val target: Any,
	val type: Int
): View.OnTouchListener {

	override fun onTouch(view: View, event: MotionEvent): Boolean {
		return when(type) {
			0 -> {
				o1.a(target as o1, view, event)
			}
			1 -> {
				AndroidWebViewContainer.a(target as AndroidWebViewContainer, view, event)
			}
			2 -> {
				val fragment = target as v
				var handled = false
				// Action 0 is MotionEvent.ACTION_DOWN; every down press returns true, even when it
				// is too early or repeated, and other actions return false.
				if (event.action == 0) {
					val controller = fragment.a
					// a click counts only once and only after the clickable time
					if (System.currentTimeMillis() >= controller.clickableAt && controller.clickable) {
						// clickable is cleared first, so a later press is ignored even if the
						// steps below throw.
						controller.clickable = false
						val shownFragment = controller.fragmentRef.get() as v?
						if (shownFragment != null) {
							val clickEvent = controller.clickEvent
							if (clickEvent != null) {
								val activity = shownFragment.activity
								val campaign = clickEvent.a
								if (clickEvent.h.getAndSet(true)) {
									MRGSLog.d("MRGSAdvertisingEvent - click event has already been sent, id: " + campaign.a)
								} else {
									clickEvent.a(activity)
									MRGSLog.d("Cross-promo clickTrackingLinks.")
									val linkSender = l_2.f()
									val clickTrackingLinks = ArrayList(campaign.E)
									linkSender.a(activity, clickTrackingLinks)
								}
							}
							VideoAdsController.handleClick(shownFragment, controller.clickAction)
						}
					}
					handled = true
				}
				handled
			}
			else -> {
				com.vungle.ads.internal.ui.view.j_2.a(target as com.vungle.ads.internal.ui.view.j_2, view, event)
			}
		}
	}

}
