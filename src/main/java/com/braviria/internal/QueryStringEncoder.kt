/*
 * Flattens nested maps and lists into a URL query string with bracketed keys. buildQuery walks the
 * keys in sorted order. It recurses into nested maps using the bracketed key as the new prefix and
 * passes lists to buildListQuery. Primitive values are URI-encoded and joined with ampersands. If
 * appending one entry fails, that failure is reported and the rest of the query is still built.
 */
package com.braviria.internal

import android.net.Uri
import java.util.TreeMap
import java.util.TreeSet

internal object QueryStringEncoder {

    /**
     * CASE_INSENSITIVE_ORDER lets a lookup such as "Text/HTML" match the lowercase entries.
     */
    val allowedContentTypes = TreeSet<String>(String.CASE_INSENSITIVE_ORDER).apply {
        add("application/x-javascript")
        add("text/html")
        add("text/javascript")
        add("image/jpeg")
        add("video/mp4")
    }

    fun buildQuery(
        params: Map<String, Any?>,
        prefix: String? = null,
    ): String {
        if (params.isEmpty()) return ""
        val queryBuilder = StringBuilder()
        // Copying into a TreeMap sorts the keys, so {b=1, a=2} produces a=2&b=1.
        for ((rawKey, value) in TreeMap(params)) {
            var key: String? = Uri.encode(rawKey)
            // An empty raw key produces no output.
            if (key.isNullOrEmpty()) continue
            when (value) {
                is Map<*, *> -> {
                    try {
                        if (prefix != null) {
                            // The key is wrapped only when it is nested. For example, prefix a and
                            // key b give a[b], which becomes the prefix for the inner map and
                            // yields a[b][c]=1.
                            key = "$prefix[$key]"
                        }
                        val queryValue = buildQuery(value as Map<String, Any?>, key)
                        if (queryBuilder.isNotEmpty()) {
                            queryBuilder.append("&")
                        }
                        queryBuilder.append(queryValue)
                    } catch (e: Exception) {
                        ErrorReporter.CORE.report(e) {
                            mapAppendError(value)
                        }
                    }
                }

                is List<*> -> {
                    try {
                        if (prefix != null) {
                            key = "$prefix[$key]"
                        }
                        val queryValue = buildListQuery(value, key)
                        if (queryBuilder.isNotEmpty()) {
                            queryBuilder.append("&")
                        }
                        queryBuilder.append(queryValue)
                    } catch (e: Exception) {
                        ErrorReporter.CORE.report(e) {
                            listAppendError(value)
                        }
                    }
                }

                is String, is Int, is Long, is Float, is Double, is Boolean -> {
                    try {
                        // Only the value is encoded here, because the key was already encoded
                        // above.
                        val encodedValue = Uri.encode(value.toString())
                        if (queryBuilder.isNotEmpty()) {
                            queryBuilder.append("&")
                        }
                        if (prefix != null) {
                            // For example, prefix user, key id and value 7 give user[id]=7.
                            queryBuilder.append("$prefix[$key]=$encodedValue")
                        } else {
                            queryBuilder.append("$key=$encodedValue")
                        }
                    } catch (e: Exception) {
                        ErrorReporter.CORE.report(e) {
                            primitiveAppendError(value)
                        }
                    }
                }

                else -> {
                    // Values of any other type, including null, are reported and left out.
                    ErrorReporter.CORE.report {
                        unknownTypeError(value)
                    }
                }
            }
        }
        return queryBuilder.toString()
    }

    private fun unknownTypeError(
        value: Any?,
    ) = "Unknown type: ${value?.javaClass} - $value"

    private fun mapAppendError(
        value: Any?,
    ) = "Couldn't append $value as Map<String, Any>"

    private fun listAppendError(
        value: Any?,
    ) = "Couldn't append $value as List<*>"

    private fun primitiveAppendError(
        value: Any?,
    ) = "Couldn't append $value as primitive"

    // Only map elements of the list are written, each as prefix[index][key]=value.
    fun buildListQuery(
        params: List<*>,
        prefix: String?,
    ): String {
        val builder = StringBuilder()
        for (index in params.indices) {
            // For example, prefix items and index 0 give items[0].
            val prefixIndex = "$prefix[$index]"
            (params.getOrNull(index) as? Map<*, *>)?.let { map ->
                @Suppress("UNCHECKED_CAST")
                val sortedMap = TreeMap<Any?, Any?>(FallbackStringComparator(StringComparator()) as Comparator<Any?>)
                // The element's keys are sorted with the given comparators before they are
                // written.
                sortedMap.putAll(map)
                for ((listKey, listValue) in sortedMap) {
                    if (builder.isNotEmpty()) {
                        builder.append("&")
                    }
                    // An element {name=x} produces items[0][name]=x. The key and value are
                    // encoded, but the prefix is not. Nested values are written with toString and
                    // are not expanded.
                    builder.append(prefixIndex).append(
                        "[${Uri.encode(listKey.toString())}]=${
                            Uri.encode(
                                listValue.toString()
                            )
                        }"
                    )
                }
            }

        }
        return builder.toString()
    }

}
