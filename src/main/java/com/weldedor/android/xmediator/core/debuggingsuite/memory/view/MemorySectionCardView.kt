/*
 * Builds a collapsible card whose header toggles a content area. The constructor styles the card,
 * inflates its layout into itself and sets the initial expanded state. Callers then fill it with a
 * title, a headline and label/value rows or arbitrary views. setExpanded keeps the flag, the
 * content visibility and the chevron icon in step.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.memory.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.drabenex.xmediator.core.R

@SuppressLint("ViewConstructor")
internal class MemorySectionCardView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        expanded: Boolean = false,
    ) : CardView(context, attrs, defStyleAttr) {
        private var isExpanded: Boolean = expanded

        // Each getter runs findViewById on every access, so these resolve only after the layout is
        // inflated in init.
        private val header: LinearLayout get() = findViewById(R.id.memoryCardHeader)
        private val chevron: ImageView get() = findViewById(R.id.memoryCardChevron)
        private val titleText: TextView get() = findViewById(R.id.memoryCardTitle)
        private val headlineText: TextView get() = findViewById(R.id.memoryCardHeadline)
        private val content: LinearLayout get() = findViewById(R.id.memoryCardContent)

        init {
            val density = resources.displayMetrics.density
            // Converts dp to pixels: at density 2.0 the radius is 24 px and the elevation 4 px.
            radius = CARD_CORNER_RADIUS_DP * density
            cardElevation = CARD_ELEVATION_DP * density
            setCardBackgroundColor(context.getColor(R.color.com_weldedor_color_white))

            View.inflate(context, R.layout.com_weldedor_layout_memory_section_card, this)
            // Set directly instead of via setExpanded, because isExpanded already equals expanded
            // and setExpanded would return early.
            content.visibility = if (expanded) View.VISIBLE else View.GONE
            chevron.setImageResource(
                if (expanded) R.drawable.com_weldedor_drawable_chevron_down
                else R.drawable.com_weldedor_drawable_chevron_right,
            )
            header.setOnClickListener { toggleExpanded() }
        }

        fun setTitle(title: String) {
            titleText.text = title
        }

        fun setHeadline(headline: String) {
            headlineText.text = headline
        }

        // Returns the value TextView so the caller can fill or update the value later;
        // contentOverride puts the row in another container instead of the card's content.
        fun addRow(label: String, contentOverride: ViewGroup? = null): TextView {
            val rowParent = contentOverride ?: content
            // Inflated with the parent but not attached, so the row gets that parent's layout
            // params before addView.
            val row = LayoutInflater.from(context)
                .inflate(R.layout.com_weldedor_layout_memory_row, rowParent, false) as LinearLayout
            rowParent.addView(row)
            row.findViewById<TextView>(R.id.memoryRowLabel).text = label
            return row.findViewById(R.id.memoryRowValue)
        }

        fun addContentView(view: View) {
            content.addView(view)
        }

        // The same container that addRow and addContentView fill by default.
        val contentContainer: ViewGroup get() = content

        fun isExpanded(): Boolean = isExpanded

        fun setExpanded(expanded: Boolean) {
            // An unchanged state returns early, so the views are not updated again.
            if (expanded == this.isExpanded) return
            this.isExpanded = expanded
            content.visibility = if (expanded) View.VISIBLE else View.GONE
            chevron.setImageResource(
                if (expanded) R.drawable.com_weldedor_drawable_chevron_down
                else R.drawable.com_weldedor_drawable_chevron_right,
            )
        }

        private fun toggleExpanded() {
            setExpanded(!isExpanded)
        }

        private companion object {
            const val CARD_CORNER_RADIUS_DP = 12f
            const val CARD_ELEVATION_DP = 2f
        }
    }
