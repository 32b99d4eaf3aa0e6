package games.my.mrgs.age.gate.internal

import android.content.Context

import games.my.mrgs.MRGSPlatform

/**
 * Queries the age range on the Amazon platform.
 */
internal suspend fun requestAgeRangeAmazon(context: Context): AgeRangeResponseImpl =
    queryAgeRangeOrException(context, MRGSPlatform.AMAZON) { }
