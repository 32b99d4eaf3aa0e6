/*
 * Error base with a fixed domain, an optional cause, and a message that falls back to a lookup by
 * code.
 */
package com.braviria.internal;

import com.braviria.ads.AptErrorInternal;

public abstract class AptErrorBase extends AptErrorInternal {
   public final Throwable cause;
   public final String domain;
   public final String message;

   // Bit 2 of the defaults mask means no message was supplied
   public AptErrorBase(String message, int code, int defaults) {
      this(code, (defaults & 2) != 0 ? null : message, null);
   }

   @Override
   public final Throwable getCause() {
      return this.cause;
   }

   @Override
   public final String getDomain() {
      return this.domain;
   }

   @Override
   public final String getMessage() {
      return this.message;
   }

   public AptErrorBase(int code, String message, Throwable cause) {
      super(code);
      this.cause = cause;
      this.domain = "com.braviria";
      // A null message is replaced by the ErrorMessages.byCode entry for the code; if that is also
      // missing, the result of a helper given the code and an "Unknown Exception Code: " prefix is
      // used.
      if (message == null) {
         message = (String)ErrorMessages.byCode.get(code);
         if (message == null) {
            message = com.mbridge.msdk.video.bt.component.e_2.f(code, "Unknown Exception Code: ");
         }
      }
      this.message = message;
   }
}
