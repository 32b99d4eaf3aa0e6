/*
 * Composable back handler that decides from changed and defaults whether it may skip. It keeps one
 * b_2 callback across calls, which reads onBack through the p0_2 holder, and runs an effect that
 * pushes enabled into that callback. It finds an x_2 owner from e_2.a, the view tree or the
 * context chain, and throws IllegalStateException if none is found. It then registers the callback
 * with that owner's dispatcher and the lifecycle owner, so the callback must exist before both
 * effects.
 */
@file:JvmName("c_2")

package androidx.activity.compose

import android.content.Context
import android.content.ContextWrapper
import android.view.View

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.p_2
import androidx.activity.x_2
import androidx.compose.runtime.g
import androidx.compose.runtime.h_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.m0
import androidx.compose.runtime.p0_2
import androidx.compose.runtime.s_2
import androidx.compose.runtime.x0_2
import androidx.compose.ui.platform.a0_2
import androidx.lifecycle.LifecycleOwner

/**
 * Forwards back presses to [onBack] while [enabled] is true, using the dispatcher of the
 * nearest OnBackPressedDispatcherOwner.
 */
fun a(enabled: Boolean, onBack: () -> Unit, composer: h_2, changed: Int, defaults: Int) {
    var enabledValue = enabled
    val composerImpl = composer as l_2
    composerImpl.T(-361453782)
    // Bit 0 of defaults marks enabled as omitted and bit 1 marks onBack as omitted; an omitted
    // argument sets 6 or 0x30 in dirty without calling f or e.
    val enabledDefault = defaults and 1
    var dirty: Int
    if (enabledDefault != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = (if (composerImpl.f(enabledValue)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.e(onBack)) 32 else 16)
    }
    // Skipping needs bits 1 and 4 set and bit 0 clear: with changed 0, defaults 0 and f and e both
    // false, dirty is 18 and 18 and 0x13 is 18, so M runs; if f returns true, dirty is 20, 20 and
    // 0x13 is 16, and the body runs.
    if ((dirty and 0x13) == 18 && composerImpl.w()) {
        composerImpl.M()
    } else {
        if (enabledDefault != 0) {
            enabledValue = true
        }
        // Always holds the most recent onBack
        val currentOnBack: p0_2 = s_2.C(onBack, composerImpl)
        composerImpl.S(-971159753)
        // The b_2 is created only with the first enabled value; later changes of enabled reach it
        // only through updateEnabled below.
        var remembered = composerImpl.y()
        val empty: m0 = g.a
        if (remembered === empty) {
            remembered = b_2(currentOnBack, enabledValue)
            composerImpl.d0(remembered)
        }
        val backCallback = remembered as b_2
        composerImpl.p(false)
        composerImpl.S(-971159481)
        // The enabled-updating effect is rebuilt whenever the callback or enabled changes.
        val enabledChanged = composerImpl.e(backCallback) or composerImpl.f(enabledValue)
        var sideEffect = composerImpl.y()
        if (enabledChanged || sideEffect === empty) {
            sideEffect = `BackHandlerKt$BackHandler$1$1`(backCallback, enabledValue)
            composerImpl.d0(sideEffect)
        }
        val updateEnabled = sideEffect as Function0<Unit>
        composerImpl.p(false)
        s_2.g(updateEnabled, composerImpl)
        composerImpl.S(-2068013981)
        var owner = composerImpl.i(e_2.a) as x_2?
        composerImpl.S(1680121597)
        if (owner == null) {
            // Fall back to the owner attached to the view tree
            owner = p_2.b(composerImpl.i(a0_2.f) as View)
        }
        composerImpl.p(false)
        if (owner == null) {
            // Then look for an owner among the wrapped contexts
            var context = composerImpl.i(a0_2.b) as Context?
            while (context is ContextWrapper && context !is x_2) {
                context = context.baseContext
            }
            owner = if (context is ContextWrapper) context as x_2 else null
        }
        composerImpl.p(false)
        if (owner == null) {
            throw IllegalStateException("No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner")
        }
        val dispatcher: OnBackPressedDispatcher = owner.onBackPressedDispatcher
        val lifecycleOwner = composerImpl.i(a0_2.d) as LifecycleOwner
        composerImpl.S(-971159120)
        // The or operator does not short-circuit, so e is called for all three keys, and a change
        // in any of them rebuilds the registration effect.
        val keysChanged = composerImpl.e(dispatcher) or composerImpl.e(lifecycleOwner) or composerImpl.e(backCallback)
        var effect = composerImpl.y()
        if (keysChanged || effect === empty) {
            effect = `BackHandlerKt$BackHandler$2$1`(dispatcher, lifecycleOwner, backCallback)
            composerImpl.d0(effect)
        }
        val registerCallback = effect as `BackHandlerKt$BackHandler$2$1`
        composerImpl.p(false)
        s_2.b(lifecycleOwner, dispatcher, registerCallback, composerImpl)
    }
    val scope: x0_2? = composerImpl.r()
    if (scope != null) {
        // Recomposes this handler with the same arguments
        scope.d = `BackHandlerKt$BackHandler$3`(enabledValue, onBack, changed, defaults)
    }
}
