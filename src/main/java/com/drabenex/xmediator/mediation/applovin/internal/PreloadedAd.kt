/*
 * Mutable holder that pairs an in-use flag with a queue of untyped items.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import java.util.LinkedList

internal data class PreloadedAd(var inUse: Boolean = false, val queue: LinkedList<Any> = LinkedList())
