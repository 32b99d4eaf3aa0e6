/*
 * Holds a RelativeLayout child's construction width and height unchanged, plus ratios that
 * RatioRelativeLayout scales them by; anchorTo adds one rule, relative to a sibling found by
 * anchor id, or a fallback rule otherwise.
 */
package app.ui.widget

import android.view.View
import android.widget.RelativeLayout
import io.bidmachine.rendering.internal.adform.a_2
import io.bidmachine.rendering.internal.l_2
import io.bidmachine.rendering.model.SideType
import params.AnchorParams

class AnchorLayoutParams : RelativeLayout.LayoutParams {
    val widthSpecValue: Int
    val heightSpecValue: Int

    var widthRatio = 1.0f
    var heightRatio = 1.0f

    constructor(width: Int, height: Int) : super(width, height) {
        this.widthSpecValue = width
        this.heightSpecValue = height
    }

    fun anchorTo(
        data: AnchorParams?,
        side1: SideType,
        ifAnchor1: Int,
        ifAnchor2: Int,
        ifNoAnchor: Int,
        views: List<l_2>
    ) {
        data ?: return
        val id = data.anchorId
        var anchorView: View? = null
        if (!id.isNullOrEmpty()) {
            // Each list entry is cast to a_2 and matched on f.m; the first match's C() is the
            // anchor.
            anchorView = (views.firstOrNull { (it as a_2).f.m == id } as a_2?)?.C()
        }
        if (anchorView != null) {
            addRule(if (data.side == side1) ifAnchor1 else ifAnchor2, anchorView.id)
        } else {
            addRule(ifNoAnchor)
        }
    }
}
