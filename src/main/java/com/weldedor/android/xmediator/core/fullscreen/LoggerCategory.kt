package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.autoloadingAd: Category
    get() = Category("AUTOLOADING_AD")
