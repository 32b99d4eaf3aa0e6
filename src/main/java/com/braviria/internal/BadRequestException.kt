package com.braviria.internal

internal class BadRequestException : HttpStatusException(400)
