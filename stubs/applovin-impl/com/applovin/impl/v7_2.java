// Stand-in for the AppLovin SDK's class and version checks.
package com.applovin.impl;

import java.util.List;

public final class v7_2 {
    private v7_2() {
    }

    /** True when the class can be loaded; an empty name is never present. */
    public static boolean a(String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        try {
            Class.forName(className, false, v7_2.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** True when any of the named classes can be loaded. */
    public static boolean a(List classNames) {
        for (Object name : classNames) {
            if (a(String.valueOf(name))) {
                return true;
            }
        }
        return false;
    }

    /** Compares dotted versions part by part, numerically: negative, zero or positive. */
    public static int a(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
