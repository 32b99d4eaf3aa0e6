/*
 * Runs a changeable, priority-ordered set of interceptors inside one OkHttp interceptor. register
 * stores each interceptor in a concurrent sorted set, with a priority taken from PriorityRegistry.
 * intercept copies that set and walks the copy through SortedInterceptorChain. Each proceed call
 * there moves to the next entry, and after the last entry it hands the request to the real chain.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import java.util.SortedSet
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object PriorityInterceptor : Interceptor {

    private val interceptors: ConcurrentSkipListSet<PrioritizedInterceptor> =
        ConcurrentSkipListSet()

    fun register(interceptor: Interceptor) {
        // PrioritizedInterceptor compares equal for the same interceptor at the same priority, so
        // registering an instance twice keeps only one entry.
        val priority = PriorityRegistry.priorityOf(interceptor::class)
        interceptors.add(PrioritizedInterceptor(priority, interceptor))
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The copy fixes the order for this call, so registrations made during the call don't
        // affect it.
        val interceptorsSet: SortedSet<PrioritizedInterceptor> = interceptors.toSortedSet()
        val sortedInterceptorChain = SortedInterceptorChain(chain, interceptorsSet)
        return sortedInterceptorChain.proceed(chain.request())
    }

    // Runs the registered interceptors in priority order, then hands the request to the original chain.
    private class SortedInterceptorChain(
        private val chain: Interceptor.Chain,
        private val set: SortedSet<PrioritizedInterceptor>,
    ) : Interceptor.Chain {

        private var request = chain.request()
        /**
         * Starts at -1 so the first proceed selects entry 0. Example: with two entries, the
         * proceed calls pick index 0, then 1, then 2, which reaches the real chain.
         */
        private var index = -1

        override fun call(): Call {
            return chain.call()
        }

        override fun connectTimeoutMillis(): Int {
            return chain.connectTimeoutMillis()
        }

        override fun connection(): Connection? {
            return chain.connection()
        }

        override fun proceed(request: Request): Response {
            index++
            return if (index >= set.size) {
                chain.proceed(request)
            } else {
                // elementAt walks the set from its start, so each step costs time linear in the
                // set size.
                val next = set.elementAt(index)
                // Stores the request as each interceptor passed it, so request() returns what the
                // next interceptor receives.
                this.request = request
                next.interceptor.intercept(this)
            }
        }

        override fun readTimeoutMillis(): Int {
            return chain.readTimeoutMillis()
        }

        override fun request(): Request {
            return request
        }

        override fun withConnectTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain {
            return continuedOn(chain.withConnectTimeout(timeout, unit))
        }

        override fun withReadTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain {
            return continuedOn(chain.withReadTimeout(timeout, unit))
        }

        override fun withWriteTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain {
            return continuedOn(chain.withWriteTimeout(timeout, unit))
        }

        /** A chain over [next] that goes on from this one's position and request. */
        private fun continuedOn(next: Interceptor.Chain): Interceptor.Chain =
            SortedInterceptorChain(next, set).also { it.index = index; it.request = request }

        override fun writeTimeoutMillis(): Int {
            return chain.writeTimeoutMillis()
        }
    }
}
