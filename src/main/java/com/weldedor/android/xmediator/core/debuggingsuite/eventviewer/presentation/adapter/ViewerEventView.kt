/*
 * Shows one event as a row and keeps its relative date text current. init inflates the children
 * into this layout and stores a holder of their references in the tag. showEvent fills those
 * children from a ViewerEventUI and starts a job through the supplied launcher that rewrites the
 * date. That job is cancelled when the view detaches or when onViewRecycled is called.
 * formatRelativeTime turns the event's age into "seconds/minutes/hours ago" text, or an absolute
 * date once the event is a day old.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.internal.Clock
import kotlinx.coroutines.Job
import java.text.SimpleDateFormat
import java.util.Locale

@Suppress("TooManyFunctions")
internal class ViewerEventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Locale.US fixes the digits and layout of the absolute date regardless of device locale.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
    /**
     * Latest refresh job from showEvent; detach and recycling cancel it.
     */
    private var job: Job? = null
    private val clock: Clock = DependencyContainer.clock.value

    /**
     * Casts the tag set in init, so the tag must not be replaced with anything else.
     */
    private val viewHolder
        get() = tag as ViewerEventViewHolder

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        // Children must be inflated into this view before the holder is built, because the holder
        // looks them up by id.
        inflate(context, R.layout.com_weldedor_layout_list_item_viewer_event, this)
        setBackgroundResource(R.drawable.com_weldedor_drawable_background_event_rounded_white)

        // Child lookups happen once per view, so rebinding a recycled row does no further
        // searching.
        tag = ViewerEventViewHolder(this)
    }

    @SuppressLint("SetTextI18n")
    fun showEvent(uiModel: ViewerEventUI, timerJob: (jobBuilder: () -> Unit) -> Job) {
        viewHolder.apply {
            placementId.text = uiModel.placementId
            placementId.maxLines = uiModel.placementIdMaxLines
            // Both branches set visibility so a recycled row never keeps the previous event's
            // placement name.
            if (uiModel.placementName == null) {
                placementNameContainer.visibility = GONE
            } else {
                placementNameContainer.visibility = VISIBLE
                placementName.text = uiModel.placementName
            }
            // Set immediately so the row is correct before the refresh job first runs.
            date.text = formatRelativeTime(uiModel.timestamp, context)
            image.setImageDrawable(context.getDrawable(uiModel.drawableResId))
            statusChip.text = context.getString(uiModel.nameResourceId)

            // Periodically refreshes the relative date text
            job = timerJob {
                // uiModel is captured, so each refresh measures age from the event bound in this
                // call.
                viewHolder.date.text = formatRelativeTime(uiModel.timestamp, context)
            }
            mediationName.text = uiModel.mediationName
            mediationName.visibility = uiModel.mediationNameVisibility
            adNetworkName.text = uiModel.adNetworkName
            adNetworkName.visibility = uiModel.adNetworkNameVisibility

            statusChip.setTextAppearance(uiModel.style)
            statusChip.background = context.getDrawable(uiModel.chipBackground)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops date refreshes for a row no longer on screen.
        job?.cancel()
    }

    /**
     * Cancels the date refresh job of a recycled view.
     */
    fun onViewRecycled() {
        job?.cancel()
    }

    @Suppress("MagicNumber")
    private fun formatRelativeTime(eventTimestamp: Long, context: Context): String {
        val currentTime = System.currentTimeMillis()
        val diffSeconds = (currentTime - eventTimestamp) / 1000
        val diffMinutes = (currentTime - eventTimestamp) / 1000 / 60
        val diffHours = diffMinutes / 60

        return when {
            // Compared in raw milliseconds, so a timestamp in the future (negative age) also lands
            // here.
            currentTime - eventTimestamp <= 10_000 -> {
                context.getString(R.string.com_weldedor_string_time_few_seconds_ago)
            }

            diffSeconds < 60 -> {
                context.resources.getQuantityString(
                    R.plurals.com_weldedor_string_time_plural_seconds_ago,
                    diffSeconds.toInt(),
                    diffSeconds.toInt(),
                )
            }

            diffMinutes < 60 -> {
                context.resources.getQuantityString(
                    R.plurals.com_weldedor_string_time_plural_minutes_ago,
                    diffMinutes.toInt(),
                    diffMinutes.toInt(),
                )
            }

            diffHours < 24 -> {
                context.resources.getQuantityString(
                    R.plurals.com_weldedor_string_time_plural_hours_ago,
                    diffHours.toInt(),
                    diffHours.toInt(),
                )
            }

            else -> {
                dateFormat.format(eventTimestamp)
            }
        }
    }

    /**
     * References to the row's child views, looked up once from the root.
     */
    internal class ViewerEventViewHolder(val root: ViewerEventView) {
        val placementId: TextView = root.findViewById(R.id.placementId)
        val date: TextView = root.findViewById(R.id.date)
        val image: ImageView = root.findViewById(R.id.image)
        val statusChip: TextView = root.findViewById(R.id.statusChip)
        val mediationName: TextView = root.findViewById(R.id.mediationName)
        val adNetworkName: TextView = root.findViewById(R.id.adNetwork)
        val placementName: TextView = root.findViewById(R.id.placementName)
        val placementNameContainer: LinearLayout = root.findViewById(R.id.placementNameContainer)
    }
}
