package consent.bits;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.PrimitiveIterator;

/**
 * Iterator implementation for {@link BitVector} instances.
 *
 * <br><br>
 * This iterator iterates over the set bits of the associated BitVector,
 * treated as a bit vector.
 */
public final class BitSetIterator implements Iterator<Integer>, PrimitiveIterator.OfInt {

  @NonNull
  public final BitVector owner;
  public int nextIndex;

  public BitSetIterator(@NonNull BitVector owner) {
    this.owner = owner;
    // -1 marks the end, which is what BitSet.nextSetBit returns when no set bit remains.
    this.nextIndex = owner.bits.isEmpty() ? -1 : owner.bits.nextSetBit(0);
  }

  @Override
  public boolean hasNext() {
    return nextIndex != -1;
  }

  @Override
  public int nextInt() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    final int result = nextIndex;
    // Reads owner.bits live, so bits changed after this point affect later results.
    nextIndex = owner.bits.nextSetBit(result + 1);
    return result;
  }

  @Override
  public Integer next() {
    return nextInt();
  }
}
