package games.my.mrgs.internal.store.google

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * The purchases listener of the store-country billing client: that client makes no purchases, so
 * updates are ignored.
 */
internal class PurchasesUpdatedListenerHandler : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? = null
}
