package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

import com.drabenex.xmediator.core.R

enum class MediatorIcon(val resourceName: Int) {
    NONE(R.drawable.com_weldedor_drawable_mediator_none),
    MAX(R.drawable.com_weldedor_drawable_mediator_max),
    MELVELIX(R.drawable.com_weldedor_drawable_mediator_melvelix),
    FAIRBID(R.drawable.com_weldedor_drawable_mediator_fairbid),
    ADMOB(R.drawable.com_weldedor_drawable_mediator_admob),
    X3M(R.drawable.com_weldedor_drawable_mediator_x3m),
}
