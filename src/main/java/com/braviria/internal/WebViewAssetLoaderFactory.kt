package com.braviria.internal

import androidx.webkit.WebViewAssetLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/** Koin factory that wraps the [WebViewAssetLoader] for the given string parameter in a [BridgeWebViewClient]. */
object WebViewAssetLoaderFactory : (Scope, ParametersHolder) -> BridgeWebViewClient {
    override fun invoke(scope: Scope, params: ParametersHolder): BridgeWebViewClient {
        // The first parameter must be a String. It is passed on to the asset loader resolved under
        // the WebFileLoaderConfig.logger qualifier.
        val parameter = params.elementAt<String>(0, String::class)
        return BridgeWebViewClient(
            assetLoader = scope.get<WebViewAssetLoader>(WebFileLoaderConfig.logger) { parametersOf(parameter) },
        )
    }
}
