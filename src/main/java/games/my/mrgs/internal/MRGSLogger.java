package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.MRGService;

import games.my.mrgs.internal.logger.FileLogger;

public final class MRGSLogger {
    public static MRGSLogger instance;
    public FileLogger logSink;
    public final boolean verboseEnabled;
    public final boolean debugEnabled;
    public final boolean functionTraceEnabled;

    /**
     * Each isLoggable probe is wrapped so a throwing call leaves that level off instead of failing
     * construction. Levels 2 and 3 are Log.VERBOSE and Log.DEBUG.
     */
    public MRGSLogger() {
        boolean z = false;
        try {
            z = Log.isLoggable("MRGService", 2);
        } catch (Throwable th) {
        }
        this.verboseEnabled = z;
        boolean z2 = false;
        try {
            z2 = Log.isLoggable("MRGService", 3);
        } catch (Throwable th2) {
        }
        this.debugEnabled = z2;
        boolean z3 = false;
        try {
            z3 = Log.isLoggable("MRGService.function", 2);
        } catch (Throwable th3) {
        }
        this.functionTraceEnabled = z3;
    }

    /**
     * Double-checked lazy init under the class lock.
     */
    public static MRGSLogger getInstance() {
        MRGSLogger mRGSLogger = instance;
        if (mRGSLogger == null) {
            synchronized (MRGSLogger.class) {
                mRGSLogger = instance;
                if (mRGSLogger == null) {
                    mRGSLogger = new MRGSLogger();
                    instance = mRGSLogger;
                }
            }
        }
        return mRGSLogger;
    }

    public final void log(String str) {
        // Logcat output needs a debuggable app or the debug level enabled; the file sink, when
        // set, gets every message regardless.
        if (MRGService.getInstance().isDebuggable() || this.debugEnabled) {
            Log.d("MRGService", str);
        }
        FileLogger fileLogger = this.logSink;
        if (fileLogger != null) {
            fileLogger.log(str);
        }
    }

    public final void logCaller(boolean z) {
        if (MRGService.getInstance().isDebuggable() || z || this.functionTraceEnabled) {
            // Frame 0 is logCaller itself, so index 3 names the frame three calls above it; a
            // shorter stack throws ArrayIndexOutOfBoundsException.
            StackTraceElement[] stackTraceElementArr = new Throwable().fillInStackTrace().getStackTrace();
            Log.d("MRGService.function", stackTraceElementArr[3].getClassName() + "." + stackTraceElementArr[3].getMethodName() + ":" + stackTraceElementArr[3].getLineNumber());
        }
    }
}
