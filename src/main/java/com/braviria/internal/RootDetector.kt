/*
 * A heuristic root check. It gives true if the Superuser APK exists, or if an su file is found in
 * any PATH directory or, failing that, in a fixed list of system directories. The fixed list is
 * searched only when PATH is non-empty, so a missing PATH gives false. Any exception is logged and
 * also gives false.
 */
package com.braviria.internal

import java.io.File

internal val RootDetector: () -> Boolean =
    {
        try {
            if (File("/system/app/Superuser.apk").exists()) {
                true
            } else {
                val path = System.getenv("PATH")
                if (!path.isNullOrEmpty()) {
                    // Splitting ":/bin:" gives an empty first entry, which the checker turns into
                    // the relative path "/su".
                    SuBinaryChecker(
                        Regex(":").split(path).dropLastWhile { it.isEmpty() }.toTypedArray()
                    ) || SuBinaryChecker(
                        arrayOf(
                            "/sbin/",
                            "/system/bin/",
                            "/system/xbin/",
                            "/data/local/xbin/",
                            "/data/local/bin/",
                            "/system/sd/xbin/",
                            "/system/bin/failsafe/",
                            "/data/local/"
                        )
                    )
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            ErrorReporter.CORE.log(null, rootCheckFailedMessage)
            false
        }
    }
