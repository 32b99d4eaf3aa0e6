package com.braviria.internal

/**
 * Any other 4xx answer.
 */
internal class ClientErrorException(code: Int) : HttpStatusException(code)
