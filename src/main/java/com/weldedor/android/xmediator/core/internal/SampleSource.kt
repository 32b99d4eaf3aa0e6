package com.weldedor.android.xmediator.core.internal

/**
 * Where the memory sampler keeps its samples and the inspector reads them.
 */
interface SampleSource
