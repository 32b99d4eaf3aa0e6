package com.weldedor.android.xmediator.core.debuggingsuite.memory.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation.MemoryChartPoint
import com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation.MemoryTrimMarker

/**
 * Line chart of one memory series over SDK uptime, with round value ticks on the left and a
 * vertical line at each trim-memory event.
 */
internal class MemoryChartView(context: Context) : View(context) {
    private var points: List<MemoryChartPoint> = emptyList()
    private var markers: List<MemoryTrimMarker> = emptyList()
    private var unit: String = ""

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = context.getColor(R.color.com_weldedor_color_loomit_blue)
    }
    private val gridPaint = Paint().apply { color = context.getColor(R.color.com_weldedor_color_light_gray) }
    private val markerPaint = Paint().apply {
        strokeWidth = density
        color = context.getColor(R.color.com_weldedor_color_x3m_red)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10 * density
        color = context.getColor(R.color.com_weldedor_color_on_background)
    }

    fun setData(points: List<MemoryChartPoint>, markers: List<MemoryTrimMarker>, unit: String) {
        this.points = points
        this.markers = markers
        this.unit = unit
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.isEmpty()) {
            canvas.drawText("No samples yet", 0f, height / 2f, textPaint)
            return
        }
        val ticks = niceAxisTicks(points.minOf { it.value }, points.maxOf { it.value }, 5)
        val low = ticks.first()
        val span = (ticks.last() - low).takeIf { it > 0.0 } ?: 1.0
        val left = textPaint.measureText("${ticks.last().toLong()} $unit") + 4 * density
        val top = textPaint.textSize
        val chartHeight = height - 2 * top
        val chartWidth = width - left
        val start = points.first().uptimeMillis
        val duration = (points.last().uptimeMillis - start).coerceAtLeast(1L).toFloat()
        fun x(uptime: Long) = left + (uptime - start) / duration * chartWidth
        fun y(value: Double) = top + chartHeight - ((value - low) / span * chartHeight).toFloat()

        for (tick in ticks) {
            canvas.drawLine(left, y(tick), width.toFloat(), y(tick), gridPaint)
            canvas.drawText("${tick.toLong()} $unit", 0f, y(tick), textPaint)
        }
        for (marker in markers) {
            canvas.drawLine(x(marker.uptimeMillis), top, x(marker.uptimeMillis), top + chartHeight, markerPaint)
        }
        val path = Path()
        points.forEachIndexed { index, point ->
            if (index == 0) path.moveTo(x(point.uptimeMillis), y(point.value)) else path.lineTo(x(point.uptimeMillis), y(point.value))
        }
        canvas.drawPath(path, linePaint)
    }
}
