// Stand-in for the Unity Ads SDK's loaded ad: its placement and the activity that showed it.
package com.unity3d.ads.core.data.model

import android.app.Activity
import java.lang.ref.WeakReference

class AdObject(
    val placementId: String,
    val activity: WeakReference<Activity>?,
    /** Set for ads loaded without a web view, which cannot be shown again. */
    val webViewLessLoadingRequiredData: Any? = null,
)
