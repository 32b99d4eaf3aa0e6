package com.drabenex.xmediator.core.api.entities

/**
 * The standard app event names; value is the name sent.
 */
enum class AppEventName(val value: String) {
    LEVEL_START("level_start"),
    LEVEL_END("level_end"),
    PURCHASE("purchase"),
    TUTORIAL_COMPLETE("tutorial_complete"),
}
