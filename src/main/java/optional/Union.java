/*
 * Holds one of two alternatives in the public fields first and second. first counts as the active
 * side whenever it is non-null. equals, hashCode and toString all use only the active side.
 */
package optional;

public abstract class Union {
  public Object first;
  public Object second;

  public final boolean hasFirst() {
    return this.first != null;
  }

  @Override
  public final boolean equals(Object other) {
    Object second = this.second;
    Object first = this.first;
    if (this == other) {
      return true;
    } else if (!(other instanceof Union)) {
      return false;
    } else {
      Union union = (Union) other;
      Object otherSecond = union.second;
      Object otherFirst = union.first;
      // Only the active values are compared, whichever side they sit in. For example, a union with
      // first = "a" equals one with second = "a".
      if (this.hasFirst()) {
        if (union.hasFirst()) {
          return first.equals(otherFirst);
        }
        return first.equals(otherSecond);
      }
      if (union.hasFirst()) {
        return second.equals(otherFirst);
      }
      return second.equals(otherSecond);
    }
  }

  @Override
  public final int hashCode() {
    int result;
    if (this.hasFirst()) {
      result = this.first.hashCode();
    } else {
      // Reached only when first is null, so second must be non-null here or hashCode throws
      // NullPointerException.
      result = this.second.hashCode();
    }

    return result;
  }

  @Override
  public final String toString() {
    String result;
    if (this.hasFirst()) {
      result = this.first.toString();
    } else {
      result = this.second.toString();
    }

    return result;
  }
}
