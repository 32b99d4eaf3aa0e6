/*
 * A value holder that is also a zero-argument function, with a typed getter.
 */
package app.reflect

import kotlin.jvm.functions.Function0

interface Accessor<out V> : ValueHolder<V>, Function0<V> {

    interface Getter<out V> : FunctionModifiers<V>, Function0<V>

    val getter: Getter<V>

    fun get(): V
}
