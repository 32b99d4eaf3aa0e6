/*
 * One binding to a udid service: once connected, it sends the request with a reply Messenger aimed
 * at itself, a Handler on the main looper, so the answer arrives in handleMessage. Every path ends
 * in unbind. The bound flag makes unbindService run at most once per binding and tells
 * onServiceDisconnected whether a reply is still owed.
 */
package app.openudid

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import androidx.annotation.RestrictTo

import java.util.concurrent.atomic.AtomicBoolean

@RestrictTo(RestrictTo.Scope.LIBRARY)
class UdidServiceConnection(
    val manager: UdidProvider,
    val serviceIntent: Intent,
    val request: Message,
) : Handler(Looper.getMainLooper()), ServiceConnection {
    val replyMessenger: Messenger = Messenger(this)
    val bound = AtomicBoolean()
    var listener: UdidCallback? = null

    /**
     * The binding is released after the reply even if the listener throws.
     */
    override fun handleMessage(response: Message) {
        try {
            listener?.onResponse(this, response)
        } finally {
            unbind()
        }
    }

    fun unbind() {
        if (bound.getAndSet(false))
            manager.application.unbindService(this)
    }

    override fun onBindingDied(name: ComponentName?) {
        unbind()
    }

    override fun onNullBinding(name: ComponentName?) {
        // The binding exists even without a binder, so it still has to be released.
        this.bound.set(true)
        this.listener?.onError(this, RemoteException("Service returned no binder"))
        unbind()
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        this.bound.set(true)
        this.request.replyTo = this.replyMessenger
        val requestSender = Messenger(binder)
        try {
            requestSender.send(this.request)
        } catch (exception: RemoteException) {
            this.listener?.onError(this, exception)
            unbind()
        }
    }

    /**
     * After a reply, bound is already false, so a later disconnect reports no second error.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        if (this.bound.get())
            this.listener?.onError(this, RemoteException("Service disconnected before replying"))
        unbind()
    }

}
