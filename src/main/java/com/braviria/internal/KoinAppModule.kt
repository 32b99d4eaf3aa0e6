/*
 * Registers the app's Koin dependencies, where factory entries build a fresh object on each
 * lookup, including a qualified WebViewAssetLoader that serves /assets/ paths from the app's
 * bundled assets. The HttpClient and AdRequestExecutor are single, created once and shared across
 * lookups.
 */
package com.braviria.internal

import androidx.webkit.WebViewAssetLoader
import io.ktor.client.HttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

internal val KoinAppModule = module {
    factory { androidApplication().assets }
    factory(webViewAssetLoaderQualifier) {
        WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(androidContext()))
            .build()
    }
    factory { FileDownloaderImpl(androidContext()) }
    factory { CacheDirProviderImpl(androidContext()) }

    // Also registered as BraviriaMarker, so it resolves by that type too.
    factory { AssetAdsDataSource(get()) } bind BraviriaMarker::class

    single<HttpClient> { CIOHttpClient().create() }
    single<AdRequestExecutor> { AdRequestExecutorImpl(androidContext()) }
}
