/*
 * Measures like RelativeLayout, but first rewrites the width or height of each child with
 * AnchorLayoutParams whose ratio lies strictly between 0 and 1 to a base size times that ratio.
 * The base comes from the construction value kept in the params, so repeated measure passes do not
 * shrink the child again.
 */
package app.ui.widget

import android.content.Context
import android.widget.RelativeLayout

class RatioRelativeLayout(context: Context) : RelativeLayout(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams
            if (params is AnchorLayoutParams) {
                if (params.widthRatio > 0.0f && params.widthRatio < 1.0f) {
                    val viewExtent = params.widthSpecValue
                    // The child is first measured without limits so a WRAP_CONTENT value can use
                    // its natural size.
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                    val widthWrapMeasure = child.measuredWidth
                    // -1 gives the parent's size minus padding, -2 the unconstrained size, a
                    // positive value itself; 0 and other negatives leave the width unchanged.
                    // Example: parent 400, ratio 0.5, -1 gives 200.
                    val pixels: Int? = when (viewExtent) {
                        -1 -> parentWidth // MATCH_PARENT.
                        -2 -> widthWrapMeasure
                        else -> if (viewExtent > 0) viewExtent else null
                    }
                    if (pixels != null && pixels != 0) {
                        val actualPixels = Math.round(pixels * params.widthRatio)
                        params.width = actualPixels
                    }
                }
                if (params.heightRatio > 0.0f && params.heightRatio < 1.0f) {
                    val viewExtent = params.heightSpecValue
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                    val heightWrapMeasure = child.measuredHeight
                    val pixels: Int? = when (viewExtent) {
                        -1 -> parentHeight // MATCH_PARENT.
                        -2 -> heightWrapMeasure
                        else -> if (viewExtent > 0) viewExtent else null
                    }
                    if (pixels != null && pixels != 0) {
                        val actualPixels = Math.round(pixels * params.heightRatio)
                        params.height = actualPixels
                    }
                }
            }
        }
        // Runs after the sizes are rewritten so RelativeLayout measures and positions with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
