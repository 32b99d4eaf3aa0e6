/*
 * Bundles many small deferred operations into one zero-argument function. The integer tag chosen
 * at construction selects a branch in invoke. That branch casts the two captured values to the
 * types it expects, calls through, and returns the result as Any?. Most branches forward straight
 * to a static or member helper. Tag 4 builds a map from alternative JSON names to element indices
 * of a serial descriptor, and any tag outside 0 to 15 yields an enum descriptor. A tag paired with
 * values of the wrong types fails with ClassCastException when invoked, not when constructed.
 */
package games.my.mrgs.privacy.internal

import codec.AlternativeNames
import codec.JsonCodec
import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AptError
import com.braviria.internal.B2
import com.braviria.internal.G2
import com.braviria.internal.G7
import com.braviria.internal.H0
import com.braviria.internal.H5
import com.braviria.internal.L7
import com.braviria.internal.P6
import com.braviria.internal.a8_2
import com.braviria.internal.e6_2
import com.braviria.internal.h2_2
import com.braviria.internal.modules.AptModule
import com.braviria.internal.r5_2
import com.braviria.internal.w5_2
import com.braviria.internal.z4
import descriptors.ElementKinds
import generated.EnumElementsDescriptor
import io.ktor.http.Url
import java.io.File
import java.net.URL
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.internal.JsonException
import kotlinx.serialization.json.internal.p_2
import serializers.EnumValuesSerializer

/**
 * Deferred call whose target is picked by [`$types`]; [receiver] and [arg0] are the two captured values.
 */
class DeferredCall(
    val `$types`: Int,
    val receiver: Any,
    val arg0: Any,
) : () -> Any? {
    /**
     * The tag is fixed, so every call on one instance runs the same branch. The casts to Function1
     * and ArrayList are unchecked generic casts, so element and parameter types are not verified
     * here.
     */
    override operator fun invoke(): Any? = when (`$types`) {
        0 -> Flags.forwardResult(
            receiver as Function1<Boolean, Any>,
            arg0 as PendingRequestState,
        )
        1 -> Flags.releasePlatform(
            receiver as Flags,
            arg0 as PrivacyManager,
        )
        2 -> Url.g(receiver as ArrayList<*>, arg0 as Url)
        3 -> (receiver as Regex).b(arg0 as String)
        4 -> {
            val descriptor = receiver as SerialDescriptor
            val json = arg0 as JsonCodec
            val builder = LinkedHashMap<String, Int>()

            // Runs before the scan; its return value is not used.
            p_2.q(descriptor, json)
            val count = descriptor.e()
            for (annotatedIndex in 0 until count) {
                // Only AlternativeNames annotations are kept, and an element for which a0() yields
                // null is skipped by the continue.
                val entryAnnotations = descriptor.g(annotatedIndex).filterIsInstance<AlternativeNames>()
                val name = entryAnnotations.a0()?.names ?: continue

                for (alternativeName in name) {
                    // The prefix only shapes the error message, so enum constants and properties
                    // are reported with different wording.
                    val prefix = if (descriptor.kind == ElementKinds.ENUM) "enum value" else "property"

                    // Names must be unique across the whole descriptor. For example, if element 0
                    // declared "id" and element 2 also declares "id", element 2 finds
                    // builder["id"] == 0 and throws, naming both elements. A name repeated within
                    // one element also throws, naming that element twice.
                    if (builder.containsKey(alternativeName)) {
                        val elementAlternativeName = descriptor.f(annotatedIndex)
                        val original =
                            "The suggested name '$alternativeName' for $prefix $elementAlternativeName is already one of the names for $prefix ${descriptor.f(builder.getValue(alternativeName))} in $descriptor"
                        throw JsonException(original)
                    }
                    builder[alternativeName] = annotatedIndex
                }
            }

            // An empty result returns the shared emptyMap. Otherwise the LinkedHashMap is returned
            // as is, keeping the order in which the names were found.
            if (builder.isEmpty()) {
                emptyMap<String, Int>()
            } else {
                builder
            }
        }
        5 -> G2.a(
            receiver as AdLoadCallback,
            arg0 as AptError,
        )
        6 -> G2.a(
            receiver as AdLoadCallback,
            arg0 as G2,
        )
        7 -> G2.a(
            receiver as AdLoadCallback,
            arg0 as L7,
        )
        8 -> G2.a(
            receiver as AdLoadCallback,
            arg0 as z4,
        )
        9 -> G7.a(
            receiver as G7,
            arg0 as AptError,
        )
        10 -> H0.a(
            receiver as String,
            arg0 as URL,
        )
        11 -> P6.a(
            receiver as AptModule,
            arg0 as Throwable,
        )
        12 -> e6_2.a(
            receiver as e6_2,
            arg0 as AptError,
        )
        13 -> h2_2.a(
            receiver as B2,
            arg0 as AptError,
        )
        14 -> r5_2.b(
            receiver as a8_2,
            arg0 as H5,
        )
        15 -> w5_2.d(
            receiver as File,
            arg0 as File,
        )
        else -> {
            // Uses the cached descriptor, or builds one listing every enum constant by name.
            val serializer = receiver as EnumValuesSerializer<*>
            val serialName = arg0 as String
            // The nullable cast lets a missing cache fall through to a new descriptor, sized to
            // the number of constants, with names added in the order of values. This branch does
            // not write it back to cachedDescriptor.
            val builder = serializer.cachedDescriptor as EnumElementsDescriptor?
                ?: EnumElementsDescriptor(serialName, serializer.values.size).apply {
                    for (enumEntry in serializer.values) {
                        val entryName = enumEntry.name
                        addElement(entryName, false)
                    }
                }

            builder
        }
    }
}
