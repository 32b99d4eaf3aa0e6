// Stand-in for the game engine's Java logger (the engine is absent): it hands each line to
// android.util.Log under the same tag.
package com.DRATATIA;

public class Log {
    public static void d(String tag, String message) { android.util.Log.d(tag, message); }
    public static void i(String tag, String message) { android.util.Log.i(tag, message); }
    public static void w(String tag, String message) { android.util.Log.w(tag, message); }
    public static void e(String tag, String message) { android.util.Log.e(tag, message); }
}
