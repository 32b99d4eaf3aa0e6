/*
 * Renders one collapsible card for a single ad configuration, with a header that shows a
 * cache-count badge and four subsections: configuration, placements, cache and metrics. The card
 * stores no open or closed state of its own. Each bind call receives every section's expanded flag
 * and click callback from the caller, so the caller must rebind after a toggle for the change to
 * show. Child views are found by id each time they are accessed. Placement and cached-item rows
 * are cleared and rebuilt on every bind, but the metrics section view is created once and kept for
 * later binds.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.ConfigInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.AdRepositoryChipStyle
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.applyChipStyle
import com.weldedor.android.xmediator.core.internal.AdConfigTyped
import com.weldedor.android.xmediator.core.internal.AdFormatHelper

internal class AdRepositorySectionCardView(context: Context) : LinearLayout(context) {

    /**
     * Stays null until the first bind where metrics exist and are expanded, and is then reused so
     * that it is added to metricsContainer only once.
     */
    private var metricsSectionView: AdRepositoryMetricsSectionView? = null

    init {
        orientation = VERTICAL
        // The layout must be inflated before the applyChipColors calls, because the button getters
        // look up views that exist only after inflation.
        inflate(context, R.layout.com_weldedor_layout_ad_repository_section_card, this)
        applyChipColors(showButton, R.color.com_weldedor_color_ad_repository_chip_green_background, R.color.com_weldedor_color_ad_repository_chip_green_text)
        applyChipColors(editButton, R.color.com_weldedor_color_ad_repository_chip_blue_background, R.color.com_weldedor_color_ad_repository_chip_blue_text)
        applyChipColors(popButton, R.color.com_weldedor_color_ad_repository_chip_red_background, R.color.com_weldedor_color_ad_repository_chip_red_text)
        applyChipColors(shareButton, R.color.com_weldedor_color_ad_repository_chip_neutral_background, R.color.com_weldedor_color_ad_repository_chip_neutral_text)
    }

    /**
     * Each of these getters runs findViewById again on every access, because no reference is
     * cached.
     */
    private val titleText: TextView get() = findViewById(R.id.titleText)
    private val subtitleText: TextView get() = findViewById(R.id.subtitleText)
    private val countBadge: TextView get() = findViewById(R.id.countBadge)
    private val cacheCountBadge: TextView get() = findViewById(R.id.cacheCountBadge)
    private val contentContainer: LinearLayout get() = findViewById(R.id.contentContainer)
    private val collapseIcon: ImageView get() = findViewById(R.id.collapseIcon)
    private val headerRow: LinearLayout get() = findViewById(R.id.headerRow)
    private val configurationCard: View get() = findViewById(R.id.configurationCard)
    private val configurationHeaderRow: LinearLayout get() = findViewById(R.id.configurationHeaderRow)
    private val configurationCollapseIcon: ImageView get() = findViewById(R.id.configurationCollapseIcon)
    private val configurationView: AdRepositoryConfigurationView get() = findViewById(R.id.configurationView)
    private val placementsCountBadge: TextView get() = findViewById(R.id.placementsCountBadge)
    private val placementsContainer: LinearLayout get() = findViewById(R.id.placementsContainer)
    private val placementsHeaderRow: LinearLayout get() = findViewById(R.id.placementsHeaderRow)
    private val placementsCollapseIcon: ImageView get() = findViewById(R.id.placementsCollapseIcon)
    private val cacheHeaderRow: LinearLayout get() = findViewById(R.id.cacheHeaderRow)
    private val cacheCollapseIcon: ImageView get() = findViewById(R.id.cacheCollapseIcon)
    private val cacheContentContainer: LinearLayout get() = findViewById(R.id.cacheContentContainer)
    private val popButton: Button get() = findViewById(R.id.popButton)
    private val editButton: Button get() = findViewById(R.id.editButton)
    private val showButton: Button get() = findViewById(R.id.showButton)
    private val itemsContainer: LinearLayout get() = findViewById(R.id.itemsContainer)
    private val emptyStateText: TextView get() = findViewById(R.id.emptyStateText)
    private val metricsContainer: FrameLayout get() = findViewById(R.id.metricsContainer)
    private val metricsDivider: View get() = findViewById(R.id.metricsDivider)
    private val metricsHeaderRow: LinearLayout get() = findViewById(R.id.metricsHeaderRow)
    private val metricsCollapseIcon: ImageView get() = findViewById(R.id.metricsCollapseIcon)
    private val shareButton: Button get() = findViewById(R.id.shareButton)

    /**
     * Shows the ConfigInfo in the card, applies the collapse flags and attaches the callbacks.
     * Clicks only call the callbacks, and nothing is changed here until the caller binds again.
     */
    @SuppressLint("SetTextI18n")
    fun bind(
        info: ConfigInfo,
        isCollapsed: Boolean,
        isConfigurationExpanded: Boolean,
        isPlacementsExpanded: Boolean,
        isCacheExpanded: Boolean,
        isMetricsExpanded: Boolean,
        onHeaderClick: () -> Unit,
        onConfigurationClick: () -> Unit,
        onPlacementsClick: () -> Unit,
        onCacheClick: () -> Unit,
        onMetricsClick: () -> Unit,
        onPopClick: () -> Unit,
        onEditClick: () -> Unit,
        onShowClick: () -> Unit,
        onShareClick: () -> Unit,
    ) {
        titleText.text = AdFormatHelper.describeFormat(info.type)
        // For example, one placement gives "1 placement", and zero or three give "0 placements" or
        // "3 placements".
        val placementWord = if (info.placements.size == 1) "placement" else "placements"
        subtitleText.text = "min ${info.minCache} · max ${info.maxCache} · ${info.placements.size} $placementWord"
        // The branches are checked in order. With min 2 and max 5, a count of 1 is RED, 3 is
        // YELLOW and 5 is GREEN. If min is above max, for example min 5 and max 3, a count of 4 is
        // still RED because the first branch wins.
        countBadge.applyChipStyle(
            when {
                info.cacheCount < info.minCache -> AdRepositoryChipStyle.RED
                info.cacheCount >= info.maxCache -> AdRepositoryChipStyle.GREEN
                else -> AdRepositoryChipStyle.YELLOW
            },
        )
        countBadge.text = info.cacheCount.toString()
        // The same colour rule is repeated here, so the cache subsection badge always matches the
        // header badge.
        cacheCountBadge.applyChipStyle(
            when {
                info.cacheCount < info.minCache -> AdRepositoryChipStyle.RED
                info.cacheCount >= info.maxCache -> AdRepositoryChipStyle.GREEN
                else -> AdRepositoryChipStyle.YELLOW
            },
        )
        cacheCountBadge.text = info.cacheCount.toString()
        placementsCountBadge.text = info.placements.size.toString()

        // The outer flag means collapsed, while the subsection flags mean expanded, which is why
        // the subsection flags below are negated.
        setSectionCollapsed(isCollapsed, contentContainer, collapseIcon)
        headerRow.setOnClickListener { onHeaderClick() }
        setSectionCollapsed(!isConfigurationExpanded, configurationCard, configurationCollapseIcon)
        configurationHeaderRow.setOnClickListener { onConfigurationClick() }
        // When this section is collapsed, the configuration view is not rebound and keeps its
        // earlier contents while hidden.
        if (isConfigurationExpanded) {
            configurationView.bind(info)
        }
        setSectionCollapsed(!isPlacementsExpanded, placementsContainer, placementsCollapseIcon)
        placementsHeaderRow.setOnClickListener { onPlacementsClick() }
        if (isPlacementsExpanded) {
            // Old rows are removed first so that rebinding does not add duplicate rows.
            placementsContainer.removeAllViews()
            if (info.placements.isEmpty()) {
                placementsContainer.addView(
                    TextView(context).apply {
                        text = "No placements"
                        gravity = Gravity.CENTER
                        setTextColor(context.getColor(R.color.com_weldedor_color_ad_repository_text_secondary))
                        textSize = 13f
                        // The 12 dp top and 20 dp bottom padding are converted to pixels, for
                        // example 24 px and 40 px at density 2.
                        setPadding(
                            0,
                            (12 * this@AdRepositorySectionCardView.resources.displayMetrics.density).toInt(),
                            0,
                            (20 * this@AdRepositorySectionCardView.resources.displayMetrics.density).toInt(),
                        )
                    },
                )
            } else {
                // Rows are sorted by id, so their order does not depend on the order of
                // info.placements.
                info.placements.sortedBy { placement -> placement.id }.forEach { placement ->
                    placementsContainer.addView(
                        AdRepositoryPlacementRowView(context).apply { bind(placement) },
                        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
                    )
                }
            }
        } else {
            // A collapsed section drops its rows, and they are rebuilt the next time it is
            // expanded.
            placementsContainer.removeAllViews()
        }
        setSectionCollapsed(!isCacheExpanded, cacheContentContainer, cacheCollapseIcon)
        cacheHeaderRow.setOnClickListener { onCacheClick() }
        // The action buttons are rewired on every bind, whether or not the cache section is
        // expanded.
        bindActionButtons(info, onPopClick, onEditClick, onShowClick)
        if (isCacheExpanded) {
            itemsContainer.removeAllViews()
            // Exactly one of the empty-state text and the items list is visible while the section
            // is expanded.
            emptyStateText.isVisible = info.cachedItems.isEmpty()
            itemsContainer.isVisible = info.cachedItems.isNotEmpty()
            info.cachedItems.forEachIndexed { index, item ->
                itemsContainer.addView(
                    AdRepositoryCachedItemRowView(context).apply {
                        bind(item)
                        // Dividers appear only between rows. With three items, indexes 0 and 1
                        // show a divider and index 2, the lastIndex, does not. A single item shows
                        // none.
                        setDividerVisible(index < info.cachedItems.lastIndex)
                    },
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
                )
            }
        } else {
            itemsContainer.removeAllViews()
        }

        // When metrics are null, the divider, header, container and share button are all hidden,
        // whatever isMetricsExpanded says.
        val hasMetrics = info.metrics != null
        metricsDivider.isVisible = hasMetrics
        metricsHeaderRow.isVisible = hasMetrics
        metricsContainer.isVisible = hasMetrics && isMetricsExpanded
        metricsCollapseIcon.setImageResource(if (isMetricsExpanded) R.drawable.com_weldedor_drawable_chevron_down else R.drawable.com_weldedor_drawable_chevron_right)
        metricsHeaderRow.setOnClickListener { onMetricsClick() }
        shareButton.isVisible = hasMetrics
        shareButton.setOnClickListener { onShareClick() }
        val metrics = info.metrics
        // When metrics are collapsed, any existing section view stays inside the hidden container
        // and is not rebound.
        if (metrics != null && isMetricsExpanded) {
            // Builds a map from placement id to name. Placements without a name are left out, and
            // if ids repeat, toMap keeps the last one.
            val placementNames = info.placements.mapNotNull { placement ->
                placement.name?.let { name -> placement.id to name }
            }.toMap()
            // The metrics section is created once and reused on later binds.
            val view = metricsSectionView ?: AdRepositoryMetricsSectionView(context).also {
                metricsSectionView = it
                metricsContainer.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            }
            view.bind(info.type, metrics, placementNames)
        }
    }

    /**
     * Pop and edit are enabled only when at least one item is cached, and show is enabled only
     * when the type is an AdConfigTyped. The listeners are set even on disabled buttons.
     */
    fun bindActionButtons(info: ConfigInfo, onPop: () -> Unit, onEdit: () -> Unit, onShow: () -> Unit) {
        popButton.setOnClickListener { onPop() }
        editButton.setOnClickListener { onEdit() }
        showButton.setOnClickListener { onShow() }
        popButton.isEnabled = info.cacheCount > 0
        editButton.isEnabled = info.cacheCount > 0
        showButton.isEnabled = info.type is AdConfigTyped
    }

    /**
     * Gives the button a rounded background and text colours that change when it is disabled. The
     * radius is 8 dp, for example 24 px at density 3.
     */
    private fun applyChipColors(button: Button, backgroundColorRes: Int, textColorRes: Int) {
        val backgroundColor = button.context.getColor(backgroundColorRes)
        val textColor = button.context.getColor(textColorRes)
        val disabledBackgroundColor = button.context.getColor(R.color.com_weldedor_color_ad_repository_button_disabled_background)
        val disabledTextColor = button.context.getColor(R.color.com_weldedor_color_ad_repository_button_disabled_text)
        val cornerRadiusPx = (8 * resources.displayMetrics.density).toInt()

        val drawable = StateListDrawable().apply {
            // StateListDrawable uses the first state that matches, so the disabled entry must be
            // added before the wildcard entry, which matches every state.
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = cornerRadiusPx.toFloat()
                    setColor(disabledBackgroundColor)
                },
            )
            addState(
                StateSet.WILD_CARD,
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = cornerRadiusPx.toFloat()
                    setColor(backgroundColor)
                },
            )
        }

        button.background = drawable
        // The colour lists are in the same order as the background states: the disabled colour
        // first, then the wildcard colour as the fallback.
        button.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    StateSet.WILD_CARD,
                ),
                intArrayOf(disabledTextColor, textColor),
            ),
        )
    }

    companion object {
        /**
         * A collapsed section hides its content and shows a right chevron, while an expanded
         * section shows its content and a down chevron. Because this lives in the companion
         * object, it works with any view pair.
         */
        fun setSectionCollapsed(collapsed: Boolean, content: View, icon: ImageView) {
            content.isVisible = !collapsed
            icon.setImageResource(if (collapsed) R.drawable.com_weldedor_drawable_chevron_right else R.drawable.com_weldedor_drawable_chevron_down)
        }
    }
}
