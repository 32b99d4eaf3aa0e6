package com.weldedor.android.xmediator.core.internal

internal class EmitContinuation2(
    private val owner: PreferencesMappingCollector,
) {
    /**
     * Always emits null and returns whatever the owner's emit returns.
     */
    suspend fun invokeSuspend(): Any? = owner.emit(null)
}
