/*
 * Reads and writes a stored hardware-info string per prefix and device through JsonConverter, in a
 * store obtained from the context. The key is the prefix followed by the device manufacturer and
 * model, under the "hw_info_" name. A value saved for one device model is therefore not read back
 * for another.
 */
package io.bidmachine;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import io.bidmachine.util.JsonConverter;

public final class HardwareInfoStore {

    /**
     * Manufacturer and model joined with no separator, computed once when the class loads.
     */
    public static final String deviceKey = Build.MANUFACTURER + Build.MODEL;

    public static String getHardwareInfo(@NonNull Context context, @NonNull String prefix) {
        String key = androidx.datastore.preferences.protobuf.m0.q(prefix).append(deviceKey).toString();
        return JsonConverter.getString(androidx.datastore.preferences.protobuf.j1_2.a(context), "hw_info_" + key);
    }

    public static void saveHardwareInfo(@NonNull Context context, @NonNull String prefix, @NonNull String value) {
        String key = androidx.datastore.preferences.protobuf.m0.q(prefix).append(deviceKey).toString();
        JsonConverter.putString(androidx.datastore.preferences.protobuf.j1_2.a(context), "hw_info_" + key, value);
    }

}
