/*
 * Produces a string on the calling thread by registering a callback with the client and, on the
 * first qualifying call, binding to every component in the client's service list. The shared
 * result and done fields are written from outside this method, and call polls until done is set.
 * Replies arrive on the main-looper Handler in IdentifierServiceConnection, so call must not run
 * on the main thread or the polling would block delivery.
 */
package app.bridge

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Message

import com.google.android.gms.internal.ads.m60

import games.my.mrgs.internal.identifier.OpenUDIDServicesNotAvailableException
import games.my.mrgs.internal.identifier.OpenUDIDServicesPermissionException

import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class IdentifierFetcher(val client: m60) : Callable<String?> {
    /**
     * Volatile, so a value written by a callback on another thread is visible to the polling loop
     * in call.
     */
    @Volatile
    var result: String? = null
    /**
     * call returns only after this becomes true. Both rejection branches below set it directly.
     */
    val done = AtomicBoolean(false)

    override fun call(): String? {
        val callback = Base64ContentEncoder(this)
        val services = client.b as ArrayList<*>
        @Suppress("UNCHECKED_CAST")
        val callbacks = client.e as MutableList<Any?>
        // If the client.d flag is already set, the callback is only queued and client.d() is
        // invoked. Otherwise client.b() and client.c() must both pass before any binding starts.
        if ((client.d as AtomicBoolean).get()) {
            callbacks.add(callback)
            client.d()
        } else if (!client.b()) {
            OpenUDIDServicesPermissionException()
            done.set(true)
        } else if (!client.c()) {
            OpenUDIDServicesNotAvailableException()
            done.set(true)
        } else {
            callbacks.add(callback)
            // getAndSet lets only the first caller that reaches this point start binding. Later
            // callers just queue their callback and wait.
            val binding = (client.i as AtomicBoolean).getAndSet(true)
            if (!binding) {
                (client.h as AtomicInteger).set(services.size)
                // The same message object is handed to every connection created in the loop.
                val message = Message.obtain(null, 1)
                for (name in services) {
                    val serviceIntent = Intent()
                    serviceIntent.component = name as ComponentName
                    val identifierServiceConnection = IdentifierServiceConnection(client, serviceIntent, message!!)
                    // The holder becomes the connection's callback, so replies and failures reach
                    // the client through it.
                    val taggedHolder = TaggedHolder(client, 29)
                    identifierServiceConnection.callback = taggedHolder
                    try {
                        // Flag value 1 is Context.BIND_AUTO_CREATE, so the service is created if
                        // it is not already running.
                        val bound = (identifierServiceConnection.client.a as Application).bindService(
                            identifierServiceConnection.service,
                            identifierServiceConnection,
                            1
                        )
                        if (!bound) {
                            // A service that cannot be bound still counts down, through the catch.
                            throw IllegalStateException("Service could not be bound")
                        }
                    } catch (e: Exception) {
                        // Mirrors IdentifierServiceConnection.fail: the exception is stored in
                        // target.j, m60.a is called, and the connection is then unbound.
                        val target = taggedHolder.target as m60
                        target.j = e
                        m60.a(target)
                        identifierServiceConnection.unbind()
                    }
                }
            }
        }
        // Block until a callback reports the result or the lookup is rejected.
        while (!done.get()) {
            // Polls every 500 ms until done is set. On the rejection paths, result can still be
            // null when the loop exits.
            Thread.sleep(500)
        }
        return result
    }
}
