package com.braviria.internal

internal class NotInitializedError : BraviriaBaseException(2, null, null)
