/*
 * Stand-in for the ironSource SDK's LevelPlay API (see com/unity3d/mediation/LevelPlay.kt): the
 * privacy settings an app passes on, kept as LevelPlay's metadata.
 */
package com.unity3d.mediation

object LevelPlayPrivacySettings {
    @JvmStatic
    fun setGDPRConsent(consent: Boolean) = LevelPlay.setMetaData("gdpr_consent", consent.toString())

    @JvmStatic
    fun setCCPA(doNotSell: Boolean) = LevelPlay.setMetaData("do_not_sell", doNotSell.toString())

    @JvmStatic
    fun setCOPPA(childDirected: Boolean) = LevelPlay.setMetaData("is_child_directed", childDirected.toString())
}
