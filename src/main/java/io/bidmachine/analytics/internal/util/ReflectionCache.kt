/*
 * Looks up classes, methods and fields by reflection and caches every answer, misses included, in
 * concurrent maps. Each public lookup reads its cache, searches on a miss, then calls putIfAbsent
 * and returns whichever value was stored first, so racing threads share one result. Errors are
 * swallowed into null or empty results, which are cached too, and the invoke and field-read
 * helpers reuse findMethod and findField.
 */
package io.bidmachine.analytics.internal.util

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

internal class ReflectionCache {

    private val classCache = ConcurrentHashMap<String, Any?>()

    fun findClass(className: String): Class<*>? {
        val cached = classCache[className]
        // A hit on the MissingValue sentinel means an earlier lookup failed, so null is returned
        // without calling Class.forName again.
        if (cached != null) return if (cached === MissingValue) null else cached as Class<*>
        val clazz = try {
            Class.forName(className)
        } catch (t: Throwable) { null }
        // If another thread stored first, prev is its value and wins; a stored MissingValue fails
        // the as? cast and becomes null.
        val prev = classCache.putIfAbsent(className, clazz ?: MissingValue)
        return (prev ?: clazz) as? Class<*>
    }

    private val methodCache = ConcurrentHashMap<MethodKey, Any>()
    private val accessibleFieldsCache = ConcurrentHashMap<Class<*>, Any>()
    private val fieldCache = ConcurrentHashMap<FieldKey, Any>()

    private val supertypesCache = ConcurrentHashMap<Class<*>, Any>()

    // Collects every interface implemented by the class or any of its superclasses.
    fun getSupertypes(startClass: Class<*>): Set<Class<*>> {
        supertypesCache[startClass]?.let {
            @Suppress("UNCHECKED_CAST")
            return it as Set<Class<*>>
        }
        // An error caches an empty set that is never retried. For B extends A implements I, where
        // A implements J and J extends K, the result is {I, J, K}; the classes themselves are
        // excluded.
        val result = try {
            generateSequence<Class<*>>(startClass) { it.superclass }
                .filter { it != Any::class.java }
                .flatMap { clazz -> clazz.typeHierarchy() }
                .toSet()
        } catch (t: Throwable) { emptySet<Class<*>>() }
        val prev = supertypesCache.putIfAbsent(startClass, result)
        @Suppress("UNCHECKED_CAST")
        return (prev ?: result) as Set<Class<*>>
    }

    // Interfaces of this class and, recursively, the interfaces they extend.
    private fun Class<*>.typeHierarchy(): Sequence<Class<*>> = sequence {
        // An interface reachable by two paths is yielded twice; the caller's toSet drops the
        // repeat.
        interfaces.forEach { i ->
            yield(i)
            yieldAll(i.typeHierarchy())
        }
    }

    fun findMethod(receiverClass: Class<*>, methodName: String, paramClasses: List<Class<*>>): Method? {
        val key = MethodKey(receiverClass, methodName, paramClasses)
        methodCache[key]?.let { return if (it === MissingValue) null else it as Method }
        val method = searchMethod(receiverClass, methodName, paramClasses)
        val prev = methodCache.putIfAbsent(key, method ?: MissingValue)
        return (prev ?: method) as? Method
    }

    private fun searchMethod(
        receiverClass: Class<*>,
        methodName: String,
        paramClasses: List<Class<*>>,
    ): Method? {
        val paramsArray = paramClasses.toTypedArray()
        // getMethod finds public methods, inherited ones included, but only with exactly these
        // parameter types; a boxed Integer does not match an int parameter.
        var method: Method? = try { receiverClass.getMethod(methodName, *paramsArray) } catch (t: Throwable) { null }
        if (method != null) return method

        // Fallback for non-public methods: walk declared methods up the superclass chain, stopping
        // before Object.
        var clazz: Class<*>? = receiverClass
        while (clazz != null && clazz != Any::class.java) {
            method = try { clazz.getDeclaredMethod(methodName, *paramsArray) } catch (t: Throwable) { null }
            if (method != null) {
                // If access cannot be granted the method is still returned, so a later invoke may
                // fail and be reported as null.
                try { method.isAccessible = true } catch (t: Throwable) { }
                return method
            }
            clazz = clazz.superclass
        }
        return null
    }

    fun findField(receiverClass: Class<*>, fieldName: String, isStatic: Boolean): Field? {
        val key = FieldKey(receiverClass, fieldName, isStatic)
        fieldCache[key]?.let { return if (it === MissingValue) null else it as Field }
        val field = searchField(receiverClass, fieldName, isStatic)
        val prev = fieldCache.putIfAbsent(key, field ?: MissingValue)
        return (prev ?: field) as? Field
    }

    private fun searchField(startClass: Class<*>, fieldName: String, isStatic: Boolean): Field? {
        var clazz: Class<*>? = startClass
        while (clazz != null && clazz != Any::class.java) {
            val field = try { clazz.getDeclaredField(fieldName) } catch (t: Throwable) { null }
            if (field != null) {
                // A field of the wrong static kind does not end the search, since a superclass may
                // declare a matching one; interfaces are never walked.
                if (Modifier.isStatic(field.modifiers) != isStatic) {
                    clazz = clazz.superclass
                    continue
                }
                try { field.isAccessible = true } catch (t: Throwable) { }
                return field
            }
            clazz = clazz.superclass
        }
        return null
    }

    fun getAccessibleFields(targetClass: Class<*>): Array<Field> {
        accessibleFieldsCache[targetClass]?.let { @Suppress("UNCHECKED_CAST") return it as Array<Field> }
        // Keeps reference-typed fields other than String and enums, dropping enum constants,
        // synthetic fields, any field named CREATOR and those both static and final. Subclass
        // fields come first, and an error caches an empty array.
        val list = try {
            generateSequence<Class<*>>(targetClass) { it.superclass }
                .filter { it != Any::class.java }
                .flatMap { clazz ->
                    clazz.declaredFields
                        .asSequence()
                        .filter { field ->
                            !field.isEnumConstant &&
                            !field.isSynthetic &&
                            field.name != "CREATOR" &&
                            (field.modifiers and (Modifier.FINAL or Modifier.STATIC)) != (Modifier.FINAL or Modifier.STATIC)
                        }
                        .filter { !it.type.isPrimitive && !it.type.isEnum && it.type != String::class.java }
                        .onEach { field -> try { field.isAccessible = true } catch (t: Throwable) { } }
                }
                .toList()
                .toTypedArray()
        } catch (t: Throwable) { emptyArray() }
        val prev = accessibleFieldsCache.putIfAbsent(targetClass, list)
        @Suppress("UNCHECKED_CAST")
        return (prev ?: list) as Array<Field>
    }

    fun getFieldValue(receiverClass: Class<*>, receiverInstance: Any?, fieldName: String, isStatic: Boolean): Any? {
        // A null return is ambiguous: the field may be missing, unreadable, or simply hold null.
        if (!isStatic && receiverInstance == null) return null
        val field = findField(receiverClass, fieldName, isStatic) ?: return null
        return try {
            if (isStatic) field.get(null) else field.get(receiverInstance)
        } catch (t: Throwable) { null }
    }

    fun invokeStatic(
        receiverClass: Class<*>,
        methodName: String,
        parameters: List<Pair<Class<*>, Any?>> = emptyList(),
    ): Any? {
        // Each pair's class is the declared parameter type used for lookup. Any exception, even
        // one thrown by the target method, yields null.
        val paramClasses = parameters.map { it.first }
        val paramValues = parameters.map { it.second }.toTypedArray()
        val method = findMethod(receiverClass, methodName, paramClasses) ?: return null
        return try { method.invoke(null, *paramValues) } catch (t: Throwable) { null }
    }

    fun invokeMethod(
        receiver: Any,
        methodName: String,
        parameters: List<Pair<Class<*>, Any?>> = emptyList(),
    ): Any? {
        // The search starts at the receiver's runtime class, so the cache key and any non-public
        // method found depend on the concrete subclass.
        val receiverClass = receiver::class.java
        val paramClasses = parameters.map { it.first }
        val paramValues = parameters.map { it.second }.toTypedArray()
        val method = findMethod(receiverClass, methodName, paramClasses) ?: return null
        return try { method.invoke(receiver, *paramValues) } catch (t: Throwable) { null }
    }

    /**
     * Sentinel stored for misses, since ConcurrentHashMap rejects null values; compared by
     * identity.
     */
    private object MissingValue

    private data class MethodKey(
        val owner: Class<*>,
        val name: String,
        val parameterTypes: List<Class<*>>,
    )

    private data class FieldKey(
        val owner: Class<*>,
        val name: String,
        val isStatic: Boolean,
    )
}
