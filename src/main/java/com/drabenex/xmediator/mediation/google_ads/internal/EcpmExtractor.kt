/*
 * Reads an eCPM figure from private fields of Google Mobile Ads objects by reflection, using
 * either fixed field-name paths or a depth-first scan for a "USD" string. The path-based reads
 * walk each hop with readPrivateField, divide the revenue value by 1000, pass it through
 * finalizeValue, and add two labels from getPrecisionLabels. They log any exception and return
 * null, so a caller can try the next method in turn. The constructor flags turn the interstitial
 * and scan methods off, choose how the scan finds its revenue field, and enable the zero fallback.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd

internal class EcpmExtractor(
    val logger: GoogleAdsLogger,
    private val zeroFallbackEnabled: Boolean,
    private val interstitialEnabled: Boolean,
    private val responseInfoEnabled: Boolean,
    private val scanLongFields: Boolean,
) {
    /**
     * The path ends at a list, and the revenue sits in the first element of that list rather than
     * on the object itself.
     */
    fun readInterstitialEcpm(interstitialAd: InterstitialAd): CalculatedEcpm? {
        if (!interstitialEnabled) return null

        logger.debug { "Trying interstitial ECPM lookup (zzc.zza.a.a.i.b.a)." }
        return interstitialAd.readEcpmFromList(
            listOf("zzc", "zza", "a", "a", "i", "b", "a")
        )
    }

    fun readPrimaryEcpm(responseInfo: ResponseInfo): CalculatedEcpm? {
        logger.debug { "Trying primary ECPM lookup on response info (zza.zza.h.d)." }
        return responseInfo.readEcpmAtPath(listOf("zza", "zza", "h", "d"))
    }

    /**
     * Differs from readPrimaryEcpm only in the last hop ("e" instead of "d"), so the two read
     * sibling objects.
     */
    fun readSecondaryEcpm(responseInfo: ResponseInfo): CalculatedEcpm? {
        logger.debug { "Trying secondary ECPM lookup on response info (zza.zza.h.e)." }
        return responseInfo.readEcpmAtPath(listOf("zza", "zza", "h", "e"))
    }

    fun findEcpmByReflection(responseInfo: ResponseInfo): CalculatedEcpm? {
        if (!responseInfoEnabled)
            return null

        logger.debug { "Trying reflection scan for 'USD' object on response info." }
        // The visited set compares with equals/hashCode, so an object that was already seen ends
        // its branch and cyclic references cannot recurse forever.
        return searchForEcpm(responseInfo, LinkedHashSet())
    }

    /**
     * Each hop replaces current with the named field of the previous object. "ae" and then its "d"
     * field are read, and the string form of "d" is parsed as a Float. For example, d = 2500 gives
     * an eCPM of 2.5.
     */
    private fun ResponseInfo.readEcpmAtPath(path: List<String>): CalculatedEcpm? {
        try {
            var current: Any = this
            for (fieldName in path) {
                current = current.readPrivateField(fieldName)
            }
            val ae = current.readPrivateField("ae")
            val revenueMicros = ae.readPrivateField("d").toString().toFloat()
            val rawEcpm = revenueMicros / 1000f
            return CalculatedEcpm(
                ecpm = finalizeValue(rawEcpm),
                precisions = getPrecisionLabels(ae)
            )

        } catch (exception: Exception) {
            // Reaches here on a missing field, a null hop (checked on return from
            // readPrivateField) or an unparsable value.
            logger.debug { "Reflection path failed: ${exception::class.java.simpleName}" }
            return null
        }
    }

    private fun InterstitialAd.readEcpmFromList(path: List<String>): CalculatedEcpm? {
        return try {
            var current: Any = this
            for (fieldName in path) {
                current = current.readPrivateField(fieldName)
            }

            // A non-ArrayList value, an empty list or a null first element each throws, and the
            // catch below turns that into null.
            val firstItem = (current as ArrayList<*>).first()!!
            val adDataObject = firstItem.readPrivateField("ae")
            val revenueMicros = adDataObject.readPrivateField("d").toString().toFloat()
            val rawEcpm = revenueMicros / 1000f
            return CalculatedEcpm(
                ecpm = finalizeValue(rawEcpm),
                precisions = getPrecisionLabels(adDataObject)
            )
        } catch (exception: Exception) {
            logger.debug { "Reflection list access failed: ${exception::class.java.simpleName}" }
            null
        }
    }

    // Depth-first reflective search for an object holding a "USD" string field; its revenue is read from a field of the same class.
    private fun searchForEcpm(root: Any?, visited: MutableSet<Any>): CalculatedEcpm? {
        if (root == null || !visited.add(root)) return null
        var currentClass: Class<*>? = root::class.java
        // Fields are read from the runtime class and then each superclass. The walk stops at
        // java.lang.Class, so Class objects reached as values are not scanned.
        while (currentClass != null && currentClass != Class::class.java) {
            for (field in currentClass.declaredFields) {
                field.isAccessible = true
                if (field.type == String::class.java && field.get(root) == "USD") {
                    // With scanLongFields, revenue is the only primitive long field of the class
                    // that declares the "USD" string. If that class has zero or several such
                    // fields, singleOrNull yields null.
                    val revenueMicros = if (scanLongFields) {
                        currentClass.declaredFields
                            .filter { it.type == java.lang.Long.TYPE }
                            .singleOrNull()
                            ?.let { longField ->
                                longField.isAccessible = true
                                longField.get(root).toString().toFloat()
                            }
                    } else {
                        // Without scanLongFields, a missing "d" field throws NoSuchFieldException
                        // out of the whole search.
                        currentClass.getDeclaredField("d").let { dField ->
                            dField.isAccessible = true
                            dField.get(root).toString().toFloat()
                        }
                    }

                    // A missing revenue ends the entire search with null instead of trying other
                    // branches.
                    if (revenueMicros == null) return null
                    val rawEcpm = revenueMicros / 1000f
                    // Unlike the path reads, this value skips finalizeValue, so a zero revenue
                    // stays 0.
                    return CalculatedEcpm(
                        ecpm = rawEcpm,
                        precisions = getPrecisionLabels(root)
                    )
                }
                // Recurses into every non-primitive field, including Strings and boxed numbers, in
                // declaration order, and the first hit wins.
                if (!field.type.isPrimitive) {
                    val found = searchForEcpm(
                        field.get(root),
                        visited
                    )
                    if (found != null) return found
                }
            }
            currentClass = currentClass.superclass
        }

        // Map values and collection elements are scanned after the object's own fields; map keys
        // are not scanned.
        if (root is Map<*, *>) {
            for (item in root.values) {
                item?.let { searchForEcpm(it, visited)?.let { e -> return e } }
            }
        } else if (root is Collection<*>) {
            for (item in root) {
                item?.let { searchForEcpm(it, visited)?.let { e -> return@searchForEcpm e } }
            }
        }

        return null
    }

    private fun finalizeValue(value: Float): Float {
        // Raises an exact zero to 0.001 when the flag is set; for example, a raw value of 0
        // becomes 0.001. Every other value passes through unchanged.
        if (value == 0f && zeroFallbackEnabled) {
            return value + 0.001f
        }
        return value
    }

    companion object {
        private fun Any.readPrivateField(name: String): Any {
            val field = try {
                this.javaClass.getDeclaredField(name)
            } catch (e: NoSuchFieldException) {
                // Only one superclass level is tried. A field that is declared further up still
                // fails.
                this.javaClass.superclass.getDeclaredField(name)
            }
            field.isAccessible = true
            return field.get(this)
        }

        /**
         * Maps fields "a" and "b" through codes 1, 2 and 3, with anything else becoming "unknown".
         * Any failure yields an empty list, so the result holds either two labels or none.
         */
        private fun getPrecisionLabels(adDataObject: Any): List<String?> = runCatching {
            listOf(
                when (adDataObject.readPrivateField("a").toString().toInt()) {
                    1 -> "estimated"
                    2 -> "provided"
                    3 -> "precise"
                    else -> "unknown"
                },
                when (adDataObject.readPrivateField("b").toString().toInt()) {
                    1 -> "estimated"
                    2 -> "provided"
                    3 -> "precise"
                    else -> "unknown"
                }
            )
        }.getOrElse { emptyList() }

    }
}
