/*
 * Builds the pieces for mean-background extraction from a single AgreementStatus config. These are
 * a coroutine context joined with the rendering worker context, lazily created helpers, and a
 * bitmap holder and a cache both sized by the top of config.sizeRange. The two factory methods
 * pair newly built helpers with the shared sizeMode.
 */
package io.bidmachine.rendering.internal.meanbackground

import app.adapter.ListenerAdapter
import com.google.android.play.core.integrity.g
import decode.DecodeOptions
import app.bridge.TaggedHolder
import io.bidmachine.rendering.internal.RenderingCoroutines
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.c0_2

internal class MeanBackgroundModule {
    val coroutineContext: CoroutineContext = c0_2.f() + RenderingCoroutines.workerContext()
    val config = AgreementStatus()
    /**
     * Each helper is created on first access of its lazy value, so initializers given this read
     * the module's fields only then.
     */
    val lazyExtractor = lazy(ExtractorInitializer(this))
    val lazyMeasurer = lazy(MeasurerInitializer)
    val lazyFallback = lazy(FallbackInitializer)
    val lazyFinish = lazy(FinishInitializer(this))
    val lazyDispatcher = lazy(DispatcherInitializer)
    val lazyMeasurerFactory = lazy(MeasurerFactoryInitializer(this))

    // Mode outside the predefined ones, so it takes the default branch when resolving sizes.
    val sizeMode: BackgroundMode = BackgroundMode(3)

    val bitmapPool = TaggedHolder(
        AssetFileReader(
            config.maxWidth,
            config.maxHeight,
            DecodeOptions(config.sizeRange.last, 12))
    )

    val cache = AdType2(
        DecodeOptions(config.sizeRange.last, 12)
    )

    /**
     * Each call builds a new task that shares this module's context and cache; a null maxSide is
     * passed on as is.
     */
    fun createExtractionTask(maxSide: Int?): EventFilterRecord {
        return EventFilterRecord(
            coroutineContext,
            cache,
            TextExtractor(maxSide, config.primaryFactor, config.secondaryFactor, config.tertiaryFactor).let(::ListenerAdapter),
            sizeMode
        )
    }

    /**
     * padding must be non-null, because the !! throws NullPointerException before anything is
     * built.
     */
    fun createIntegrityCheck(padding: Int?): g {
        val border = config.borderRange
        return g(
            AdCacheAccessor(
                padding!!,
                config.sizeRange.last,
                border.first,
                border.last
            ),
            sizeMode
        )
    }
}
