/*
 * Cancellable that detaches callback a from dispatcher b: it removes a from b.b, calls
 * handleOnBackCancelled and clears b.c when a is b.c, then fires and clears
 * enabledChangedCallback.
 */
package androidx.activity

class v(
    @JvmField val b: OnBackPressedDispatcher,
    @JvmField val a: OnBackPressedCallback,
) : c_2 {
    override fun cancel() {
        val callbacks = b.b
        callbacks.remove(a)
        if (b.c == a) {
            a.handleOnBackCancelled()
            b.c = null
        }
        a.removeCancellable(this)
        val onEnabledChanged = a.enabledChangedCallback
        onEnabledChanged?.invoke()
        a.enabledChangedCallback = null
    }
}
