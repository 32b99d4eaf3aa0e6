/*
 * Reflection helpers that load classes by name and create instances through the no-argument
 * constructor. On any failure they log a CORE warning and return null or false instead of
 * throwing.
 */
package com.braviria.internal

internal object ReflectionUtils {
    fun createInstance(className: String): Any? {
        return try {
            // The generic overload catches its own failures, so this catch mainly handles
            // Class.forName errors such as an unknown class name.
            createInstance<Any>(Class.forName(className))
        } catch (e: Throwable) {
            ErrorReporter.CORE.warning {
                "Couldn't create declared instance of $className!"
            }
            null
        }
    }

    fun classExists(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: Throwable) {
            ErrorReporter.CORE.warning {
                "Class $className not found!"
            }
            false
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> createInstance(clazz: Class<*>): T? {
        return try {
            val declaredConstructor = clazz.getDeclaredConstructor()
            // Lets a private or package-private no-argument constructor be called as well.
            declaredConstructor.isAccessible = true
            // T is erased, so a caller expecting the wrong type gets a ClassCastException at its
            // own use site, not in this method.
            declaredConstructor.newInstance() as T
        } catch (e: Throwable) {
            ErrorReporter.CORE.warning {
                "Couldn't create declared instance of $clazz!"
            }
            null
        }
    }
}
