/*
 * Uploads stored log files one at a time. Each call picks the head candidate from the file
 * logger's handler and sends the file's full text as a LogToServer request through
 * MRGSTransferManager.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.logger.LogFileHandler;
import games.my.mrgs.internal.logger.LogSink;
import games.my.mrgs.internal.logger.MRGSFileLogger;
import app.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.AbstractMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LogUploader {
	@Nullable
	public final LogSink fileLogger;

	public LogUploader(@Nullable LogSink fileLogger) {
		this.fileLogger = fileLogger;
	}

	/**
	 * Synchronized so that overlapping calls don't read and send at once. Archived files come
	 * first; recent files are used only when archiving is enabled and no archived file is waiting.
	 * peek leaves the file in its queue, so a repeat call with no other change picks the same
	 * file.
	 */
	public final synchronized void uploadNextLog() {
		if (fileLogger != null) {
			File logToUpload = null;
			LogFileHandler fileHandler = ((MRGSFileLogger) fileLogger).handler;
			if (!fileHandler.archivedFiles.isEmpty()) {
				logToUpload = fileHandler.archivedFiles.peek();
			} else if (fileHandler.archiveEnabled && !fileHandler.recentFiles.isEmpty()) {
				logToUpload = fileHandler.recentFiles.peek();
			}
			if (logToUpload == null) {
				return;
			}
			try {
				MRGSTransferManager.send(LogRequest.createRequest(logToUpload.getName(), StreamUtils.readToString(new FileInputStream(logToUpload))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The request's GET params mark the action as LogToServer; the log text travels as a POST
	 * param.
	 */
	public static final class LogRequest extends RequestBase {
		public LogRequest() {
			this.getParams.put("action", "LogToServer");
		}

		public static MRGSMap createRequest(
				@NonNull String logName,
				@NonNull String log) {
			RequestBase r = new LogRequest();
			r.postParams.put("log", log);
			Boolean bl = Boolean.TRUE;
			AbstractMap sendingParams = r.sendingParams;
			// NOT_STORE and the file name go into the sending params, kept separate from the GET
			// and POST params.
			sendingParams.put("NOT_STORE", bl);
			sendingParams.put("log_name", logName);
			return r.toMap();
		}
	}
}
