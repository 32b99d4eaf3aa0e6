package games.my.mrgs.age.gate

import android.content.Context

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.internal.AgeGateStorage
import games.my.mrgs.age.gate.internal.AmazonAgeGate
import games.my.mrgs.age.gate.internal.GoogleAgeGate
import games.my.mrgs.age.gate.internal.SamsungAgeGate
import games.my.mrgs.age.gate.internal.StubAgeGate
import games.my.mrgs.utils.optional.BiConsumer

/**
 * Age gate API.
 */
public abstract class MRGSAgeGate {

    /**
     * Sets up the age gate.
     *
     * @param context Android context to process the request.
     * @param apiMode Age gate API mode.
     * @param serviceUrl Service URL.
     */
    public abstract fun setUp(context: Context, apiMode: String, serviceUrl: String)

    /**
     * Returns the age gate config.
     */
    public abstract val config: MRGSAgeGateConfig

    /**
     * Requests an age range response.
     *
     * @param context Android context to process request.
     * @param callback receives [MRGSAgeRangeResponse] or [MRGSError].
     */
    public abstract fun requestAgeRange(
        context: Context,
        callback: BiConsumer<MRGSAgeRangeResponse?, MRGSError?>,
    )

    /**
     * The first read of the cache takes no lock, so calls after creation stay cheap. Only a miss
     * locks on AgeGateStorage.
     */
    public companion object {

        /**
         * Returns the age gate for [platform], creating and caching it on first use.
         */
        @JvmStatic
        public fun getInstance(platform: MRGSPlatform): MRGSAgeGate =
            AgeGateStorage.cache[platform]
                ?: synchronized(AgeGateStorage) {
                    // Read the cache again under the lock, because another thread may have stored
                    // a gate since the unlocked read. Without this, each racing caller would
                    // create its own gate and overwrite the cached one.
                    AgeGateStorage.cache[platform]
                        ?: when (platform) {
                            // Platforms other than these three all share the value of
                            // AgeGateStorage.lazyStore, cached under each platform's own key.
                            MRGSPlatform.ANDROID -> GoogleAgeGate()
                            MRGSPlatform.AMAZON -> AmazonAgeGate()
                            MRGSPlatform.SAMSUNG -> SamsungAgeGate()
                            else -> AgeGateStorage.lazyStore.value
                        }
                            .also { AgeGateStorage.cache[platform] = it }
                }
    }
}
