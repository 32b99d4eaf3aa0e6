@file:JvmName("d_2")

package androidx.activity.compose

import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.compose.runtime.internal.a_2
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.u_2

import com.sellevan.city.android.R

/**
 * Both dimensions are WRAP_CONTENT. Used only when a new ComposeView is added.
 */
@JvmField
val a = ViewGroup.LayoutParams(
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
)

/**
 * Sets the Compose content in this activity window.
 *
 * Allows this activity to use Compose and setup the layout as part of the activity's contentView.
 */
fun a(activity: ComponentActivity, content: a_2) {
    // Only the first child of the content frame is checked. Reusing an existing ComposeView avoids
    // stacking a second one.
    val childView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    val existingComposeView = childView as? ComposeView

    if (existingComposeView != null) {
        // A null parent context makes this a root composition.
        existingComposeView.setParentCompositionContext(null)
        existingComposeView.setContent(content)
    } else {
        ComposeView(activity).apply {
            setParentCompositionContext(null)
            setContent(content)
        }.also {
            // Attach the view tree owners to the decor view if missing
            val decorView: View = activity.window.decorView
            // Owners are set before setContentView so the new view finds them once attached.
            // Owners already present are kept.
            if (u_2.b(decorView) == null) {
                u_2.g(decorView, activity)
            }
            if (u_2.c(decorView) == null) {
                decorView.setTag(
                    R.id.view_tree_view_model_store_owner,
                    activity
                )
            }
            if (androidx.savedstate.a_2.a(decorView) == null) {
                androidx.savedstate.a_2.b(decorView, activity)
            }
            activity.setContentView(it, a)
        }
    }
}
