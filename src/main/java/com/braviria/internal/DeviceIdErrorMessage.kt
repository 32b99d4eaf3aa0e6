/*
 * Supplies fixed error text for when the device id request fails.
 */
package com.braviria.internal

internal class DeviceIdErrorMessage : Function0<String> {
    override fun invoke(): String {
        return "Couldn't request MRGS device id"
    }
}
