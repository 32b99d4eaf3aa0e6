/*
 * Acts as a single OkHttp interceptor that runs every registered interceptor, each stored with an
 * ordinal derived from its class. Each request works on a sorted copy of the set, so registrations
 * made during a request affect only later requests.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.ConcurrentSkipListSet
import kotlin.reflect.KClass
import okhttp3.Interceptor
import okhttp3.Response

object InterceptorRegistry : Interceptor {
    private val interceptors = ConcurrentSkipListSet<InterceptorEntry>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val sorted = interceptors.toSortedSet()
        val interceptorChain = InterceptorChain(chain, sorted)
        return interceptorChain.proceed(chain.request())
    }

    fun register(interceptor: Interceptor) {
        val ordinal = InterceptorTypeResolver.ordinalFor(interceptor::class)
        interceptors.add(InterceptorEntry(ordinal, interceptor))
    }

    fun removeByType(type: KClass<out Interceptor>) {
        // Matches the exact runtime class, so subclasses of the given type stay registered.
        interceptors.removeAll { it.interceptor::class == type }
    }
}
