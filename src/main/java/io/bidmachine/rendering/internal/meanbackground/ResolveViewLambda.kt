/*
 * Invoking it resolves the stored view through the owner's viewResolver and returns the owner
 * renderer's output for that result.
 */
package io.bidmachine.rendering.internal.meanbackground

import android.view.View

class ResolveViewLambda(private val owner: AdWebViewContainer, private val view: View) {
    suspend operator fun invoke(): Any? = owner.viewResolver.resolve(view).let { container -> owner.renderer.render(container) }
}
