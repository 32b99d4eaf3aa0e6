/*
 * Value holder for country, region and city, printed by toString as Region{country=...,
 * region=..., city=...}.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyStatus

internal class RegionImpl(
    override val country: String,
    override val region: String,
    override val city: String,
) : MRGSPrivacyStatus.Region {
    override fun toString() = "Region{country=$country, region=$region, city=$city}"
}
