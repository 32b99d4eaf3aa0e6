package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view

import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.drabenex.xmediator.core.R

/**
 * The colours of the inspector's chips and badges: a background and the text drawn on it.
 */
enum class AdRepositoryChipStyle(val backgroundColorRes: Int, val textColorRes: Int) {
    NEUTRAL(R.color.com_weldedor_color_ad_repository_chip_neutral_background, R.color.com_weldedor_color_ad_repository_chip_neutral_text),
    RED(R.color.com_weldedor_color_ad_repository_chip_red_background, R.color.com_weldedor_color_ad_repository_chip_red_text),
    YELLOW(R.color.com_weldedor_color_ad_repository_chip_yellow_background, R.color.com_weldedor_color_ad_repository_chip_yellow_text),
    GREEN(R.color.com_weldedor_color_ad_repository_chip_green_background, R.color.com_weldedor_color_ad_repository_chip_green_text),
    BLUE(R.color.com_weldedor_color_ad_repository_chip_blue_background, R.color.com_weldedor_color_ad_repository_chip_blue_text),
}

internal fun applyChipStyle(view: TextView, style: AdRepositoryChipStyle) = view.applyChipStyle(style)

/**
 * Draws the text as a chip: a rounded background in the style's colour, with its text colour.
 */
@JvmName("applyChipStyleTo")
internal fun TextView.applyChipStyle(style: AdRepositoryChipStyle) {
    background = GradientDrawable().apply {
        cornerRadius = 8 * resources.displayMetrics.density
        setColor(context.getColor(style.backgroundColorRes))
    }
    setTextColor(context.getColor(style.textColorRes))
}
