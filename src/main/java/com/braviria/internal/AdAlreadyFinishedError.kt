package com.braviria.internal

internal class AdAlreadyFinishedError : BraviriaBaseException(10020, "Ad was already shown.", null)
