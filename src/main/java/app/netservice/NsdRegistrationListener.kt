/*
 * Android NSD registration callbacks that log errorMessage when registration fails or the assigned
 * name differs from serviceName. The unregistration callbacks do nothing.
 */
package app.netservice

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class NsdRegistrationListener(
    val serviceName: String,
    val errorMessage: String,
) : NsdManager.RegistrationListener {
    override fun onServiceRegistered(nsdServiceInfo: NsdServiceInfo) {
        // NSD may rename a service to resolve a name conflict, and that case is logged.
        if (serviceName != nsdServiceInfo.serviceName) {
            NsdLogger.vTag(errorMessage)
        }
    }

    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        NsdLogger.vTag(errorMessage)
    }

    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {
    }

    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
    }
}
