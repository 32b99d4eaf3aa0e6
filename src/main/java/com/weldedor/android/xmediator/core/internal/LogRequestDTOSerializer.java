/*
 * Serializes and deserializes LogRequestDTO with kotlinx.serialization as a structure of three
 * elements, app, device and logs, at indexes 0, 1 and 2. Both directions share one descriptor. app
 * and device use their own DTO serializers, while logs uses the lazily created serializer at index
 * 2 of LogRequestDTO.childSerializers. Decoding records in a bit mask which elements arrived and
 * passes the mask to the DTO constructor.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

import kotlin.Lazy;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import codec.DecoderFacade;
import codec.EncoderFacade;
import serialization.GeneratedSerializerDefaults;
import serialization.PluginSerializer;
import serialization.SerialDescriptorBuilder;

public final class LogRequestDTOSerializer implements PluginSerializer {
    public static final LogRequestDTOSerializer INSTANCE = new LogRequestDTOSerializer();
    public static final SerialDescriptorBuilder descriptor;

    static {
        // The order of addElement calls fixes the indexes 0, 1 and 2 used below; the false flags
        // mark none of the three elements as optional.
        SerialDescriptorBuilder serialDescriptorBuilder = new SerialDescriptorBuilder("com.drabenex.xmediator.core.infrastructure.dto.LogRequestDTO", INSTANCE, 3);
        serialDescriptorBuilder.addElement("app", false);
        serialDescriptorBuilder.addElement("device", false);
        serialDescriptorBuilder.addElement("logs", false);
        descriptor = serialDescriptorBuilder;
    }

    @Override
    public final KSerializer[] childSerializers() {
        Lazy[] childSerializers = LogRequestDTO.childSerializers;
        // Only the logs entry comes from the lazy array, and reading it resolves that serializer
        // on first use.
        return new KSerializer[]{AppInfoLogDTOSerializer.INSTANCE, DeviceInfoLogDTOSerializer.INSTANCE, (KSerializer) childSerializers[2].getValue()};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        boolean reading = true;
        decoder.getClass();
        SerialDescriptorBuilder descriptor2 = descriptor;
        DecoderFacade beginStructure = decoder.beginStructure(descriptor2);
        Lazy[] childSerializers = LogRequestDTO.childSerializers;
        AppInfoLogDTO app = null;
        DeviceInfoLogDto device = null;
        // Bit 0 marks app, bit 1 device and bit 2 logs; input carrying only app and logs gives 1 |
        // 4 = 5.
        int seenMask = 0;
        List list = null;
        while (reading) {
            int index = beginStructure.decodeElementIndex(descriptor2);
            // An index of -1 is the decoder's end-of-structure signal and ends the loop. Elements
            // may arrive in any order, and each read passes in the previous value in case an index
            // repeats.
            if (index != -1) {
                if (index == 0) {
                    app = (AppInfoLogDTO) beginStructure.decodeSerializableElement(descriptor2, 0, AppInfoLogDTOSerializer.INSTANCE, app);
                    seenMask |= 1;
                } else if (index == 1) {
                    device = (DeviceInfoLogDto) beginStructure.decodeSerializableElement(descriptor2, 1, DeviceInfoLogDTOSerializer.INSTANCE, device);
                    seenMask |= 2;
                } else if (index == 2) {
                    list = (List) beginStructure.decodeSerializableElement(descriptor2, 2, (KSerializer) childSerializers[2].getValue(), list);
                    seenMask |= 4;
                } else {
                    // An index outside 0 to 2 does not match the descriptor, so decoding stops
                    // with UnknownFieldException.
                    throw new UnknownFieldException(index);
                }
            } else {
                reading = false;
            }
        }
        beginStructure.endStructure(descriptor2);
        // Elements that never arrived are still null, and the mask tells the constructor which
        // ones those are.
        return new LogRequestDTO(seenMask, app, device, list);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        LogRequestDTO logRequestDTO = (LogRequestDTO) obj;
        encoder.getClass();
        logRequestDTO.getClass();
        SerialDescriptorBuilder descriptor2 = descriptor;
        EncoderFacade beginStructure = encoder.beginStructure(descriptor2);
        Lazy[] childSerializers = LogRequestDTO.childSerializers;
        // Every element is written unconditionally, in index order, before the structure is
        // closed.
        beginStructure.encodeSerializableElement(descriptor2, 0, AppInfoLogDTOSerializer.INSTANCE, logRequestDTO.getApp());
        beginStructure.encodeSerializableElement(descriptor2, 1, DeviceInfoLogDTOSerializer.INSTANCE, logRequestDTO.getDevice());
        beginStructure.encodeSerializableElement(descriptor2, 2, (KSerializer) childSerializers[2].getValue(), logRequestDTO.getLogs());
        beginStructure.endStructure(descriptor2);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        // LogRequestDTO has no type parameters, so this is the shared empty array.
        return GeneratedSerializerDefaults.EMPTY_SERIALIZER_ARRAY;
    }
}
