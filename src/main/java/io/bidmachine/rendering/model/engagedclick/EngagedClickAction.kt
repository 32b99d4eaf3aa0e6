/*
 * Three engaged-click actions, each returning its snake_case key from getKey.
 */
package io.bidmachine.rendering.model.engagedclick

internal enum class EngagedClickAction(private val key: String) {
    EXPAND("expand"),
    COLLAPSE("collapse"),
    VISUAL_DIFF("visual_diff")
    ;

    fun getKey(): String = key

}
