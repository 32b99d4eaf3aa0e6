// Stand-in for the Pangle SDK's preferences helper: values in named preference files.
package com.bytedance.sdk.openadsdk.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.core.ContextHolder;

public final class SpHelper {
    private SpHelper() {
    }

    private static SharedPreferences prefs(String file) {
        return ContextHolder.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static long getLong(String file, String key, long fallback) {
        return prefs(file).getLong(key, fallback);
    }

    public static int getInt(String file, String key, int fallback) {
        return prefs(file).getInt(key, fallback);
    }

    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
