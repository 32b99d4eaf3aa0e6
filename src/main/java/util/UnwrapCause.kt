package util

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutionException

/**
 * The real failure behind reflection and executor wrappers.
 */
fun Throwable.unwrapCause(): Throwable {
    var error = this
    while ((error is InvocationTargetException || error is ExecutionException) && error.cause != null) {
        error = error.cause!!
    }
    return error
}
