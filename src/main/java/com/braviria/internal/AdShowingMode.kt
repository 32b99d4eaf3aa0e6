package com.braviria.internal

/**
 * Why a loaded ad was not shown; [code] replaces [LOSS_REASON] in loss urls.
 */
internal enum class AdShowingMode(val code: Int) {
    SKIP_SHOWING(1),
    CACHE_ERROR(2),
}
