/*
 * Listener a UdidServiceConnection reports to, with the service's reply message or with an error.
 */
package app.openudid

import android.os.Message

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
interface UdidCallback {

    fun onResponse(connection: UdidServiceConnection, response: Message)

    fun onError(connection: UdidServiceConnection, exception: Exception)

}
