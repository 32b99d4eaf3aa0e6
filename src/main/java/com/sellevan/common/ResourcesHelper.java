package com.sellevan.common;

import android.content.Context;

import com.DRATATIA.Log;

/**
 * Looks resources up by name in the app's own package, so names that only some builds ship can be
 * asked for without R.
 */
class ResourcesHelper {
    /** The string named name, or "" when the app has none by that name. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            Log.w("resources", "no string named " + name);
            return "";
        }
        return context.getString(id);
    }
}
