package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.rewardedAds: Category
    get() = Category("REWARDED_ADS")

internal val Category.Companion.appOpenAds: Category
    get() = Category("APP_OPEN_ADS")

internal val Category.Companion.nativeAds: Category
    get() = Category("NATIVE_ADS")

internal val Category.Companion.xMediatorAdsInit: Category
    get() = Category("X_MEDIATOR_ADS_INIT")

internal val Category.Companion.InterstitialAds: Category
    get() = Category("INTERSTITIAL_ADS")

internal val Category.Companion.BannerAds: Category
    get() = Category("BANNER_ADS")
