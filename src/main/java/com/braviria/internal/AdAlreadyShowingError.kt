package com.braviria.internal

internal class AdAlreadyShowingError : BraviriaBaseException(20005, "Ad is already showing.", null)
