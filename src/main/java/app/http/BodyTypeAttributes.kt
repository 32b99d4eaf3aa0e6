package app.http

import io.ktor.util.AttributeKey
import kotlin.reflect.typeOf
import reflect.TypeInfo

object BodyTypeAttributes {
    /**
     * Single key HttpRequestBuilder uses to store, clear and copy the body type.
     */
    val bodyTypeKey: AttributeKey<TypeInfo> = AttributeKey(
        "BodyTypeAttributeKey",
        TypeInfo(
            TypeInfo::class,
            // the Kotlin type may be unavailable at runtime; then only the class is kept
            try {
                typeOf<TypeInfo>()
            } catch (e: Throwable) {
                null
            }
        )
    )
}
