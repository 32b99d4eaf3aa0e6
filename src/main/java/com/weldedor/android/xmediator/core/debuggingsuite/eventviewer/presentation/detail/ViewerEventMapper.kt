/*
 * Turns enriched viewer events into view models for the event viewer's list and detail screens.
 * toUI maps each event to one list row. toDetails flattens every placement into a header row
 * followed by its event history rows, numbered from the list size down to 1. Both paths use the
 * same ad-type-to-icon choice and the companion extensions that pick each event type's chip text
 * style, chip background and label string. The mapper keeps no state between calls, so its methods
 * can be called in any order.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import android.view.View
import androidx.annotation.StringRes
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EnrichedPlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EnrichedViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNamesCache
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService

// The service itself is not used: mappings are read from MediationNamesCache.
internal class ViewerEventMapper(
    mappingService: MediationNetworkMappingService,
) {
    /**
     * Produces exactly one row per input event, in input order. An empty list yields an empty
     * list.
     */
    fun toUI(
        events: List<EnrichedViewerEvent>,
    ): List<ViewerEventUI> =
        events.map {
            // Looked up once, so the chip style and chip background below come from the same pair.
            val chipStyleAndBackground = it.event.type.chipStyleAndBackground
            // A network name exists only when the event's load result holds a success. If
            // loadResult is null or findSuccess gives null, adNetwork stays null, the row shows an
            // empty string, and the label is hidden with GONE.
            val adNetwork = it.event.loadResult?.findSuccess()?.getMappedNetwork()
            // Read from the mapping of that same success, so it follows the same null-to-GONE rule
            // as the network name.
            val mediationName = it.event.loadResult?.findSuccess()?.mapping?.name

            // Row fields use only the event, its placement name, and values derived from its type
            // and ad type. The placement id is always capped at one line here.
            ViewerEventUI(
                uuid = it.event.uuid,
                lifecycleId = it.event.lifecycleId,
                placementId = it.event.placementId,
                timestamp = it.event.timestamp,
                placementName = it.placementName,
                placementIdMaxLines = 1,
                drawableResId = when (it.event.adType) {
                    // This when is used as a value and has no else branch, so it must name every
                    // AdType. A new ad type will not compile until it is given an icon here and in
                    // the header below.
                    AdType.APP_OPEN -> R.drawable.com_weldedor_drawable_icon_ad_type_apo
                    AdType.BANNER -> R.drawable.com_weldedor_drawable_icon_ad_type_ban
                    AdType.INTERSTITIAL -> R.drawable.com_weldedor_drawable_icon_ad_type_itt
                    AdType.REWARDED -> R.drawable.com_weldedor_drawable_icon_ad_type_rew
                    AdType.NATIVE -> R.drawable.com_weldedor_drawable_icon_ad_type_nat
                },
                nameResourceId = it.event.type.eventTypeStringRes,
                adNetworkName = adNetwork.orEmpty(),
                adNetworkNameVisibility = if (adNetwork != null) View.VISIBLE else View.GONE,
                mediationName = mediationName.orEmpty(),
                mediationNameVisibility = if (mediationName != null) View.VISIBLE else View.GONE,
                style = chipStyleAndBackground.first,
                chipBackground = chipStyleAndBackground.second,
            )
        }

    /**
     * For each placement, emits its header first and then its history rows, keeping placement
     * order. An empty placement list gives an empty detailEvents list.
     */
    fun toDetails(placements: List<EnrichedPlacementDetails>): EventDetailsUI {
        val details = placements.flatMap { placement ->
            val placementDetailsUI = placement.placementDetails
            // History rows keep the order of placementDetails.events. Only the numbering and the
            // edge decorations depend on position.
            val eventHistoryUI = placementDetailsUI.events.mapIndexed { index: Int, event: ViewerEvent ->
                val eventNumber = placementDetailsUI.events.size - index
                EventDetailHistoryUI(
                    eventNumber = eventNumber,
                    eventName = event.type.name,
                    instancesDetail = event.loadResult?.instances
                        ?.filterIsInstance<InstanceLoadResult.TimedInstanceResult>()?.map { instanceOutcome ->
                            val mediator = instanceOutcome.information.adapterName
                            // The cache entry for the adapter name wins. The instance's own
                            // mapping is used only when the cache has no entry and the instance is
                            // a success. Any other instance without a cache entry gets a null
                            // mapping.
                            val adNetwork =
                                MediationNamesCache.mappings[mediator]
                                    ?: (instanceOutcome as? InstanceLoadResult.InstanceSuccess)?.mapping
                            ViewerEventInstanceUI.from(instanceOutcome, mapping = adNetwork)
                        } ?: emptyList(),
                    topDividerVisibility = if (index == 0) View.VISIBLE else View.GONE,
                    backgroundResId = if (eventNumber == 1) {
                        R.drawable.com_weldedor_drawable_background_event_rounded_white_bottom
                    } else {
                        R.drawable.com_weldedor_drawable_background_event_white
                    },
                    showDashedLine = eventNumber != 1,
                    bottomDividerVisibility = if (eventNumber == 1) View.VISIBLE else View.GONE
                )
            }
            // The header describes the placement through its mostRecentEvent. Unlike toUI, the
            // names are passed on as nullable values, and only their visibility is derived from
            // whether they are null.
            val header = EventDetailHeaderUI(
                uuid = placementDetailsUI.uuid,
                lifecycleId = placementDetailsUI.lifecycleId,
                iconResId = when (placementDetailsUI.mostRecentEvent.adType) {
                    AdType.APP_OPEN -> R.drawable.com_weldedor_drawable_icon_ad_type_apo
                    AdType.BANNER -> R.drawable.com_weldedor_drawable_icon_ad_type_ban
                    AdType.INTERSTITIAL -> R.drawable.com_weldedor_drawable_icon_ad_type_itt
                    AdType.REWARDED -> R.drawable.com_weldedor_drawable_icon_ad_type_rew
                    AdType.NATIVE -> R.drawable.com_weldedor_drawable_icon_ad_type_nat
                },
                placementId = placementDetailsUI.placementId,
                placementName = placement.placementName,
                timestamp = placementDetailsUI.mostRecentEvent.timestamp,
                chipText = placementDetailsUI.mostRecentEvent.type.eventTypeStringRes,
                adNetworkName = placementDetailsUI.adNetworkName,
                adNetworkNameVisibility = if (placementDetailsUI.adNetworkName == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                },
                mediationName = placementDetailsUI.mediationName,
                mediationNameVisibility = if (placementDetailsUI.mediationName == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                },
                chipTextStyle = placementDetailsUI.mostRecentEvent.type.chipStyleAndBackground.first,
                chipBackground = placementDetailsUI.mostRecentEvent.type.chipStyleAndBackground.second
            )
            // The header goes first so that each placement's block in the flattened list begins
            // with its own header.
            return@flatMap listOf(header) + eventHistoryUI
        }

        // The result wraps the flattened list of headers and history rows.
        return EventDetailsUI(
            detailEvents = details,
        )
    }

    companion object {
        /**
         * Returns the text style first and the background drawable second, and callers read the
         * pair in that order. Green covers created, matched, buffered-receive, impression, reward
         * and click events. Red covers failed, unmatched and impression-error events. Yellow
         * covers loading and buffering, and gray covers closed and destroyed.
         */
        val ViewerEvent.Type.chipStyleAndBackground: Pair<Int, Int>
            get() = when (this) {
                ViewerEvent.Type.Created -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Green to R.drawable.com_weldedor_drawable_chip_background_green
                }
                ViewerEvent.Type.MatchedRequest -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Green to R.drawable.com_weldedor_drawable_chip_background_green
                }
                ViewerEvent.Type.AdReceivedFromBuffer -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Green to R.drawable.com_weldedor_drawable_chip_background_green
                }
                ViewerEvent.Type.UnmatchedRequest -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Red to R.drawable.com_weldedor_drawable_chip_background_red
                }
                ViewerEvent.Type.FailedRequest -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Red to R.drawable.com_weldedor_drawable_chip_background_red
                }
                ViewerEvent.Type.Impression -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Green to R.drawable.com_weldedor_drawable_chip_background_green
                }
                ViewerEvent.Type.ImpressionError -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Red to R.drawable.com_weldedor_drawable_chip_background_red
                }
                ViewerEvent.Type.StartedBuffering -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Yellow to R.drawable.com_weldedor_drawable_chip_background_yellow
                }
                ViewerEvent.Type.EarnedReward -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Green to R.drawable.com_weldedor_drawable_chip_background_green
                }
                ViewerEvent.Type.Loading -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Yellow to R.drawable.com_weldedor_drawable_chip_background_yellow
                }
                ViewerEvent.Type.Clicked -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Green to R.drawable.com_weldedor_drawable_chip_background_green
                }
                ViewerEvent.Type.Closed -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Gray to R.drawable.com_weldedor_drawable_chip_background_gray
                }
                ViewerEvent.Type.Destroyed -> {
                    R.style.DebuggingSuiteTheme_Text_Chip_Gray to R.drawable.com_weldedor_drawable_chip_background_gray
                }
            }

        /**
         * This when also has no else branch, so every event type must have a label. Some types
         * share one: AdReceivedFromBuffer shows the matched-request string, and StartedBuffering
         * shows the loading string.
         */
        val ViewerEvent.Type.eventTypeStringRes
            @StringRes get() = when (this) {
                ViewerEvent.Type.MatchedRequest -> R.string.com_weldedor_string_event_type_matched_request
                ViewerEvent.Type.Impression -> R.string.com_weldedor_string_event_type_impression
                ViewerEvent.Type.Clicked -> R.string.com_weldedor_string_event_type_clicked
                ViewerEvent.Type.Created -> R.string.com_weldedor_string_event_type_created
                ViewerEvent.Type.AdReceivedFromBuffer -> R.string.com_weldedor_string_event_type_matched_request
                ViewerEvent.Type.EarnedReward -> R.string.com_weldedor_string_event_type_earned_reward
                ViewerEvent.Type.StartedBuffering -> R.string.com_weldedor_string_event_type_loading
                ViewerEvent.Type.Loading -> R.string.com_weldedor_string_event_type_loading
                ViewerEvent.Type.FailedRequest -> R.string.com_weldedor_string_event_type_failed_request
                ViewerEvent.Type.UnmatchedRequest -> R.string.com_weldedor_string_event_type_unmatched_request
                ViewerEvent.Type.ImpressionError -> R.string.com_weldedor_string_event_type_impression_error
                ViewerEvent.Type.Closed -> R.string.com_weldedor_string_event_type_closed
                ViewerEvent.Type.Destroyed -> R.string.com_weldedor_string_event_type_destroyed
            }
    }
}
