package com.braviria.internal

internal class PayloadTooLargeException : HttpStatusException(413)
