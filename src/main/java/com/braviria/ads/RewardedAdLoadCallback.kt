package com.braviria.ads

abstract class RewardedAdLoadCallback : AdLoadCallback
