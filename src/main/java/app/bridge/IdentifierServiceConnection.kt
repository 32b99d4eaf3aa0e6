/*
 * Binds to one service, sends it a request message and receives the reply through this main-looper
 * Handler. Every outcome (reply, send failure, disconnect, null binding or dead binding) ends in
 * unbind. Failures reach the callback's target client through fail. The bound flag ensures
 * unbindService runs at most once per bind.
 */
package app.bridge

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import com.google.android.gms.internal.ads.m60

import java.util.concurrent.atomic.AtomicBoolean

class IdentifierServiceConnection(
    val client: m60,
    val service: Intent,
    val message: Message
) : Handler(Looper.getMainLooper()), ServiceConnection {
    /**
     * Attached as replyTo, so the service's answer arrives in handleMessage.
     */
    val replyMessenger = Messenger(this)
    val bound: AtomicBoolean = AtomicBoolean(false)
    var callback: TaggedHolder? = null

    override fun handleMessage(response: Message) {
        try {
            // With no callback set, the reply is dropped, but the connection is still unbound.
            callback?.handleUdidResponse(this, response)
        } finally {
            unbind()
        }
    }

    fun unbind() {
        // getAndSet makes repeated calls from several callbacks unbind only once.
        val wasBound = bound.getAndSet(false)
        if (wasBound) {
            (client.a as Application).unbindService(this)
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        bound.set(true)
        message.replyTo = replyMessenger
        val messenger = Messenger(binder)
        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            fail(e)
            unbind()
        }
    }

    /**
     * Failures are stored in the client's j and reported through m60.a.
     */
    fun fail(e: Exception) {
        // Does nothing when no callback has been set yet.
        callback?.let {
            val target = it.target as m60
            target.j = e
            m60.a(target)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // After a reply or an earlier failure, bound is already false, so a later disconnect
        // reports nothing.
        if (bound.get())
            fail(RemoteException("Service disconnected before replying"))
        unbind()
    }

    override fun onNullBinding(name: ComponentName?) {
        // The binding is registered even with a null binder, so mark it bound to let unbind release it.
        bound.set(true)
        fail(RemoteException("Service returned no binder"))
        unbind()
    }

    override fun onBindingDied(name: ComponentName?) {
        unbind()
    }
}
