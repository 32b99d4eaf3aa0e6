package consent.bits;

import androidx.annotation.NonNull;

import java.util.BitSet;

/**
 * Implementation of a bitset-like type backed by a {@link BitSet}.
 */
public final class BitVector extends IntIterable {

  /**
   * Shared instance with a mutable BitSet, so any change to EMPTY.bits is seen by every user.
   */
  public final static BitVector EMPTY = new BitVector(new BitSet());

  @NonNull
  public final BitSet bits;

  /**
   * Wraps the given BitSet without copying, so later changes to it show through.
   */
  public BitVector(@NonNull BitSet bits) {
    this.bits = bits;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Copies the BitSet so the clone is independent.
    return new BitVector((BitSet) bits.clone());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (BitVector.class != obj.getClass()) {
      return false;
    }
    final BitVector other = (BitVector) obj;
    if (bits == null) {
      return (other.bits == null);
    } else {
      return bits.equals(other.bits);
    }
  }

  /**
   * Computes a hash over the elements in the BitVector instance.
   *
   * @return a hash over the elements in this instance
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Built only from bits.hashCode, which keeps it consistent with equals.
    result = prime * result + ((bits == null) ? 0 : bits.hashCode());
    return result;
  }

  /**
   * @see BitSet#toString()
   */
  @Override
  public String toString() {
    return bits.toString();
  }

  public static final class Builder {

    @NonNull
    public final BitSet bits;

    public Builder() {
      bits = new BitSet();
    }
  }
}
