/*
 * Deferred log message builder that holds a string and another supplier and, when invoked, passes
 * both to one of fifteen formatting functions chosen by the selector. Selectors 0 through 13 each
 * pick a fixed formatter from AdCacheAccessor, AppLogger, AdProviderLog, AdRepoLog,
 * SemaphoreLogger or Logger, and every other value falls through to Logger.b. The work happens in
 * invoke, so nothing is formatted unless the logger asks for the message.
 */
package com.weldedor.android.xmediator.core.internal;

import com.braviria.internal.modules.Logger;

import kotlin.jvm.functions.Function0;

public final class LoggerDispatchFunction implements Function0 {
   public final Function0 source;
   public final String value;
   public final int you;

   /**
    * Argument order differs from field order: the string comes first, then the wrapped supplier,
    * then the selector.
    */
   public LoggerDispatchFunction(String value, Function0 source, int you) {
      this.you = you;
      this.value = value;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      Object message;
      // The selector must match the intended formatter exactly: 9 gives
      // SemaphoreLogger.buildLogMessage, while 14 and -1 both reach the default.
      switch (this.you) {
         case 0:
            message = AdCacheAccessor.formatLog(this.value, this.source);
            return message;
         case 1:
            message = AdCacheAccessor.formatLogLine(this.value, this.source);
            return message;
         case 2:
            message = AppLogger.logMessage(this.value, this.source);
            return message;
         case 3:
            message = AppLogger.formatMessage(this.value, this.source);
            return message;
         case 4:
            message = AppLogger.describeMessage(this.value, this.source);
            return message;
         case 5:
            message = AdProviderLog.formatWithPrefix(this.value, this.source);
            return message;
         case 6:
            message = AdRepoLog.buildMessageAlt(this.value, this.source);
            return message;
         case 7:
            message = AdRepoLog.buildMessage(this.value, this.source);
            return message;
         case 8:
            message = AdRepoLog.buildMessageThird(this.value, this.source);
            return message;
         case 9:
            message = SemaphoreLogger.buildLogMessage(this.value, this.source);
            return message;
         case 10:
            message = SemaphoreLogger.buildPrefixedMessage(this.value, this.source);
            return message;
         case 11:
            message = Logger.c(this.value, this.source);
            return message;
         case 12:
            message = Logger.d(this.value, this.source);
            return message;
         case 13:
            message = Logger.a(this.value, this.source);
            return message;
         default:
            message = Logger.b(this.value, this.source);
            return message;
      }
   }

}
