/*
 * Message supplier that is logged when the root check throws.
 */
package com.braviria.internal

internal val rootCheckFailedMessage: () -> String =
    { "Couldn't check whether device is rooted" }
