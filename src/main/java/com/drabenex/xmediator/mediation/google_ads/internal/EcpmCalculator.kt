/*
 * Extracts an eCPM and precision labels from Google ad objects by reading private fields through
 * reflection. Fixed field-name paths are walked for interstitial, rewarded and response-info
 * objects, and a recursive search over the object graph serves as a last resort. Each path reader
 * swallows its own failures and returns null, so callers can chain them as fallbacks. The
 * constructor flags decide whether zero values are bumped, whether the interstitial list path and
 * the search run at all, and which field the search reads the value from.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.AdapterErrorThunk
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd

internal class EcpmCalculator(
    val logger: PrefixedLogger,
    private val allowZeroPrecisionRounding: Boolean,
    val interstitialEnabled: Boolean,
    private val searchEnabled: Boolean,
    private val preferLongField: Boolean
) {

    internal fun calculateInterstitialEcpm(interstitialAd: InterstitialAd): CalculatedEcpm? {
        // Returning before any logging or reflection lets callers treat a disabled feature like a
        // failed read.
        if (!interstitialEnabled) return null
        logger.logDebug(LogMessageProvider(11))
        // Field path through the SDK's internal objects down to the response list
        val readPath = listOf(
            "zzc",
            "zza",
            "a",
            "a",
            "i",
            "b",
            "a"
        )
        return readEcpmFromList(interstitialAd, readPath)
    }

    /**
     * The primary and secondary paths differ only in their last field name, so both end at the
     * same object that holds "ae".
     */
    internal fun getEcpmFromPrimaryPath(info: ResponseInfo): CalculatedEcpm? {
        logger.logDebug(LogMessageProvider(10))
        return readEcpmAtPath(info, listOf("zza", "zza", "h", "d"))
    }

    internal fun getEcpmFromSecondaryPath(info: ResponseInfo): CalculatedEcpm? {
        logger.logDebug(LogMessageProvider(9))
        return readEcpmAtPath(info, listOf("zza", "zza", "h", "e"))
    }

    /**
     * A fresh visited set per call keeps cycle detection from leaking between searches.
     */
    internal fun searchEcpmInResponse(responseInfo: ResponseInfo): CalculatedEcpm? {
        if (!searchEnabled) return null
        logger.logDebug(LogMessageProvider(8))
        return responseInfo.searchEcpm(mutableSetOf())
    }

    // Walks the object graph looking for a class holding a "USD" currency field next to the value
    private fun Any.searchEcpm(visited: MutableSet<Any>): CalculatedEcpm? {
        return when {
            // Membership uses equals and hashCode, so an object equal to one already visited is
            // skipped too, and cycles end here.
            visited.contains(this) -> null
            else -> {
                visited.add(this)
                var clazz: Class<*>? = this::class.java

                // Walks up the superclass chain so that inherited fields are searched as well.
                while (clazz != null && clazz != Class::class.java) {
                    val fields = clazz.declaredFields
                    var isUsd = false

                    for (field in fields) {
                        field.isAccessible = true
                        // Fields are scanned in declaration order, so any non-primitive field
                        // before the "USD" string is searched first and can supply the result
                        // instead.
                        if (field.type == String::class.java && field.get(this) == "USD") {
                            isUsd = true
                            break
                        }
                        // Non-"USD" strings are also non-primitive and get recursed into, which
                        // costs time but finds nothing.
                        if (!field.type.isPrimitive) {
                            val ecpm = field.get(this)?.searchEcpm(visited)
                            if (ecpm != null) return ecpm
                        }
                    }

                    if (isUsd) {
                        if (preferLongField) {
                            // If this class declares zero or several primitive long fields, this
                            // object yields null, and the caller goes on with its remaining
                            // fields.
                            val longField = clazz.declaredFields
                                .singleOrNull { it.type == java.lang.Long.TYPE }
                                ?: return null

                            longField.isAccessible = true
                            // The raw value is divided by 1000, so 2500000 becomes 2500.0.
                            val micros = longField.get(this).toString().toFloat() / 1000f
                            return CalculatedEcpm(micros, readPrecisionTypes(this))
                        } else {
                            // A missing field throws out of the whole search, and the invoking
                            // lambda's catch turns that into null.
                            val field = clazz.getDeclaredField("zzd")
                            field.isAccessible = true
                            val micros = field.get(this).toString().toFloat() / 1000f
                            return CalculatedEcpm(micros, readPrecisionTypes(this))
                        }
                    }

                    clazz = clazz.superclass
                }

                // Maps are searched by their values and collections by their elements, in
                // iteration order, after no field of the object matched.
                when (this) {
                    is Map<*, *> -> values.firstNotNullOfOrNull { it?.searchEcpm(visited) }
                    is Collection<*> -> firstNotNullOfOrNull { it?.searchEcpm(visited) }
                    else -> null
                }
            }
        }
    }

    /**
     * Maps the "a" and "b" fields through 1 to "estimated", 2 to "provided" and 3 to "precise",
     * any other integer to "unknown"; with a=3 and b=1 the result is ["precise", "estimated"]. Any
     * read or parse failure gives an empty list.
     */
    private fun readPrecisionTypes(target: Any): List<String> =
        runCatching {
            val firstField = target.getFieldValue("a").toString().toInt()
            val type1 = when (firstField) {
                1 -> "estimated"
                2 -> "provided"
                3 -> "precise"
                else -> "unknown"
            }

            val secondField = target.getFieldValue("b").toString().toInt()
            val type2 = when (secondField) {
                1 -> "estimated"
                2 -> "provided"
                3 -> "precise"
                else -> "unknown"
            }

            listOf(type1, type2)
        }.getOrElse { emptyList() }

    /**
     * The folded path must end at an ArrayList, and its first element holds the "ae" object; an
     * empty list, a null element or a wrong type throws and is logged as null.
     */
    internal fun readEcpmFromList(target: Any, readPath: List<String>): CalculatedEcpm? =
        try {
            val prevFieldsProcess = readPath.fold(target) { prev, fieldName ->
                prev.getFieldValue(fieldName)
            }

            (prevFieldsProcess as ArrayList<*>)
                .first()!!
                .getFieldValue("ae")
                .extractEcpmFromZzaField()
        } catch (e: Exception) {
            logger.logDebug(AdapterErrorThunk(1, e))
            null
        }

    private fun Any.extractEcpmFromZzaField(): CalculatedEcpm {
        // With d=4200 this gives 4.2; with d=0 it gives 0.001 when allowZeroPrecisionRounding is
        // set, otherwise 0.
        val fieldD = this.getFieldValue("d").toString().toFloat() / 1000f
        return CalculatedEcpm(
            ecpm = fieldD.takeIf { it != 0f || !allowZeroPrecisionRounding } ?: (0.001f + fieldD),
            precisionTypes = readPrecisionTypes(this)
        )
    }

    private fun readEcpmAtPath(target: Any, readPath: List<String>): CalculatedEcpm? =
        try {
            val prevFieldsProcess = readPath.fold(target) { prev, fieldName ->
                prev.getFieldValue(fieldName)
            }

            // Any missing field along the fold throws NoSuchFieldException, which is caught below
            // and returned as null.
            prevFieldsProcess.getFieldValue("ae").extractEcpmFromZzaField()
        } catch (e: Exception) {
            logger.logDebug(AdapterErrorThunk(2, e))
            null
        }

    /**
     * Looks in the runtime class first and then only in its direct superclass; a field declared
     * higher up throws NoSuchFieldException to the caller.
     */
    private fun Any.getFieldValue(fieldName: String): Any =
        {
            try {
                this.javaClass.getDeclaredField(fieldName)
            } catch (e: NoSuchFieldException) {
                this.javaClass.superclass.getDeclaredField(fieldName)
            }
        }.invoke().also {
            it.isAccessible = true
        }.get(this)

}
