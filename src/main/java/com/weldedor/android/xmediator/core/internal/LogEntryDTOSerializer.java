/*
 * Converts between LogEntryDto objects and the kotlinx.serialization encoded form. The static
 * block registers six element names in a fixed order, and each name's position is the element
 * index used by childSerializers, deserialize and serialize. Those four places must therefore
 * change together. Serialization writes every element by index. Deserialization loops over
 * incoming indices until it sees -1, records which elements arrived in a bitmask, and hands that
 * mask to the LogEntryDto constructor with the decoded values.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class LogEntryDTOSerializer implements yk.b0_2 {

    public static final LogEntryDTOSerializer INSTANCE;

    /**
     * Built once during class initialization and shared by getDescriptor, serialize and
     * deserialize.
     */
    public static final yk.z0_2 descriptor;

    static {
        LogEntryDTOSerializer logEntryDTOSerializer = new LogEntryDTOSerializer();
        INSTANCE = logEntryDTOSerializer;

        // The count 6 must equal the number of names registered below.
        yk.z0_2 serialDescriptorBuilder =
                new yk.z0_2(
                        "com.drabenex.xmediator.core.infrastructure.dto.LogEntryDTO",
                        logEntryDTOSerializer,
                        6);
        serialDescriptorBuilder.j("timestamp", false);
        serialDescriptorBuilder.j("level", false);
        serialDescriptorBuilder.j("category", false);
        serialDescriptorBuilder.j("session_id", false);
        serialDescriptorBuilder.j("user_id", false);
        serialDescriptorBuilder.j("message", false);
        descriptor = serialDescriptorBuilder;
    }

    @Override
    public final KSerializer[] childSerializers() {
        yk.l1 stringSerializer = yk.l1.a;

        // Entry i serves element i, so the order must match the registrations; user_id, at index
        // 4, is the only entry wrapped by a further call.
        return new KSerializer[] {
                yk.n0_2.a,
                stringSerializer,
                stringSerializer,
                stringSerializer,
                hl.l_2.B(stringSerializer),
                stringSerializer
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        yk.z0_2 descriptor = LogEntryDTOSerializer.descriptor;
        xk.a_2 decoderFacade = decoder.b(descriptor);
        // This is a presence mask in which bit n is set when element n is read. For example, all
        // six elements present give 0x3F (63), and a payload lacking only user_id gives 0x2F (47).
        int i = 0;

        String message = null;
        String userId = null;
        String sessionId = null;
        String category = null;
        String level = null;

        // Elements that never arrive keep these defaults, null strings and a 0 timestamp, which
        // reach LogEntryDto unchanged.
        long timestamp = 0L;
        boolean stop = false;

        while (!stop) {
            int idx = decoderFacade.t(descriptor);

            switch (idx) {
                // -1 ends the loop; any index above 5 throws UnknownFieldException, so adding an
                // element means adding a case here too.
                case -1:
                    stop = true;
                    break;

                case 0:
                    timestamp = decoderFacade.e(descriptor, 0);
                    i |= 0x01;
                    break;

                case 1:
                    level = decoderFacade.h(descriptor, 1);
                    i |= 0x02;
                    break;

                case 2:
                    category = decoderFacade.h(descriptor, 2);
                    i |= 0x04;
                    break;

                case 3:
                    sessionId = decoderFacade.h(descriptor, 3);
                    i |= 0x08;
                    break;

                case 4:
                    // user_id alone is read through a call that also receives the element
                    // serializer and the previously read value.
                    userId = (String) decoderFacade.B(
                            descriptor,
                            4,
                            yk.l1.a,
                            userId
                    );
                    i |= 0x10;
                    break;

                case 5:
                    message = decoderFacade.h(descriptor, 5);
                    i |= 0x20;
                    break;

                default:
                    throw new UnknownFieldException(idx);
            }
        }

        // The structure is closed only after the loop ends normally; an UnknownFieldException
        // leaves it open.
        decoderFacade.c(descriptor);

        return new LogEntryDto(
                i,
                timestamp,
                level,
                category,
                sessionId,
                userId,
                message
        );
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // The cast fails with ClassCastException if anything other than a LogEntryDto is passed;
        // all six elements are then written in index order.
        LogEntryDto obj = (LogEntryDto) value;

        yk.z0_2 descriptor = LogEntryDTOSerializer.descriptor;
        xk.b_2 encoderFacade = encoder.b(descriptor);

        encoderFacade.v(descriptor, 0, obj.timestamp);
        encoderFacade.r(descriptor, 1, obj.level);
        encoderFacade.r(descriptor, 2, obj.category);
        encoderFacade.r(descriptor, 3, obj.sessionId);
        encoderFacade.g(
                descriptor,
                4,
                yk.l1.a,
                obj.userId
        );
        encoderFacade.r(descriptor, 5, obj.message);

        encoderFacade.c(descriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return yk.x0_2.b;
    }
}
