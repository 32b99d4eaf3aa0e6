package games.my.mrgs.privacy.internal

/**
 * Returns a default for a type: false for boolean, zero for numbers, and
 * null for void and any other type.
 */
internal object DefaultValues {

    @Suppress("UNCHECKED_CAST")
    fun <T : Any?> defaultFor(type: Class<T>): T? = when {
        // Only the five primitive classes listed get a value; boxed classes and the other
        // primitives get null.
        type == Boolean::class.javaPrimitiveType -> false
        type == Int::class.javaPrimitiveType -> 0
        type == Long::class.javaPrimitiveType -> 0L
        type == Float::class.javaPrimitiveType -> 0f
        type == Double::class.javaPrimitiveType -> 0.0
        type == Void.TYPE || type == Void::class.javaPrimitiveType -> null // No-op for void
        else -> null
    } as T
}
