/*
 * Four creative profile kinds, each holding the snake_case key that getKey returns.
 */
package io.bidmachine.rendering.model.engagedclick

internal enum class CreativeProfile(private val key: String) {
    PLAYABLE("playable"),
    LIKELY_PLAYABLE("likely_playable"),
    INTERACTIVE_HTML("interactive_html"),
    REGULAR("regular")
    ;

    fun getKey(): String = key

}
