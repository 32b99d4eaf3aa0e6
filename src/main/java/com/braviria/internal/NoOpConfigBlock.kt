/*
 * A request configuration block with an empty body; it changes nothing.
 */
package com.braviria.internal

internal val NoOpConfigBlock: NetworkRequest2.() -> Unit = {}
