/*
 * Turns an Android ApplicationExitInfo record into a WaterfallStatus. toExitInfo maps the platform
 * reason and importance codes onto the ExitReason and AppImportance enums and converts the
 * timestamp. It then calls readTrace to attach the trace text. readTrace logs through
 * XMediatorLogger under TAG and swallows read exceptions, so a bad trace gives a null field rather
 * than a failed mapping. The two message helpers produce log text for the truncation and failure
 * cases.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.ApplicationExitInfo;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import closeables.ApiHolder;
import kotlin.text.Charsets;
import readers.ReaderSequences;

public abstract class ApplicationExitMapper {
    public static final String TAG = Category.constructor_impl("APP-EXIT-MAPPER");

    // Reads the exit trace as UTF-8 text, cut to 10000 characters; null when absent or unreadable.
    public static String readTrace(ApplicationExitInfo info) {
        // Any Exception from opening, reading or closing ends here: it is logged as a warning and
        // null is returned.
        try {
            InputStream traceInputStream = info.getTraceInputStream();
            if (traceInputStream == null) {
                return null;
            }
            String text;
            try {
                Charset utf8 = Charsets.UTF_8;
                InputStreamReader inputStreamReader = new InputStreamReader(traceInputStream, utf8);
                // Decodes the stream as UTF-8 through an 8192-character buffer.
                BufferedReader reader = new BufferedReader(inputStreamReader, 8192);
                String readText;
                // If reading fails, the reader is closed with the failure attached and the
                // original throwable is rethrown to the outer handlers.
                try {
                    readText = ReaderSequences.readText(reader);
                } catch (Throwable th) {
                    ApiHolder.closeFinally(reader, th);
                    throw th;
                }
                reader.close();
                text = readText;
                // Only texts longer than 10000 characters are logged and shortened. A text of
                // exactly 10000 characters is returned unchanged.
                if (text.length() > 10000) {
                    XMediatorLogger.INSTANCE.debug_brL6HTI(TAG, new StringArgSupplier(text, 12));
                    text = kotlin.text.v.E(10000, text) + "\n... [truncated]";
                }
            } catch (Throwable th) {
                // Closes the raw stream on any failure in decoding or truncation, then rethrows.
                ApiHolder.closeFinally(traceInputStream, th);
                throw th;
            }
            traceInputStream.close();
            return text;
        } catch (Exception e) {
            XMediatorLogger.INSTANCE.warning_brL6HTI(TAG, new ExceptionMessageSelector(7, e));
            return null;
        }
    }

    public static WaterfallStatus toExitInfo(ApplicationExitInfo info) {
        String description;
        int status;
        String treeRoot;
        int reasonValue = info.getReason();
        ExitReason exitReason;
        // Reason codes not listed here, such as 0, 1 or any future value, become
        // ExitReason.UNKNOWN.
        switch (reasonValue) {
            case 2:
                exitReason = ExitReason.SIGNALED;
                break;
            case 3:
                exitReason = ExitReason.LOW_MEMORY;
                break;
            case 4:
                exitReason = ExitReason.CRASH;
                break;
            case 5:
                exitReason = ExitReason.CRASH_NATIVE;
                break;
            case 6:
                exitReason = ExitReason.ANR;
                break;
            case 7:
                exitReason = ExitReason.INITIALIZATION_FAILURE;
                break;
            case 8:
                exitReason = ExitReason.PERMISSION_CHANGE;
                break;
            case 9:
                exitReason = ExitReason.EXCESSIVE_RESOURCE_USAGE;
                break;
            case 10:
                exitReason = ExitReason.USER_REQUESTED;
                break;
            case 11:
                exitReason = ExitReason.USER_STOPPED;
                break;
            case 12:
                exitReason = ExitReason.DEPENDENCY_DIED;
                break;
            case 13:
                exitReason = ExitReason.OTHER;
                break;
            default:
                exitReason = ExitReason.UNKNOWN;
                break;
        }
        // Integer division turns milliseconds into whole seconds and drops the remainder; 12345 ms
        // becomes 12.
        long tsSeconds = info.getTimestamp() / 1000;
        description = info.getDescription();
        int importance = info.getImportance();
        AppImportance appImportance;
        // Importance values not listed fall back to AppImportance.UNKNOWN.
        switch (importance) {
            case 100:
                appImportance = AppImportance.FOREGROUND;
                break;
            case 125:
                appImportance = AppImportance.FOREGROUND_SERVICE;
                break;
            case 200:
                appImportance = AppImportance.VISIBLE;
                break;
            case 230:
                appImportance = AppImportance.PERCEPTIBLE;
                break;
            case 300:
                appImportance = AppImportance.SERVICE;
                break;
            case 325:
                appImportance = AppImportance.TOP_SLEEPING;
                break;
            case 350:
                appImportance = AppImportance.CANT_SAVE_STATE;
                break;
            case 400:
                appImportance = AppImportance.CACHED;
                break;
            case 1000:
                appImportance = AppImportance.GONE;
                break;
            default:
                appImportance = AppImportance.UNKNOWN;
                break;
        }
        status = info.getStatus();
        // The trace is read last. A null result (no stream, or a read error) still yields a full
        // WaterfallStatus.
        treeRoot = readTrace(info);
        return new WaterfallStatus(exitReason, tsSeconds, description, appImportance, status, treeRoot);
    }

    /**
     * Builds the log text for truncation and reports the length before cutting; a 15000-character
     * trace gives "... from 15000 to 10000".
     */
    public static final String traceTruncatedMessage(String s) {
        return "Trace size exceeded limit, truncating from " + s.length() + " to 10000";
    }

    public static final String traceReadFailedMessage(Exception e) {
        return com.applovin.impl.a9_2.q("Failed to read trace input stream: ", e);
    }
}
