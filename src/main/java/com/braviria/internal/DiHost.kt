package com.braviria.internal

/**
 * Holds the dependency graph it takes its objects from.
 */
internal interface DiHost {
    val di: Component
}
