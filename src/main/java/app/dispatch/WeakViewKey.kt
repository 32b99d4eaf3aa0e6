package app.dispatch

import android.view.View
import java.lang.ref.WeakReference

/**
 * Holds a view weakly together with the key it is mapped under.
 */
class WeakViewKey(
    view: View,
    val viewMapKey: String,
) {

    /**
     * Held weakly, so this key does not keep the view alive.
     */
    private val viewRef: WeakReference<View?> = WeakReference(view)

    val view: View?
        get() = viewRef.get()
}
