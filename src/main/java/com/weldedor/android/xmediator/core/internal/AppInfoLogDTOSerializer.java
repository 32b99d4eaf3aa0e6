/*
 * Serializes the eight-field app info log DTO to and from AppInfoDTO. The static descriptor
 * registers the keys in index order, from app_key to verbose. childSerializers, deserialize and
 * serialize all use that same order: five string fields, a nullable client_version at index 5, and
 * two booleans. deserialize accepts fields in whatever order the decoder yields them and records
 * which ones arrived in a bitmask, which it passes to the AppInfoDTO constructor. serialize writes
 * all eight fields in index order.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class AppInfoLogDTOSerializer implements yk.b0_2 {
    public static final AppInfoLogDTOSerializer INSTANCE = new AppInfoLogDTOSerializer();
    public static final yk.z0_2 descriptor;

    static {
        // The 8 must equal the number of j calls below and the length of the childSerializers
        // array.
        yk.z0_2 descriptorBuilder = new yk.z0_2("com.drabenex.xmediator.core.infrastructure.dto.AppInfoLogDTO", INSTANCE, 8);
        descriptorBuilder.j("app_key", false);
        descriptorBuilder.j("app_version", false);
        descriptorBuilder.j("bundle_id", false);
        descriptorBuilder.j("platform", false);
        descriptorBuilder.j("sdk_version", false);
        descriptorBuilder.j("client_version", false);
        descriptorBuilder.j("test", false);
        descriptorBuilder.j("verbose", false);
        descriptor = descriptorBuilder;
    }

    @Override
    public KSerializer[] childSerializers() {
        yk.l1 serializer = yk.l1.a;
        // Index 5 gets this wrapped form of the shared serializer, matching the String field that
        // may hold null and the dec.B decoding below.
        KSerializer nullableSerializer = hl.l_2.B(serializer);
        KSerializer[] serializers = new KSerializer[8];

        serializers[0] = serializer;
        serializers[1] = serializer;
        serializers[2] = serializer;
        serializers[3] = serializer;
        serializers[4] = serializer;
        serializers[5] = nullableSerializer;
        serializers[6] = yk.f_2.a;
        serializers[7] = yk.f_2.a;
        return serializers;
    }

    @Override
    public AppInfoDTO deserialize(Decoder decoder) {
        decoder.getClass();
        yk.z0_2 desc = descriptor;
        xk.a_2 dec = decoder.b(desc);
        boolean loop = true;
        // index is a bitmask, not a position: field n sets bit 2^n. Decoding only app_key and test
        // gives 1|64 = 65, and all eight fields give 255.
        int index = 0;
        String appKey = null;
        String appVersion = null;
        String bundleId = null;
        String platform = null;
        String sdkVersion = null;
        String clientVersion = null;
        boolean test = false;
        boolean verbose = false;

        while (loop) {
            // -1 ends the loop. Any index outside 0..7 throws UnknownFieldException.
            int decodedIndex = dec.t(desc);
            switch (decodedIndex) {
                case -1:
                    loop = false;
                    break;
                case 0:
                    appKey = dec.h(desc, 0);
                    index = (1 | index);
                    break;
                case 1:
                    appVersion = dec.h(desc, 1);
                    index = (2 | index);
                    break;
                case 2:
                    bundleId = dec.h(desc, 2);
                    index = (4 | index);
                    break;
                case 3:
                    platform = dec.h(desc, 3);
                    index = (8 | index);
                    break;
                case 4:
                    sdkVersion = dec.h(desc, 4);
                    index = (16 | index);
                    break;
                case 5:
                    // The current clientVersion is passed in as the previous value for this
                    // element.
                    clientVersion = (String) dec.B(desc, 5, yk.l1.a, clientVersion);
                    index = (32 | index);
                    break;
                case 6:
                    test = dec.y(desc, 6);
                    index = (64 | index);
                    break;
                case 7:
                    verbose = dec.y(desc, 7);
                    index = (128 | index);
                    break;
                default:
                    throw new UnknownFieldException(decodedIndex);
            }
        }

        // This runs only after the loop has seen -1, and it pairs with the decoder.b call above.
        dec.c(desc);
        return new AppInfoDTO(index, appKey, appVersion, bundleId, platform, sdkVersion, clientVersion, test, verbose);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object o) {
        AppInfoDTO value = (AppInfoDTO) o;
        encoder.getClass();
        value.getClass();
        yk.z0_2 desc = descriptor;
        xk.b_2 enc = encoder.b(desc);
        enc.r(desc, 0, value.appKey);
        enc.r(desc, 1, value.appVersion);
        enc.r(desc, 2, value.bundleId);
        enc.r(desc, 3, value.platform);
        enc.r(desc, 4, value.sdkVersion);
        // client_version is written through the element serializer rather than enc.r, matching its
        // nullable slot at index 5.
        enc.g(desc, 5, yk.l1.a, value.clientVersion);
        enc.p(desc, 6, value.test);
        enc.p(desc, 7, value.verbose);
        enc.c(desc);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return yk.x0_2.b;
    }
}
