/*
 * Function object that asks the AdsFragment to schedule an orientation refresh.
 */
package com.braviria.internal

internal class OrientationChangedFunction(private val receiver: AdsFragment) : () -> Unit {
    override fun invoke() {
        receiver.scheduleOrientationRefresh()
    }
}
