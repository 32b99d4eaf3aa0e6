/*
 * Blocking lookup of the shared udid: call registers a ProviderCallback with the provider and
 * waits until it fires. If a lookup already completed, callbacks are notified at once; otherwise
 * the first caller binds every found service and later callers only queue until finishIfDone ends
 * the round. call polls the done flag every 500 ms, so it must not run on the main thread, where
 * binding and reply callbacks arrive.
 */
package app.openudid

import android.content.Context
import android.content.Intent
import android.os.Message

import games.my.mrgs.internal.identifier.OpenUDIDServicesNotAvailableException
import games.my.mrgs.internal.identifier.OpenUDIDServicesPermissionException

import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

class UdidLookupTask(val manager: UdidProvider) : Callable<String?> {

    val done = AtomicBoolean()

    @Volatile
    var udid: String? = null

    @Throws(InterruptedException::class)
    override fun call(): String? {
        val callback = ProviderCallback(this)
        if (manager.completed.get()) {
            manager.pendingCallbacks.add(callback)
            manager.notifyCallbacks()
        } else {
            // Missing permission or no found services fail at once, so the wait loop ends
            // immediately.
            if (!manager.hasPermission()) {
                callback.onFailure(OpenUDIDServicesPermissionException())
            } else if (!manager.findServices()) {
                callback.onFailure(OpenUDIDServicesNotAvailableException())
            } else {
                manager.pendingCallbacks.add(callback)
                if (!manager.inProgress.getAndSet(true)) {
                    // Set before any binding, so an early countdown from a failed bind cannot
                    // reach zero while services remain.
                    manager.pendingCount.set(manager.services.size)
                    // One request Message with what = 1 is shared by every connection.
                    val message: Message = Message.obtain(null, 1)
                    for (componentName in manager.services) {
                        val intent = Intent()
                        intent.component = componentName
                        val connection = UdidServiceConnection(manager, intent, message)
                        val responseCounter = ResponseCounter(manager)
                        connection.listener = responseCounter
                        try {
                            val bound = connection.manager.application.bindService(
                                connection.serviceIntent,
                                connection,
                                Context.BIND_AUTO_CREATE
                            )
                            if (!bound) {
                                // A service that cannot be bound still counts down.
                                responseCounter.onError(connection, IllegalStateException("Service could not be bound"))
                            }
                        } catch (exception: Exception) {
                            responseCounter.onError(connection, exception)
                            connection.unbind()
                        }
                    }
                }
            }
        }
        while (!done.get()) {
            Thread.sleep(500)
        }
        return udid
    }
}
