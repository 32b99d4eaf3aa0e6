/*
 * A callable element with covariant result type V that adds no members.
 */
package app.reflect

interface ValueHolder<out V> : CallableElement<V>
