@file:JvmName("CrashTrackerKt")

package io.bidmachine

import android.content.Context
import com.facebook.appevents.f_2
import java.io.File
import java.io.FileOutputStream

/**
 * The constants and helpers below form the crash persistence format:
 * - crashes are stored in the directory `bidmachine/crashes` of the app's internal storage
 * - one file per crash, file name - `crash_<timestampMs>.txt`
 * - crash fields are saved in name=value pairs, one per line, in the following order:
 *      startMs=1753951200000                 // session start timestamp (ms)
 *      finishMs=1753951260555                // crash timestamp (unix time, ms)
 *      message=java.lang.IllegalStateException: ERROR // 1st-level exception
 *      extendedMessage=java.lang.ArrayIndexOutOfBoundsException: Array index is out of bounds // 2nd-level cause
 */

/** Default extended message when the cause is missing or blank */
private const val CRASH_DEFAULT_EXTENDED_MESSAGE = "Unknown"
/** Default message when the exception description is missing or blank */
private const val CRASH_DEFAULT_MESSAGE = "Exception"
/** Directory name of the crash files based on app internal storage */
private const val CRASH_DIR_NAME = "bidmachine/crashes"
/** Parameter keys in the crash file */
private const val CRASH_FILE_KEY_EXTENDED_MESSAGE = "extendedMessage"
private const val CRASH_FILE_KEY_FINISH_MS = "finishMs"
private const val CRASH_FILE_KEY_MESSAGE = "message"
private const val CRASH_FILE_KEY_START_MS = "startMs"
/** Parameter delimiter in the crash file */
private const val CRASH_FILE_PARAMETER_DELIMITER = '='

/** Represents the directory containing the crash files */
internal fun crashDir(context: Context): File = File(context.filesDir, CRASH_DIR_NAME)

/**
 * listFiles returns null when the directory is missing, which becomes an empty array.
 */
internal fun crashFiles(context: Context): Array<File> = crashDir(context).listFiles() ?: emptyArray()

/** Parses the crash file content (name=value per line) into a map of parameters */
internal fun parseCrash(contents: String): Map<String, String>? = contents
    .lineSequence()
    .mapNotNull(CrashLineParser)
    .toMap()

internal fun Throwable.saveCrashToFile(context: Context) {
    val crashDir = File(context.filesDir, CRASH_DIR_NAME)
    // If the directory cannot be created, the crash is dropped without writing anything.
    if (!f_2.i(crashDir) && !crashDir.mkdirs()) {
        return
    }
    val startMs = SessionManager.get().sessionStartTime
    val finishMs = System.currentTimeMillis()
    // Blank or unavailable text falls back to the defaults, so the message line is never blank.
    val message = toErrorMessage()?.takeUnless { it.isBlank() } ?: CRASH_DEFAULT_MESSAGE
    // Only the direct cause is recorded, not deeper causes.
    val extendedMessage = cause?.toErrorMessage()?.takeUnless { it.isBlank() }
        ?: CRASH_DEFAULT_EXTENDED_MESSAGE
    // A value containing a newline spans several lines. On parsing, continuation lines without '='
    // are dropped, and those with '=' become extra keys.
    val contents = buildString {
        append(CRASH_FILE_KEY_START_MS).append(CRASH_FILE_PARAMETER_DELIMITER).append(startMs)
        append('\n')
        append(CRASH_FILE_KEY_FINISH_MS).append(CRASH_FILE_PARAMETER_DELIMITER).append(finishMs)
        append('\n')
        append(CRASH_FILE_KEY_MESSAGE).append(CRASH_FILE_PARAMETER_DELIMITER).append(message)
        append('\n')
        append(CRASH_FILE_KEY_EXTENDED_MESSAGE).append(CRASH_FILE_PARAMETER_DELIMITER).append(extendedMessage)
        append('\n')
    }
    // Named by finishMs, so two saves in the same millisecond write the same file.
    val crashFileName = "crash_$finishMs.txt"
    FileOutputStream(File(crashDir, crashFileName)).use { output ->
        output.write(contents.toByteArray(Charsets.UTF_8))
    }
}

/**
 * A failure while building the text yields null, and the caller then uses the default message.
 */
private fun Throwable.toErrorMessage(): String? = try {
    StringBuilder().apply {
        append(javaClass.name)
        // An empty message gives just the class name, e.g. "java.lang.IllegalStateException".
        // Otherwise the result is "java.lang.IllegalStateException: ERROR".
        message?.takeIf { it.isNotEmpty() }?.let { message ->
            append(": ")
            append(message)
        }
    }.toString()
} catch (throwable: Throwable) {
    null
}
