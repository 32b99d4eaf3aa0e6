package com.drabenex.xmediator.core.domain.adrepository.utils

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError

/**
 * The show error of the placeholder adapter that stands for an ad the repository no longer has.
 */
internal val failedToShowNoOpAdapter = AdapterShowError.ShowFailed(errorName = "no_op_adapter")
