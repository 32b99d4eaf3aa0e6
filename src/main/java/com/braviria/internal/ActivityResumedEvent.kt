package com.braviria.internal

import android.app.Activity

internal class ActivityResumedEvent(val activity: Activity)
