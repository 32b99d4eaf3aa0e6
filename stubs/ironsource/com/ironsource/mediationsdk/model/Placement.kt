/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): a placement of
 * its mediation API, with its reward.
 */
package com.ironsource.mediationsdk.model

class Placement(val placementName: String?, val rewardName: String?, val rewardAmount: Int)
