/*
 * Sets the MediatorLiveData value only for values whose source is EventSource.NATIVE; null and
 * other sources are ignored.
 */
package com.braviria.internal

import androidx.lifecycle.MediatorLiveData

internal class NativeMessageForwarder(
    private val liveData: MediatorLiveData<Any?>
): (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if ((value as NativeIntSource?)?.source == EventSource.NATIVE) {
            liveData.value = value
        }
    }
}
