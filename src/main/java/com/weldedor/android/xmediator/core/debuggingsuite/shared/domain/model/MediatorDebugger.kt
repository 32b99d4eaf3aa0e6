package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

enum class MediatorDebugger { ADMOB, MAX, MELVELIX, FAIRBID, X3M }
