package com.braviria.ads

import com.braviria.InternalAPI

/**
 * Base of the SDK's own errors; subclasses give the domain and the message.
 */
@InternalAPI
abstract class AptErrorInternal(override val code: Int) : AptError()
