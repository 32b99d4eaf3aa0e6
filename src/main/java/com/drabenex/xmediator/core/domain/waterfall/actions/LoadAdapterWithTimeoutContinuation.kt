package com.drabenex.xmediator.core.domain.waterfall.actions
