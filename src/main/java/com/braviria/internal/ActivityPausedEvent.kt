package com.braviria.internal

import android.app.Activity

internal class ActivityPausedEvent(val activity: Activity)
