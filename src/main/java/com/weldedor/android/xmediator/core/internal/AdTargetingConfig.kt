/*
 * Gson-mapped lists of ad type and ad space names; each stays null unless the JSON supplies it.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

class AdTargetingConfig {
    @SerializedName("ad_types")
    var adTypes: List<String>? = null
        private set

    @SerializedName("ad_spaces")
    var adSpaces: List<String>? = null
        private set
}
