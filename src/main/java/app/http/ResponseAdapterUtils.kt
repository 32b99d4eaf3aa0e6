/*
 * Supplies an attribute key typed to HtmlSource and two extensions: one hands a message builder's
 * headers to a block, the other applies a URL string through a request builder's headersBuilder.
 */
package app.http

import io.ktor.util.AttributeKey
import kotlin.reflect.typeOf
import protocol.HttpMessageBuilder
import protocol.ParametersBuilder
import protocol.UrlUtils
import reflect.TypeInfo

object ResponseAdapterUtils {
    val responseAdapterKey: AttributeKey<HtmlSource> =
        AttributeKey(
            "ResponseAdapterAttributeKey",
            TypeInfo(
                HtmlSource::class,
                // the Kotlin type may be unavailable at runtime; then only the class is kept
                try {
                    typeOf<HtmlSource>()
                } catch (e: Throwable) {
                    null
                }
            )
        )

    /**
     * The block receives the builder's own headers, so its edits change the builder.
     */
    fun HttpMessageBuilder.useHeaders(block: (ParametersBuilder) -> Unit){
        block.invoke(headers)
    }

    fun HttpRequestBuilder.setUrlString(urlString: String) {
        UrlUtils.applyUrl(headersBuilder, urlString)
    }

}
