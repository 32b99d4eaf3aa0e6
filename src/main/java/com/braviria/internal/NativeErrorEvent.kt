/*
 * Event from the NATIVE source carrying a Braviria exception as AptError.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class NativeErrorEvent(error: BraviriaBaseException, flags: BitFlag?): Event2(EventSource.NATIVE, flags) {
    val error: AptError = error
}
