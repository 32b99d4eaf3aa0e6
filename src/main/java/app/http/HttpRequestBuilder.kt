package app.http

import content.EmptyBody
import io.ktor.util.AttributeKey
import kotlinx.coroutines.c0_2
import kotlinx.coroutines.w1_2
import protocol.HeadersBuilder
import protocol.HttpMessageBuilder
import protocol.HttpMethod2
import protocol.ParametersBuilder
import reflect.TypeInfo

class HttpRequestBuilder : HttpMessageBuilder {
    val headersBuilder = HeadersBuilder()
    var method: HttpMethod2 = HttpMethod2.Default
    var body: Any = EmptyBody
    var executionContext: w1_2 = c0_2.f()

    val attributes: io.ktor.util.f_2 = io.ktor.util.c_2.a(true)

    /**
     * Stores [value] under the body type key, or removes that key when [value] is null.
     */
    fun setBodyType(value: TypeInfo?) {
        if (value != null) {
            attributes.e(BodyTypeAttributes.bodyTypeKey, value)
        } else {
            // A null body type removes the key, so later reads find no entry instead of a stale
            // type.
            attributes.c().remove(BodyTypeAttributes.bodyTypeKey)
        }
    }

    override val headers: ParametersBuilder =
        ParametersBuilder(7)

    /**
     * Copies method, body, body type, URL, headers and attributes from [builder].
     */
    fun takeFrom(builder: HttpRequestBuilder) {
        method = builder.method
        body = builder.body
        // Passing the source's value, null included, clears any body type this builder held
        // before.
        setBodyType(builder.attributes.d(BodyTypeAttributes.bodyTypeKey))

        com.facebook.appevents.d_2.B(headersBuilder, builder.headersBuilder)
        // runs the builder's setter on the copied value
        headersBuilder.segments = headersBuilder.segments
        io.ktor.util.c_2.d(headers, builder.headers)

        // Copies every source attribute and overwrites entries with the same key. This includes
        // the body type key written just above.
        for (key in builder.attributes.c().keys.h0()) {
            @Suppress("UNCHECKED_CAST")
            attributes.e(key as AttributeKey<Any>, builder.attributes.b(key))
        }
    }

    /**
     * Copies [executionContext] from [builder], then everything [takeFrom] copies.
     */
    fun takeFromWithExecutionContext(builder: HttpRequestBuilder) {
        executionContext = builder.executionContext
        takeFrom(builder)
    }
}
