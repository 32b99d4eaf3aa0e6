/*
 * Mutable description of one view by class name, parent class name and content description,
 * formatted for log text.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

data class ObstructingViewInfo(
    var className: String? = null,
    var parentClassname: String? = null,
    var contentDescription: String? = null,
) {
    /**
     * Null fields print as null, e.g. a default instance gives ObstructingViewInfo(className=null,
     * parentClassname=null, contentDescription=null).
     */
    override fun toString(): String =
        buildString {
            append("ObstructingViewInfo")
            append("(className=").append(className)
            append(", parentClassname=").append(parentClassname)
            append(", contentDescription=").append(contentDescription)
            append(')')
        }
}
