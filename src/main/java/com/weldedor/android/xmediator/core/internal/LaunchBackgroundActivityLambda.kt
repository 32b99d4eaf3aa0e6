/*
 * Starts IAFBackgroundActivity from the given activity with an explicit intent. invoke has no
 * suspension point and returns as soon as startActivity returns.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.content.Intent
import com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf.IAFBackgroundActivity

internal class LaunchBackgroundActivityLambda(
    private val activity: Activity,
) {
    suspend operator fun invoke() {
        val intent = Intent(activity, IAFBackgroundActivity::class.java)
        activity.startActivity(intent)
    }
}
