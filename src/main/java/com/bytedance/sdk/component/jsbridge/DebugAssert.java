/*
 * Throws the given exceptions only in debug mode and otherwise drops them.
 */
package com.bytedance.sdk.component.jsbridge;

class DebugAssert {

    private static boolean debugMode;

    public static void throwIfDebug(RuntimeException e) {
        if (debugMode) {
            throw e;
        }
    }
}
