/*
 * Bridges a view's next layout change to a suspended coroutine: on the first callback the listener
 * unregisters itself and resumes the continuation with the reported view. If that callback arrives
 * while a layout pass is still running, resumption is posted to run after it.
 */
package io.bidmachine.util

import android.view.View
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class LayoutListener(private val targetView: View, private val continuation: CancellableContinuation<View>) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistered first so a later layout change on targetView does not try to resume the
        // continuation again.
        targetView.removeOnLayoutChangeListener(this)
        val resume: () -> Unit = { continuation.resume(view) }
        view.runAfterLayout(resume)
    }

    // Defers the action while a layout pass is still running; runs it at once if posting fails.
    private fun View.runAfterLayout(runnable: () -> Unit) {
        if (isInLayout) {
            if (!post { runnable() }) {
                runnable()
            }
        } else {
            runnable()
        }
    }

}
