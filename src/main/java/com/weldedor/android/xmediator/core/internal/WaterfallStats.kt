package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * Every field is private and carries its short key in c_2, for example sessionCount under "sc".
 */
internal class WaterfallStats(
    @c_2("tf_id")
    private val tfId: Long,
    @c_2("sc")
    private val sessionCount: Int,
    @c_2("uat")
    private val uniqueAdTypes: Int,
    @c_2("utt")
    private val uniqueTypes: Int,
    @c_2("by_type")
    private val byType: Map<String, ImpressionStatsDto>,
    @c_2("iap")
    private val iap: List<InAppProductDto>,
)
