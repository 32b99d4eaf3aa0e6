/*
 * Reads and writes DeviceInfoLogDto objects with kotlinx.serialization, using a fixed descriptor
 * of 14 named elements. The static block builds that descriptor once, and childSerializers,
 * deserialize and serialize all rely on its element order: indices 0 to 8 are required strings,
 * and 9 to 13 are optional nullable Boolean or String values. Decoding records which elements it
 * saw in a bit mask that is passed to the DeviceInfoLogDto constructor. Encoding skips null
 * optional elements unless the encoder asks for defaults.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class DeviceInfoLogDTOSerializer implements serialinternal.KSerializerBase {
    /**
     * Single shared instance, created before the descriptor so the builder can refer to it.
     */
    public static final DeviceInfoLogDTOSerializer INSTANCE;
    public static final serialinternal.SerialDescriptorBuilder descriptor;

    static {
        DeviceInfoLogDTOSerializer serializer = new DeviceInfoLogDTOSerializer();
        INSTANCE = serializer;
        // The first argument is the serial name, and 14 must match the number of addElement calls
        // below.
        serialinternal.SerialDescriptorBuilder builder = new serialinternal.SerialDescriptorBuilder("com.drabenex.xmediator.core.infrastructure.dto.DeviceInfoLogDTO", serializer, 14);
        // The boolean marks the element as optional; the first nine pass false, so a payload must
        // contain them.
        builder.addElement("device_type", false);
        builder.addElement("os_version", false);
        builder.addElement("country", false);
        builder.addElement("language", false);
        builder.addElement("make", false);
        builder.addElement("model", false);
        builder.addElement("connection_type", false);
        builder.addElement("xifa", false);
        builder.addElement("ifa", false);
        // Elements 9 to 13 are optional, which is why deserialize reads them as nullable and
        // serialize may omit them.
        builder.addElement("private_dns_active", true);
        builder.addElement("private_dns_server", true);
        builder.addElement("dns_servers", true);
        builder.addElement("vpn_active", true);
        builder.addElement("installer_package", true);
        // Each element's index is its position of addition, and deserialize and serialize use
        // those same indices.
        descriptor = builder;
    }

    @Override
    public final KSerializer[] childSerializers() {
        serialinternal.StringSerializer stringSerializer = serialinternal.StringSerializer.INSTANCE;
        serialinternal.BooleanSerializer booleanSerializer = serialinternal.BooleanSerializer.INSTANCE;
        // Order must match the descriptor: nine plain string serializers, then nullable wrappers
        // for the five optional elements, with Boolean at 9 and 12.
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, serialbuiltins.TimeConversions.nullable(booleanSerializer), serialbuiltins.TimeConversions.nullable(stringSerializer), serialbuiltins.TimeConversions.nullable(stringSerializer), serialbuiltins.TimeConversions.nullable(booleanSerializer), serialbuiltins.TimeConversions.nullable(stringSerializer)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        decoder.getClass();
        serialinternal.SerialDescriptorBuilder serialDesc = descriptor;
        // Decoding runs inside a structure that is begun and ended on the same descriptor.
        serialencoding.DecoderFacade composite = decoder.beginStructure(serialDesc);
        // Each local starts as null, and an element that never shows up in the input stays null.
        Boolean privateDnsActive = null;
        String deviceType = null;
        Boolean vpnActive = null;
        String osVersion = null;
        String country = null;
        String language = null;
        String make = null;
        String model = null;
        String connectionType = null;
        String xifa = null;
        String ifa = null;
        String privateDnsServer = null;
        String dnsServers = null;
        String installerPackage = null;
        // Bit n is set when element n is read; e.g. input with only device_type and ifa gives 1 |
        // 256 = 257.
        int mask = 0;
        boolean reading = true;
        while (reading) {
            // Elements may arrive in any order; the decoder returns -1 when no elements remain.
            int index = composite.decodeElementIndex(serialDesc);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    deviceType = composite.decodeStringElement(serialDesc, 0);
                    mask |= 1;
                    break;
                case 1:
                    osVersion = composite.decodeStringElement(serialDesc, 1);
                    mask |= 2;
                    break;
                case 2:
                    country = composite.decodeStringElement(serialDesc, 2);
                    mask |= 4;
                    break;
                case 3:
                    language = composite.decodeStringElement(serialDesc, 3);
                    mask |= 8;
                    break;
                case 4:
                    make = composite.decodeStringElement(serialDesc, 4);
                    mask |= 16;
                    break;
                case 5:
                    model = composite.decodeStringElement(serialDesc, 5);
                    mask |= 32;
                    break;
                case 6:
                    connectionType = composite.decodeStringElement(serialDesc, 6);
                    mask |= 64;
                    break;
                case 7:
                    xifa = composite.decodeStringElement(serialDesc, 7);
                    mask |= 128;
                    break;
                case 8:
                    ifa = composite.decodeStringElement(serialDesc, 8);
                    mask |= 256;
                    break;
                case 9:
                    // The current value is passed back in as the previous value, so a repeated
                    // element is decoded with the earlier one available.
                    privateDnsActive = (Boolean) composite.decodeNullableSerializableElement(serialDesc, 9, serialinternal.BooleanSerializer.INSTANCE, privateDnsActive);
                    mask |= 512;
                    break;
                case 10:
                    privateDnsServer = (String) composite.decodeNullableSerializableElement(serialDesc, 10, serialinternal.StringSerializer.INSTANCE, privateDnsServer);
                    mask |= 1024;
                    break;
                case 11:
                    dnsServers = (String) composite.decodeNullableSerializableElement(serialDesc, 11, serialinternal.StringSerializer.INSTANCE, dnsServers);
                    mask |= 2048;
                    break;
                case 12:
                    vpnActive = (Boolean) composite.decodeNullableSerializableElement(serialDesc, 12, serialinternal.BooleanSerializer.INSTANCE, vpnActive);
                    mask |= 4096;
                    break;
                case 13:
                    installerPackage = (String) composite.decodeNullableSerializableElement(serialDesc, 13, serialinternal.StringSerializer.INSTANCE, installerPackage);
                    mask |= 8192;
                    break;
                // Any index outside 0 to 13 throws UnknownFieldException instead of being skipped.
                default:
                    throw new UnknownFieldException(index);
            }
        }
        composite.endStructure(serialDesc);
        return new DeviceInfoLogDto(mask, deviceType, osVersion, country, language, make, model, connectionType, xifa, ifa, privateDnsActive, privateDnsServer, dnsServers, vpnActive, installerPackage);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        DeviceInfoLogDto dto = (DeviceInfoLogDto) value;
        encoder.getClass();
        dto.getClass();
        serialinternal.SerialDescriptorBuilder serialDesc = descriptor;
        serialencoding.EncoderFacade composite = encoder.beginStructure(serialDesc);
        // Required elements are written unconditionally, in descriptor order.
        composite.encodeStringElement(serialDesc, 0, dto.deviceType);
        composite.encodeStringElement(serialDesc, 1, dto.osVersion);
        composite.encodeStringElement(serialDesc, 2, dto.country);
        composite.encodeStringElement(serialDesc, 3, dto.language);
        composite.encodeStringElement(serialDesc, 4, dto.make);
        composite.encodeStringElement(serialDesc, 5, dto.model);
        composite.encodeStringElement(serialDesc, 6, dto.connectionType);
        composite.encodeStringElement(serialDesc, 7, dto.xifa);
        composite.encodeStringElement(serialDesc, 8, dto.ifa);
        // Optional fields are written when non-null or when defaults must be encoded
        if (composite.shouldEncodeDefaults(serialDesc) || dto.privateDnsActive != null) {
            composite.encodeNullableSerializableElement(serialDesc, 9, serialinternal.BooleanSerializer.INSTANCE, dto.privateDnsActive);
        }
        if (composite.shouldEncodeDefaults(serialDesc) || dto.privateDnsServer != null) {
            composite.encodeNullableSerializableElement(serialDesc, 10, serialinternal.StringSerializer.INSTANCE, dto.privateDnsServer);
        }
        if (composite.shouldEncodeDefaults(serialDesc) || dto.dnsServers != null) {
            composite.encodeNullableSerializableElement(serialDesc, 11, serialinternal.StringSerializer.INSTANCE, dto.dnsServers);
        }
        if (composite.shouldEncodeDefaults(serialDesc) || dto.vpnActive != null) {
            composite.encodeNullableSerializableElement(serialDesc, 12, serialinternal.BooleanSerializer.INSTANCE, dto.vpnActive);
        }
        if (composite.shouldEncodeDefaults(serialDesc) || dto.installerPackage != null) {
            composite.encodeNullableSerializableElement(serialDesc, 13, serialinternal.StringSerializer.INSTANCE, dto.installerPackage);
        }
        composite.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        // The DTO has no type parameters, so the shared empty array is returned.
        return serialinternal.GeneratedSerializerDefaults.EMPTY_SERIALIZER_ARRAY;
    }
}
