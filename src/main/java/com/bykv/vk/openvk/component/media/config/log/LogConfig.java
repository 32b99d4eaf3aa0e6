/*
 * Keeps static logging switches. enable and disable set the flag and also reset the level, to 3
 * and 7 respectively, so any level set earlier is overwritten.
 */
package com.bykv.vk.openvk.component.media.config.log;

public class LogConfig {
    private static boolean enabled;
    private static String tag = "";
    private static int level = 4;

    public static void disable() {
        enabled = false;
        setLevel(7);
    }

    public static void setTag(String tag) {
        LogConfig.tag = tag;
    }

    public static void setLevel(int level) {
        LogConfig.level = level;
    }

    public static void enable() {
        enabled = true;
        setLevel(3);
    }
}
