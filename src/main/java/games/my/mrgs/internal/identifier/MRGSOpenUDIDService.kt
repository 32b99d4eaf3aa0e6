/*
 * Bound Android service: every client that binds gets the binder of one Messenger, so incoming
 * messages are delivered to OpenUdidRequestHandler built with this service.
 */
package games.my.mrgs.internal.identifier

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Messenger

import androidx.localbroadcastmanager.content.OpenUdidRequestHandler

class MRGSOpenUDIDService : Service() {
    private val messenger = Messenger(OpenUdidRequestHandler(this))
    override fun onBind(intent: Intent): IBinder = messenger.binder

    companion object {
        const val MSG_WHAT = 0
    }
}
