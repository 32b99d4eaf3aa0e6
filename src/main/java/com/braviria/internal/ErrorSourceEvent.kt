/*
 * Event that carries a nullable AptError together with its source.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class ErrorSourceEvent(source: EventSource, val error: AptError?) : Event2(source)
