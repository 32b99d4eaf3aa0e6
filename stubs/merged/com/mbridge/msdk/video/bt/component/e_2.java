/*
 * Stand-in for a merged helper class: the one member that the MRGS code calls, which joins a
 * prefix and a number into a key.
 */
package com.mbridge.msdk.video.bt.component;

public final class e_2 {
    public static String f(int number, String prefix) {
        return prefix + number;
    }
}
