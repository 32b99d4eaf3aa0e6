/*
 * Pairs a native ad request with whether this show is its first.
 */
package com.weldedor.android.xmediator.core.internal

data class NativeShowSuccess(val result: AdRequest, val firstShow: Boolean)
