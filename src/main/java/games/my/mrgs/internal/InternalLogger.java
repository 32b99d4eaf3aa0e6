/*
 * Process-wide logger that writes to logcat under the MRGService tag and mirrors every message to
 * an optional file sink. Logcat output is gated by the service's debuggable flag or by log levels
 * read once, when the single instance is built. Level changes made later have no effect for that
 * instance's lifetime.
 */
package games.my.mrgs.internal;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.logger.LogSink;
import games.my.mrgs.internal.logger.MRGSFileLogger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class InternalLogger {

	public final boolean isVerbose;
	public final boolean isDebug;
	public final boolean isFunctionLogEnabled;
	@Nullable
	public LogSink fileLogger;

	public static InternalLogger instance;

	@VisibleForTesting
	public InternalLogger() {
		boolean isLoggable;
		try {
			isLoggable = Log.isLoggable("MRGService", Log.VERBOSE);
		} catch (Throwable e) {
			isLoggable = false;
		}
		isVerbose = isLoggable;
		try {
			isLoggable = Log.isLoggable("MRGService", Log.DEBUG);
		} catch (Throwable e) {
			isLoggable = false;
		}
		isDebug = isLoggable;
		try {
			isLoggable = Log.isLoggable("MRGService.function", Log.VERBOSE);
		} catch (Throwable e) {
			isLoggable = false;
		}
		isFunctionLogEnabled = isLoggable;
	}

	@NonNull
	public static InternalLogger getInstance() {
		InternalLogger logger = instance;
		if (logger == null) {
			synchronized (InternalLogger.class) {
				logger = instance;
				if (logger == null) {
					instance = logger = new InternalLogger();
				}
			}
		}
		return logger;
	}

	/**
	 * The file sink receives the message even when logcat output is suppressed. The field is
	 * copied to a local first, so a concurrent reset to null between the check and the use cannot
	 * cause a NullPointerException. The sink must be an MRGSFileLogger or the cast fails.
	 */
	public final void debug(String message) {
		if (MRGService.getInstance().isDebuggable() || isDebug) {
			Log.d("MRGService", message);
		}
		LogSink logger = fileLogger;
		if (logger != null) {
			((MRGSFileLogger) logger).log(message);
		}
	}

	/**
	 * Same routing as debug, but at VERBOSE level and gated by the verbose flag.
	 */
	public final void verbose(String message) {
		if (MRGService.getInstance().isDebuggable() || isVerbose) {
			Log.v("MRGService", message);
		}
		LogSink logger = fileLogger;
		if (logger != null) {
			((MRGSFileLogger) logger).log(message);
		}
	}

	public final void logFunctionCall(boolean isDebugLoggerEnabled) {
		if (MRGService.getInstance().isDebuggable() || isDebugLoggerEnabled || this.isFunctionLogEnabled) {
			// Frame 0 is this method, so index 3 names the method three calls above it. Callers
			// must keep that wrapper depth, and a shallower stack throws
			// ArrayIndexOutOfBoundsException.
			StackTraceElement[] elements = new Throwable().fillInStackTrace().getStackTrace();
			Log.d("MRGService.function", elements[3].getClassName() + "." + elements[3].getMethodName() + ":" + elements[3].getLineNumber());
		}
	}
}
