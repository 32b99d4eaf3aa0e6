/*
 * Exception whose constructor passes its message upward with fixed code and flag values.
 */
package com.braviria.internal;

public final class InvalidInputError extends BraviriaBaseException {
   public InvalidInputError(String message) {
      super(message, 21, 4);
   }
}
