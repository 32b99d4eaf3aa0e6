/*
 * Static argument checks. A null object throws NullPointerException, and a sequence that
 * StringUtils.isEmpty rejects throws IllegalArgumentException; each carries the caller's message.
 */
package mrgs.device;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;
import static util.StringUtils.isEmpty;

@RestrictTo(LIBRARY_GROUP)
public final class Checks {

  @NonNull
  public static void requireNonNull(Object obj, String message) {
    if (obj == null) {
      throw new NullPointerException(message);
    }
  }

  @NonNull
  public static void requireNotEmpty(CharSequence s, String message) {
    if (isEmpty(s)) {
      throw new IllegalArgumentException(message);
    }
  }

}
