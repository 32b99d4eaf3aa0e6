package com.drabenex.xmediator.core.domain.waterfall.actions

/**
 * Loads the given instance through the adapter load bridge, using the resolver's custom properties.
 */
internal class LoadInstanceContinuation2(
    private val instance: LoadAdAction,
    private val waterfallInstance: WaterfallInstanceResolutionInfo,
    private val resolver: WaterfallInstanceResolverDefault,
) {

    suspend operator fun invoke() {
        // Custom properties are read from the resolver each time this runs, so the adapter gets
        // whatever values the resolver holds at that moment.
        AdapterLoadBridge.loadAdapter(
            action = instance,
            waterfallInstance = waterfallInstance,
            helper = resolver,
            customProperties = resolver.customProperties,
        )
    }
}
