/*
 * Draws a round indicator: a filled background disc, a stroke arc that starts at the top and
 * sweeps by percent, and the integer value as centred text. updateBounds derives the square, the
 * arc inset and the text size from view size and stroke width, so it runs after init, on each size
 * change and after a(). restart and cancelTick keep at most one tick task scheduled through n_2.a,
 * while animationState records running state and timing.
 */
package app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.SystemClock
import android.view.View
import io.bidmachine.rendering.internal.o_2
import io.bidmachine.rendering.internal.r_2
import io.bidmachine.util.n_2
import io.bidmachine.util.p_2
import params.AppearanceParams
import java.util.concurrent.atomic.AtomicBoolean

class CircularProgressView : View, o_2 {
    constructor(context: Context) : super(context)

    var listener: Transport? = null
    private var defaultWidthHeightDp = 54f
    private var strokeWidthDp = 3f

    private val arcBounds = RectF()
    private val strokeBounds = RectF()

    internal val backgroundArcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = r_2.b
        style = Paint.Style.FILL
    }

    internal val mainArcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = r_2.a
        style = Paint.Style.STROKE
    }

    internal val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = r_2.a
        style = Paint.Style.FILL
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    }

    private val animationState = AssetFileReader()
    private val finished = AtomicBoolean(false)
    private val enabled = AtomicBoolean(false)
    private val tickIntervalMs = 16L
    private var percent: Float = 100F
    private val direction: Byte = -1
    private var strokeWidth: Float
    private var centerX: Float
    private var centerY: Float
    private var value: Int = 0
    private var tickTask: EventFilterRecord? = null

    /**
     * Only non-null appearance fields override the current paints; the truncated stroke width must
     * be set before updateBounds, which insets the arc by half of it.
     */
    override fun a(appearanceParams: AppearanceParams) {
        appearanceParams.fontStyle?.let { style ->
            textPaint.typeface = Typeface.create(Typeface.DEFAULT, style.f())
        }
        appearanceParams.backgroundColor?.let { backgroundArcPaint.color = it.toInt() }
        val context = context
        val sizePx = appearanceParams.strokeWidth?.let { size ->
            p_2.n(context, size)
        }
        val strokePaint = mainArcPaint.also {
            sizePx?.let { size ->
                // The stroke width is kept as whole pixels.
                strokeWidth = size.toInt().toFloat()
                it.strokeWidth = strokeWidth
            }
        }
        appearanceParams.strokeColor?.let { strokePaint.color = it.toInt() }

        updateBounds()
    }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        this.centerX = p_2.n(context, defaultWidthHeightDp)
        this.centerY = p_2.n(context, defaultWidthHeightDp)
        this.strokeWidth = p_2.n(context, strokeWidthDp)

        mainArcPaint.strokeWidth = strokeWidth

        updateBounds()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while the view has no size or value is 0.
        if (width == 0 || height == 0 || value == 0) return
        // The sweep is negative, so the arc runs counter-clockwise from the top: percent 25 gives
        // -(360 - 90) = -270 degrees, and percent 100 gives 0, an empty arc.
        val currentPercent =
            direction * (360f - 360f * percent * 0.01f)
        canvas.drawArc(arcBounds, 0f, 360f, false, backgroundArcPaint)
        canvas.drawArc(strokeBounds, 270f, currentPercent, false, mainArcPaint)
        val txt = value.toString()
        val yPos = centerY - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(txt, centerX, yPos, textPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    fun updateBounds() {
        val width = width
        val height = height
        val paddingX = paddingLeft + paddingRight
        val paddingY = paddingTop + paddingBottom
        // Example: 200 by 150 with no padding gives a 150 square at left 25, top 0.
        val sizeWithoutPadding = Math.min(width - paddingX, height - paddingY)
        val left = (width - sizeWithoutPadding) / 2f
        val top = (height - sizeWithoutPadding) / 2f
        arcBounds.set(left, top, left + sizeWithoutPadding, top + sizeWithoutPadding)
        centerX = arcBounds.centerX()
        centerY = arcBounds.centerY()
        // Insetting by half the stroke keeps the whole stroke inside arcBounds, because a stroke
        // is drawn centred on its path.
        val inset = strokeWidth / 2f
        strokeBounds.set(
            arcBounds.left + inset,
            arcBounds.top + inset,
            arcBounds.right - inset,
            arcBounds.bottom - inset
        )
        // With a 150 px square and a 3 px stroke the text size is (150 - 6) × 0.70710677 × 0.9,
        // about 91.6 px.
        val radius = (arcBounds.width() - strokeWidth * 2) * 0.70710677f * 0.9f
        textPaint.textSize = radius
    }

    fun cancelTick() {
        animationState.running = false
        // The pending task is handed to n_2.a.c and dropped, so a later restart begins with no
        // task.
        tickTask?.let { n_2.a.c(it) }
        tickTask = null
    }

    fun restart() {
        // Cancelling first keeps a second call from leaving an earlier task scheduled; when
        // disabled or finished the view stays stopped.
        cancelTick()
        if (!enabled.get() || finished.get()) return
        animationState.running = true
        animationState.startTime = SystemClock.elapsedRealtime()
        EventFilterRecord(this).let {
            tickTask = it
            n_2.a.a(it, tickIntervalMs)
        }
    }

    /**
     * Sets the duration and restarts timing from now with zero elapsed time; it schedules no tick
     * by itself.
     */
    fun setDurationMs(value: Long) {
        animationState.durationMs = value
        animationState.elapsedMs = 0
        animationState.startTime = SystemClock.elapsedRealtime()
    }
}
