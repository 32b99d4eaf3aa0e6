package com.braviria.internal

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Checks whether Google Play services are available on the device.
 */
internal class GooglePlayServicesCheck(private val owner: IdentifierStore) : () -> Boolean {

    /**
     * Any status other than SUCCESS, such as service missing or update required, gives false. A
     * throwable is reported and also gives false.
     */
    override fun invoke(): Boolean {
        return try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(owner.context) == ConnectionResult.SUCCESS
        } catch (e: Throwable) {
            ErrorReporter.CORE.report(SendingBuffer(e))
            false
        }
    }
}
