/*
 * Describes a native ad layout as a layout resource id plus a view id for each component.
 */
package com.drabenex.xmediator.core.domain.native_

sealed class NativeLayout {
    data class LayoutResource(
        val layoutResId: Int,
        val componentsResId: Map<NativeComponent, Int>,
    ) : NativeLayout() {
        override fun toString(): String = "LayoutResource(setup_components=${componentsResId.map { it.key }})"
    }
}
