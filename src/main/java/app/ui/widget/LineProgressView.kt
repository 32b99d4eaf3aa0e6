/*
 * Draws a horizontal progress line: the full padded width in the background colour, then a line
 * from the left padding to percent of that width in the stroke colour. b() stores a percent and
 * calls postInvalidate, so updates may come from any thread.
 */
package app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import io.bidmachine.rendering.internal.a0_2
import io.bidmachine.rendering.internal.o_2
import io.bidmachine.rendering.internal.r_2
import params.AppearanceParams

class LineProgressView : View, o_2, a0_2 {
    constructor(context: Context) : super(context)

    val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var percent: Float = 0F
    var lineColor: Int = r_2.a
    var lineBackgroundColor: Int = 0

    override fun a(appearanceParams: AppearanceParams) {
        // Only colours are stored; no redraw is requested, so they show on the next draw.
        appearanceParams.backgroundColor?.let { lineBackgroundColor = it.toInt() }
        appearanceParams.strokeColor?.let { lineColor = it.toInt() }
    }

    override fun b(id: Long, length: Long, percent: Float) {
        this.percent = percent
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width - paddingLeft - paddingRight
        val middle = measuredHeight / 2F + paddingTop
        linePaint.color = lineBackgroundColor
        canvas.drawLine(
            paddingLeft.toFloat(),
            middle,
            (paddingLeft + width).toFloat(),
            middle,
            linePaint
        )
        linePaint.color = lineColor
        canvas.drawLine(
            paddingLeft.toFloat(),
            middle,
            paddingLeft + (width * percent / 100),
            middle,
            linePaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Line thickness equals the measured height, so the view's height sets how thick the bar
        // is.
        linePaint.strokeWidth = measuredHeight.toFloat()
    }
}
