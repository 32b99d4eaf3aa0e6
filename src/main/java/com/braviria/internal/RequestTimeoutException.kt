package com.braviria.internal

internal class RequestTimeoutException : HttpStatusException(408)
