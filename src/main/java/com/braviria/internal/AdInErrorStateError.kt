package com.braviria.internal

internal class AdInErrorStateError : BraviriaBaseException(10020, "Ad is in error state.", null)
