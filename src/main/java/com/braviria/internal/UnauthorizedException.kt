package com.braviria.internal

internal class UnauthorizedException : HttpStatusException(401)
