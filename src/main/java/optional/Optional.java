/*
 * Models an optional value on top of Union. A present value sits in first, and absence is shown by
 * the Absent singleton in second. The factories send null to the shared EMPTY instance, so get,
 * isPresent and orElse only need to check whether first is set.
 */
package optional;

import java.util.NoSuchElementException;

public final class Optional<T> extends Union {
  /**
   * EMPTY holds Absent.INSTANCE, because the constructor rejects a null value unless an Absent is
   * also given.
   */
  public static final Optional EMPTY = new Optional(null, Absent.INSTANCE);

  // Exactly one of the two arguments must be non-null.
  public Optional(Object value, Absent absent) {
    if (value == null) {
      if (absent == null) {
        throw new IllegalArgumentException("The value is null");
      }
      this.second = absent;
      return;
    }
    if (absent != null) {
      throw new IllegalArgumentException("Both of 'value1' and 'value2' are not null. One must be null.");
    }
    this.first = value;
  }

  /**
   * A null value throws IllegalArgumentException, because both constructor arguments would then be
   * null.
   */
  public static Optional of(Object value) {
    return new Optional(value, null);
  }

  /**
   * Behaves exactly like ofNullable: null gives EMPTY.
   */
  public static Optional nil(Object value) {
    return ofNullable(value);
  }

  public static Optional ofNullable(Object value) {
    return value == null ? EMPTY : of(value);
  }

  public final Object get() {
    if (!this.hasFirst()) {
      throw new NoSuchElementException();
    }

    return this.first;
  }

  public final boolean isPresent() {
    return hasFirst();
  }

  public final Object orElse(Object other) {
    Object result;
    if (this.hasFirst()) {
      result = this.get();
    } else {
      result = other;
    }

    return result;
  }
}
