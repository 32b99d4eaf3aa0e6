/*
 * Fixed set of tags for labelling log messages by area.
 */
package com.braviria.internal.logger

enum class Tag {
    ADS,
    ADAPTER,
    CORE,
    NETWORK,
    EVENT,
    MODULE,
}
