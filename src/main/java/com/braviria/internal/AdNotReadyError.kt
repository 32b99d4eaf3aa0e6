package com.braviria.internal

internal class AdNotReadyError : BraviriaBaseException(10020, "Ad is not loaded.", null)
