package com.weldedor.android.xmediator.core.internal

/** Suspend lambda body that loads [key] from the owner's ad repository.
 *
 * @property key the key to load
 */
internal class LoadSuspendLambda(private val owner: ReportsGenerator, private val key: String) {
    /**
     * Returns whatever the repository fetch gives, null included, without conversion.
     */
    suspend fun load(): Any? = owner.adRepository.fetch(key)
}
