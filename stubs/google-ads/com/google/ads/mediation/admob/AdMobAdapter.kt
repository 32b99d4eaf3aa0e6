/*
 * Stand-in for Google Mobile Ads (see com/google/android/gms/ads/MobileAds.kt): the AdMob
 * adapter class, the key of the network extras bundle.
 */
package com.google.ads.mediation.admob

class AdMobAdapter
