package com.braviria.ads

abstract class InterstitialAdLoadCallback : AdLoadCallback
