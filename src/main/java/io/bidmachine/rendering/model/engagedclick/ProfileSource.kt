/*
 * Three profile sources, each returning its snake_case key from getKey.
 */
package io.bidmachine.rendering.model.engagedclick

internal enum class ProfileSource(private val key: String) {
    BID_ATTR_13("bid_attr_13"),
    ADM_HINT("adm_hint"),
    NONE("none")
    ;

    fun getKey(): String = key

}
